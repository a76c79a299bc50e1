/*
 * Log severities from least to most severe; Logger.isLoggable compares them by declaration order.
 */
package logging;

public enum LogLevel {
	DEBUG, INFO, ERROR
}

/*
 * Base logger holding a minimum level. debug, info and error forward to the abstract log with a
 * fixed level and do no filtering themselves.
 */
package logging;

import kotlin.jvm.internal.Intrinsics;

public abstract class Logger {
	private LogLevel level;

	public Logger(LogLevel level) {
		Intrinsics.checkParameterIsNotNull(level, "level");
		this.level = level;
	}

	public final void debug(String msg) {
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		log(LogLevel.DEBUG, msg);
	}

	public final void error(String msg) {
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		log(LogLevel.ERROR, msg);
	}

	public final LogLevel getLevel() {
		return this.level;
	}

	public final void info(String msg) {
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		log(LogLevel.INFO, msg);
	}

	public final boolean isLoggable(LogLevel lvl) {
		Intrinsics.checkParameterIsNotNull(lvl, "lvl");
		// True when lvl is at or above the set level: with INFO set, DEBUG gives false and ERROR
		// gives true.
		return this.level.compareTo(lvl) <= 0;
	}

	public abstract void log(LogLevel level, String msg);
}

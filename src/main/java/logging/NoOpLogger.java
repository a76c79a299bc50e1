/*
 * Logger that drops every message after checking that level and message are non-null; its level is
 * fixed at ERROR.
 */
package logging;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpLogger extends Logger {

	public NoOpLogger() {
		super(LogLevel.ERROR);
	}

	@Override
	public void log(LogLevel level, String msg) {
		Intrinsics.checkParameterIsNotNull(level, "level");
		Intrinsics.checkParameterIsNotNull(msg, "msg");
	}
}

package app.errors;

import platform.BaseSuppressStrategy;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends BaseSuppressStrategy {

    @Override
    public void suppress(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        // Attaches exception to cause. addSuppressed throws if both are the same object.
        cause.addSuppressed(exception);
    }
}

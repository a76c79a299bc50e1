/*
 * Supplies the Kotlin runtime's suppressed-exception hook by rejecting null arguments and
 * attaching exception to cause through Throwable.addSuppressed.
 */
package app.errors;

import kotlin.internal.PlatformImplementations;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends PlatformImplementations {

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        cause.addSuppressed(exception);
    }
}

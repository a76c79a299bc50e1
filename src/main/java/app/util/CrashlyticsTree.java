/*
 * Timber tree that forwards log calls to Firebase Crashlytics as recorded non-fatal exceptions,
 * except calls at priority 2 or 3. Priority, tag and message are attached as custom keys before
 * each exception is recorded.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class CrashlyticsTree extends Timber.Tree {
    public static final Companion Companion = new Companion(null);
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_TAG = "tag";
    private static final String KEY_MESSAGE = "message";

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Levels 2 and 3 are Android's verbose and debug and are dropped; info, warn, error and
        // assert are reported.
        if (priority != 2 && priority != 3) {
            // Without a throwable, the message is wrapped in a new Exception, so each reported
            // call still records an exception.
            Throwable error = throwable == null ? new Exception(message) : throwable;
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_PRIORITY, priority);
            // When tag is null the tag key is not updated, so it keeps whatever value an earlier
            // call set.
            if (tag != null) {
                FirebaseCrashlytics.getInstance().setCustomKey(KEY_TAG, tag);
            }

            FirebaseCrashlytics.getInstance().setCustomKey(CrashlyticsTree.KEY_MESSAGE, message);
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    // Companion class defined as a nested static class
    public static final class Companion {
        private Companion() {}

        public Companion(final kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

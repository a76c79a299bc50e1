/*
 * Request payload recording the moment something was read; readAt must be non-null.
 */
package app.request;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class ReadReceiptBody {
    private final Date readAt;

    public ReadReceiptBody(final Date readAt) {
        Intrinsics.checkNotNullParameter(readAt, "readAt");
        this.readAt = readAt;
    }
}

/*
 * Request payload holding a single title string, which must be non-null.
 */
package app.request;

import kotlin.jvm.internal.Intrinsics;

public final class TitleBody {
    private final String title;

    public TitleBody(final String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }
}

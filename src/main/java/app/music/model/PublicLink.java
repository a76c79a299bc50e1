/*
 * Holds one share URL string with value semantics: equals, hashCode and toString all use shareUrl
 * alone. The class has no constructor or setter of its own, so the value is only read through
 * getShareUrl.
 */
package app.music.model;

import kotlin.jvm.internal.Intrinsics;

public final class PublicLink {
    private String shareUrl;

    public final String getShareUrl() {
        return shareUrl;
    }

    @Override
    public int hashCode() {
        // Delegates to the string's own hash, so links with equal URLs hash alike, in line with
        // equals.
        return shareUrl.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PublicLink)) {
            return false;
        }
        PublicLink publicLink = (PublicLink) obj;
        if (!Intrinsics.areEqual(this.shareUrl, publicLink.shareUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "PublicLink(shareUrl=" + this.shareUrl + ')';
    }
}

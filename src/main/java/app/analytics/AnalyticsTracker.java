/*
 * Sends app events to the Mixpanel instance passed in. identify attaches a user id, and each track
 * method sends one fixed event name with no properties.
 */
package app.analytics;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Thin wrapper around the Mixpanel SDK.
 */
public final class AnalyticsTracker {

    /**
     * Set once by the constructor; every method calls it directly with no null check.
     */
    private final MixpanelAPI mixpanel;

    public AnalyticsTracker(MixpanelAPI mixpanel) {
        this.mixpanel = mixpanel;
    }

    public final void identify(String userId) {
        mixpanel.identify(userId);
    }

    /**
     * Event names are literal strings, so changing one here records the event under a new name and
     * splits its history.
     */
    public final void trackSongUploaded() {
        mixpanel.track("Song Uploaded");
    }

    public final void trackPlaylistCreated() {
        mixpanel.track("Playlist Created");
    }

    public final void trackPlaylistShared() {
        mixpanel.track("Playlist Shared");
    }

    public final void trackCommentSent() {
        mixpanel.track("Comment Sent");
    }

    public final void trackUserLoggedIn() {
        mixpanel.track("User Logged In");
    }

    public final void trackUserLoggedOut() {
        mixpanel.track("User Logged Out");
    }

    public final void trackUserSignedUp() {
        mixpanel.track("User Signed Up");
    }

    public final void trackFolderCreated() {
        mixpanel.track("Folder Created");
    }


}

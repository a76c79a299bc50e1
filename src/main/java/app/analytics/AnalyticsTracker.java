package app.analytics;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Thin wrapper around the Mixpanel SDK.
 */
public final class AnalyticsTracker {

    /**
     * Event names below are fixed literals sent as written; changing a spelling changes the event
     * name sent.
     */
    private final MixpanelAPI mixpanel;

    public AnalyticsTracker(MixpanelAPI mixpanel) {
        this.mixpanel = mixpanel;
    }

    public final void identify(String userId) {
        mixpanel.D(userId);
    }

    public final void trackSongUploaded() {
        mixpanel.P("Song Uploaded");
    }

    public final void trackPlaylistCreated() {
        mixpanel.P("Playlist Created");
    }

    public final void trackPlaylistShared() {
        mixpanel.P("Playlist Shared");
    }

    public final void trackCommentSent() {
        mixpanel.P("Comment Sent");
    }

    public final void trackUserLoggedIn() {
        mixpanel.P("User Logged In");
    }

    public final void trackUserLoggedOut() {
        mixpanel.P("User Logged Out");
    }

    public final void trackUserSignedUp() {
        mixpanel.P("User Signed Up");
    }

    public final void trackFolderCreated() {
        mixpanel.P("Folder Created");
    }


}

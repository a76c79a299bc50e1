/*
 * Binds activity-feed entries to a row layout and routes taps on that row to a caller-supplied
 * ActionListener. createView inflates the row, and bindView does three things: it resets the
 * invitation buttons and their labels, fills in the time, avatar and artwork, then branches on the
 * activity's type string to build the highlighted message, the subtitle, the row click and the
 * visibility of the buttons. Each click lambda calls a static handler that receives the adapter
 * and the values captured at bind time, and forwards them to the listener as a playlist, song,
 * user, invitation or id string. bindView restores the button labels and hides the buttons first,
 * so a friend_joined bind does not leave "add contact" labels on a row later bound to another
 * type.
 */
package activity;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.BaseAdapter;

import app.music.model.Activity2;
import app.music.model.Comment;
import app.music.model.ContactInvitation;
import app.music.model.Invitation;
import app.music.model.Playlist;
import app.music.model.Song;
import app.music.model.User;

import app.navigation.ResourceIds;

import app.util.UtilsKt;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;
import com.garverex.control.ui.base.ArtworkView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Row adapter for ActivityListItem entries whose row view is a plain View; all user actions leave
 * through the single listener.
 */
public final class ActivityItemAdapter extends BaseAdapter<ActivityListItem, View> {
    /**
     * Set once in the constructor and read by every static click handler through the adapter
     * argument.
     */
    private final ActionListener listener;

    /**
     * Passes the item class to the base adapter; a null listener is rejected immediately by the
     * parameter check.
     */
    public ActivityItemAdapter(ActionListener onActionListener) {
        super(ActivityListItem.class);
        Intrinsics.checkNotNullParameter(onActionListener, "onActionListener");
        this.listener = onActionListener;
    }

    /**
     * The String arguments carry ids. onAddContact and onMaybeLater receive the sender's user id,
     * and the contact-invitation accept and decline callbacks receive the ContactInvitation id.
     */
    public interface ActionListener {
        void onPlaylistClick(Playlist playlist);

        void onSongClick(Song song);

        void onUserClick(User user);

        void onAddContact(String str);

        void onMaybeLater(String str);

        void onAcceptContactInvitation(String str);

        void onDeclineContactInvitation(String str);

        void onAcceptPlaylistInvitation(Invitation invitation);

        void onDeclinePlaylistInvitation(Invitation invitation);

        void onAddSongToPlaylist(Song song, Comment comment);
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false so the parent's layout params apply while the view is returned
        // unattached, as a list parent expects.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026_activity, parent, false)");
        return inflate;
    }

    @Override
    public void bindView(ActivityListItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        Activity2 activity = item.getActivity();
        View buttons = (LinearLayout) view.findViewById(ResourceIds.invitationButtons);
        Intrinsics.checkNotNullExpressionValue(buttons, "invitationButtons");
        // Buttons start GONE (8); only the playlist_invitation, contact_invitation and
        // friend_joined branches may make them visible again.
        buttons.setVisibility(8);
        // Set when a playlist or song gives the artwork something to draw; decides artwork
        // visibility below.
        boolean hasArtwork = false;
        ((Button) view.findViewById(ResourceIds.btnAccept)).setText(R.string.accept);
        ((Button) view.findViewById(ResourceIds.btnDecline)).setText(R.string.decline);
        // Subject shown in most messages: the localized "you" for the user's own activity,
        // otherwise the sender's display name. A null display name falls back to an empty string.
        String string = item.isFromMe() ? view.getContext().getString(R.string.activity_user_you) : activity.getFromUser().getDisplayName();
        if (string == null) {
            string = "";
        }
        Intrinsics.checkNotNullExpressionValue(string, "if (item.isFromMe)\n     \u2026vity.fromUser.displayName");
        TextView textView = (TextView) view.findViewById(ResourceIds.txtTime);
        Resources resources = view.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Uses the relative-time formatter with the view's resources, so the text follows the
        // current locale.
        textView.setText(UtilsKt.formatRelativeTime(resources, activity.getCreatedAt()));
        ((UserAvatarView) view.findViewById(ResourceIds.userAvatar)).setUser(activity.getFromUser());
        ((UserAvatarView) view.findViewById(ResourceIds.userAvatar)).setOnClickListener(v -> onAvatarClick(this, activity, v));
        View artwork = (ArtworkView) view.findViewById(ResourceIds.artwork);
        Intrinsics.checkNotNullExpressionValue(artwork, "artwork");
        // Playlist wins over song: when both are set, the artwork shows the playlist and a tap
        // goes to onPlaylistClick.
        if (activity.getPlaylist() != null) {
            ((ArtworkView) view.findViewById(ResourceIds.artwork)).setPlaylist(activity.getPlaylist());
            ((ArtworkView) view.findViewById(ResourceIds.artwork)).setOnClickListener(v -> onArtworkPlaylistClick(this, activity, v));
            hasArtwork = true;
        } else if (activity.getSong() != null) {
            ((ArtworkView) view.findViewById(ResourceIds.artwork)).setSong(activity.getSong());
            ((ArtworkView) view.findViewById(ResourceIds.artwork)).setOnClickListener(v -> onArtworkSongClick(this, activity, v));
            hasArtwork = true;
        }
        // VISIBLE (0) only when one of the two branches above ran; otherwise GONE (8).
        artwork.setVisibility(hasArtwork ? 0 : 8);
        // Types are matched by comparing the type string with enum constant names. A string
        // matching none of them sets no message, subtitle or row listener in this bind, so those
        // keep what the view already holds.
        if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.general.name())) {
            ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(activity.getMessage());
            TextView textView2 = (TextView) view.findViewById(ResourceIds.txtSongName);
            Playlist playlist = activity.getPlaylist();
            // The subtitle shows the playlist title or nothing; a null title hides it in the final
            // step.
            textView2.setText(playlist != null ? playlist.getTitle() : null);
            // The row is clickable here, but the handler does nothing when the activity has no
            // playlist.
            view.setOnClickListener(v -> onGeneralClick(activity, this, v));
        } else if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.audio_deleted.name())) {
            // The subject is the template argument. The span below colours the first
            // string.length() characters, which match the subject only when the template puts it
            // first. Example: "You" gives a span over characters 0 to 3, and an empty subject
            // gives a zero-length span.
            SpannableString spannableString = new SpannableString(view.getResources().getString(R.string.activity_audio_deleted, string));
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, string.length(), 0);
            ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString);
            TextView textView3 = (TextView) view.findViewById(ResourceIds.txtSongName);
            Song song = activity.getSong();
            textView3.setText(song != null ? song.getTitle() : null);
            // Deleted audio has nothing to open, so the row click is cleared.
            view.setOnClickListener(null);
            View artwork2 = (ArtworkView) view.findViewById(ResourceIds.artwork);
            Intrinsics.checkNotNullExpressionValue(artwork2, "artwork");
            // Hides the artwork even if a song set it visible above, because this branch runs
            // after the shared artwork step.
            artwork2.setVisibility(8);
        } else if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.comment.name())) {
            SpannableString spannableString2 = new SpannableString(view.getResources().getString(R.string.activity_comment_own, string));
            spannableString2.setSpan(new ForegroundColorSpan(-1), 0, string.length(), 0);
            ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString2);
            TextView textView4 = (TextView) view.findViewById(ResourceIds.txtSongName);
            Song song2 = activity.getSong();
            textView4.setText(song2 != null ? song2.getTitle() : null);
            // A tap forwards the song together with the comment; both must be present at tap time,
            // or the null checks in the handler throw.
            view.setOnClickListener(v -> onCommentClick(this, activity, v));
        } else if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.playlist_invitation.name())) {
            SpannableString spannableString3 = new SpannableString(view.getResources().getString(R.string.activity_playlist_invitation, string));
            spannableString3.setSpan(new ForegroundColorSpan(-1), 0, string.length(), 0);
            ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString3);
            TextView textView5 = (TextView) view.findViewById(ResourceIds.txtSongName);
            Playlist playlist2 = activity.getPlaylist();
            textView5.setText(playlist2 != null ? playlist2.getTitle() : null);
            // A playlist invitation activity must carry an Invitation; the check throws when it is
            // missing.
            Invitation invitation = activity.getInvitation();
            Intrinsics.checkNotNull(invitation);
            // Pending invitation: the row is not tappable and the accept/decline buttons decide.
            // Accepted invitation: the row opens the playlist and the buttons are hidden.
            if (invitation.getInvitationAcceptedAt() == null) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(v -> onPlaylistInvitationClick(this, activity, v));
            }
            ((Button) view.findViewById(ResourceIds.btnAccept)).setOnClickListener(v -> onAcceptPlaylistInvitationClick(this, activity, v));
            ((Button) view.findViewById(ResourceIds.btnDecline)).setOnClickListener(v -> onDeclinePlaylistInvitationClick(this, activity, v));
            View invitationButtons = (LinearLayout) view.findViewById(ResourceIds.invitationButtons);
            Intrinsics.checkNotNullExpressionValue(invitationButtons, "invitationButtons");
            Invitation invitation2 = activity.getInvitation();
            Intrinsics.checkNotNull(invitation2);
            // 1 while the invitation has no accepted time, so the buttons show only for pending
            // invitations.
            int i = invitation2.getInvitationAcceptedAt() == null ? 1 : 0;
            invitationButtons.setVisibility(i != 0 ? 0 : 8);
        } else if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.playlist_invitation_accepted.name())) {
            SpannableString spannableString4 = new SpannableString(view.getResources().getString(R.string.activity_playlist_invitation_accepted, string));
            spannableString4.setSpan(new ForegroundColorSpan(-1), 0, string.length(), 0);
            ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString4);
            TextView textView6 = (TextView) view.findViewById(ResourceIds.txtSongName);
            Playlist playlist3 = activity.getPlaylist();
            textView6.setText(playlist3 != null ? playlist3.getTitle() : null);
            view.setOnClickListener(null);
            // The tap opens the accepted playlist; the handler requires a non-null playlist.
            view.setOnClickListener(v -> onInvitationAcceptedClick(this, activity, v));
        } else {
            // Shared text slot for the remaining branches; each branch overwrites it only when its
            // own name or title is non-null, so a missing value becomes an empty span.
            String str = "";
            if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.playlist_invitation_pending.name())) {
                // Pending invitations name the invited target user rather than the sender, so the
                // "you" subject computed above is not used.
                User targetUser = activity.getTargetUser();
                String displayName = targetUser != null ? targetUser.getDisplayName() : null;
                if (displayName != null) {
                    str = displayName;
                }
                SpannableString spannableString5 = new SpannableString(view.getResources().getString(R.string.activity_playlist_invitation_pending, str));
                // The span is placed at the first case-sensitive occurrence of the name in the
                // formatted text. An empty name gives index 0 and a zero-length span.
                int start = StringsKt.indexOf(spannableString5, str, 0, false);
                int length = str.length() + start;
                spannableString5.setSpan(new ForegroundColorSpan(-1), start, length, 0);
                ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString5);
                TextView textView7 = (TextView) view.findViewById(ResourceIds.txtSongName);
                Playlist playlist4 = activity.getPlaylist();
                textView7.setText(playlist4 != null ? playlist4.getTitle() : null);
                view.setOnClickListener(null);
                view.setOnClickListener(v -> onInvitationPendingClick(this, activity, v));
            } else if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.playlist_shared.name())) {
                // Shared playlists always show the sender's display name, even for the user's own
                // activity.
                String displayName2 = item.getActivity().getFromUser().getDisplayName();
                if (displayName2 != null) {
                    str = displayName2;
                }
                SpannableString spannableString6 = new SpannableString(view.getResources().getString(R.string.activity_playlist_shared, str));
                int start2 = StringsKt.indexOf(spannableString6, str, 0, false);
                int length2 = str.length() + start2;
                spannableString6.setSpan(new ForegroundColorSpan(-1), start2, length2, 0);
                ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString6);
                TextView textView8 = (TextView) view.findViewById(ResourceIds.txtSongName);
                Playlist playlist5 = activity.getPlaylist();
                String title = playlist5 != null ? playlist5.getTitle() : null;
                textView8.setText(title);
                view.setOnClickListener(null);
                view.setOnClickListener(v -> onPlaylistSharedClick(this, activity, v));
            } else if (!Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.audio_added_to_playlist.name())) {
                if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.contact_invitation.name())) {
                    // Contact invitations name the sender, falling back to an empty string.
                    String displayName3 = item.getActivity().getFromUser().getDisplayName();
                    if (displayName3 == null) {
                        displayName3 = "";
                    }
                    ContactInvitation contactInvitation = item.getActivity().getContactInvitation();
                    // A missing contact invitation counts as pending here for the text; the
                    // buttons stay hidden without one.
                    int i2 = (contactInvitation != null ? contactInvitation.getAcceptedAt() : null) == null ? R.string.activity_contact_invitation_pending : R.string.activity_contact_invitation_accepted;
                    // The template argument is the sender name, and the template is the pending or
                    // accepted string chosen just above.
                    SpannableString spannableString9 = new SpannableString(view.getResources().getString(i2, displayName3));
                    int start3 = StringsKt.indexOf(spannableString9, displayName3, 0, false);
                    int length3 = displayName3.length() + start3;
                    spannableString9.setSpan(new ForegroundColorSpan(-1), start3, length3, 0);
                    ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString9);
                    ((TextView) view.findViewById(ResourceIds.txtSongName)).setText((CharSequence) null);
                    // Tapping the row opens the sender's profile, whether or not the invitation
                    // was accepted.
                    view.setOnClickListener(v -> onContactInvitationClick(this, item, v));
                    ((Button) view.findViewById(ResourceIds.btnAccept)).setOnClickListener(v -> onAcceptContactInvitationClick(this, item, v));
                    ((Button) view.findViewById(ResourceIds.btnDecline)).setOnClickListener(v -> onDeclineContactInvitationClick(this, item, v));
                    View invitationButtons2 = (LinearLayout) view.findViewById(ResourceIds.invitationButtons);
                    Intrinsics.checkNotNullExpressionValue(invitationButtons2, "invitationButtons");
                    ContactInvitation contactInvitation2 = item.getActivity().getContactInvitation();
                    // 1 when the invitation is present and not accepted.
                    int i3 = (contactInvitation2 != null && contactInvitation2.getAcceptedAt() == null) ? 1 : 0;
                    invitationButtons2.setVisibility(i3 != 0 ? 0 : 8);
                } else if (Intrinsics.areEqual(activity.getType(), Activity2.ActivityType.friend_joined.name())) {
                    // Captured by the button handlers, so they report this sender's id even if the
                    // item changes later.
                    User fromUser = item.getActivity().getFromUser();
                    String displayName4 = fromUser.getDisplayName();
                    if (displayName4 == null) {
                        displayName4 = "";
                    }
                    SpannableString spannableString7 = new SpannableString(view.getResources().getString(R.string.activity_friend_joined, displayName4));
                    int start4 = StringsKt.indexOf(spannableString7, displayName4, 0, false);
                    int length4 = displayName4.length() + start4;
                    spannableString7.setSpan(new ForegroundColorSpan(-1), start4, length4, 0);
                    ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString7);
                    ((TextView) view.findViewById(ResourceIds.txtSongName)).setText((CharSequence) null);
                    // Only the repurposed buttons act on this type; the row itself has no click.
                    view.setOnClickListener(null);
                    ((Button) view.findViewById(ResourceIds.btnAccept)).setText(R.string.add_contact);
                    ((Button) view.findViewById(ResourceIds.btnAccept)).setOnClickListener(v -> onAddContactClick(this, fromUser, v));
                    ((Button) view.findViewById(ResourceIds.btnDecline)).setText(R.string.maybe_later);
                    ((Button) view.findViewById(ResourceIds.btnDecline)).setOnClickListener(v -> onMaybeLaterClick(this, fromUser, v));
                    View invitationButtons3 = (LinearLayout) view.findViewById(ResourceIds.invitationButtons);
                    Intrinsics.checkNotNullExpressionValue(invitationButtons3, "invitationButtons");
                    // The buttons show only when the activity has no contact invitation and is not
                    // active; in every other case the row is plain text.
                    invitationButtons3.setVisibility((item.getActivity().getContactInvitation() == null && !item.getActivity().isActive() ? 1 : 0) != 0 ? 0 : 8);
                }
            } else {
                // Two template arguments: the sender name and the song title, each highlighted
                // separately.
                String displayName5 = item.getActivity().getFromUser().getDisplayName();
                if (displayName5 == null) {
                    displayName5 = "";
                }
                Song song3 = item.getActivity().getSong();
                String title2 = song3 != null ? song3.getTitle() : null;
                if (title2 != null) {
                    str = title2;
                }
                // The first argument is the sender name and the second is the song title or an
                // empty string.
                SpannableString spannableString8 = new SpannableString(view.getResources().getString(R.string.activity_audio_added_to_playlist, displayName5, str));
                int start5 = StringsKt.indexOf(spannableString8, displayName5, 0, false);
                int length5 = displayName5.length() + start5;
                spannableString8.setSpan(new ForegroundColorSpan(-1), start5, length5, 0);
                // The title span also uses the first occurrence. A title that appears inside the
                // sender name would be located there instead. Example: an empty title gives a
                // zero-length span at 0.
                int start6 = StringsKt.indexOf(spannableString8, str, 0, false);
                int length6 = str.length() + start6;
                spannableString8.setSpan(new ForegroundColorSpan(-1), start6, length6, 0);
                ((TextView) view.findViewById(ResourceIds.txtMessage)).setText(spannableString8);
                TextView textView9 = (TextView) view.findViewById(ResourceIds.txtSongName);
                Playlist playlist6 = activity.getPlaylist();
                textView9.setText(playlist6 != null ? playlist6.getTitle() : null);
                view.setOnClickListener(null);
                // Tapping the row opens the target playlist; the handler requires it non-null.
                view.setOnClickListener(v -> onAudioAddedClick(this, activity, v));
            }
        }
        TextView textView10 = (TextView) view.findViewById(ResourceIds.txtSongName);
        Intrinsics.checkNotNullExpressionValue(textView10, "txtSongName");
        CharSequence text = ((TextView) view.findViewById(ResourceIds.txtSongName)).getText();
        Intrinsics.checkNotNullExpressionValue(text, "txtSongName.text");
        // TextView stores a null text as empty, so every branch that sets no title ends with the
        // subtitle GONE.
        textView10.setVisibility(text.length() > 0 ? 0 : 8);
    }

    /**
     * The click handlers are static and take the adapter plus the values captured at bind time;
     * the View argument is not used. The avatar tap forwards the sender, who may be any user.
     */
    private static final void onAvatarClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        adapter.listener.onUserClick(activity.getFromUser());
    }

    /**
     * Registered only when a playlist was present at bind time, but the playlist is read again at
     * tap time.
     */
    private static final void onArtworkPlaylistClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        adapter.listener.onPlaylistClick(activity.getPlaylist());
    }

    /**
     * Registered only when no playlist but a song was present at bind time.
     */
    private static final void onArtworkSongClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        adapter.listener.onSongClick(activity.getSong());
    }

    /**
     * Unlike the other playlist handlers, this one checks for null itself and ignores taps when
     * there is no playlist.
     */
    private static final void onGeneralClick(Activity2 activity, ActivityItemAdapter adapter, View view) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        if (activity.getPlaylist() != null) {
            adapter.listener.onPlaylistClick(activity.getPlaylist());
        }
    }

    /**
     * The only path to onAddSongToPlaylist; both null checks throw when the comment activity lacks
     * its song or comment.
     */
    private static final void onCommentClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Song song = activity.getSong();
        Intrinsics.checkNotNull(song);
        Comment comment = activity.getComment();
        Intrinsics.checkNotNull(comment);
        actionListener.onAddSongToPlaylist(song, comment);
    }

    /**
     * Reached only for accepted playlist invitations, because pending ones clear the row click.
     */
    private static final void onPlaylistInvitationClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Playlist playlist = activity.getPlaylist();
        Intrinsics.checkNotNull(playlist);
        actionListener.onPlaylistClick(playlist);
    }

    /**
     * Passes the whole Invitation rather than an id, unlike the contact-invitation callbacks.
     */
    private static final void onAcceptPlaylistInvitationClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Invitation invitation = activity.getInvitation();
        Intrinsics.checkNotNull(invitation);
        actionListener.onAcceptPlaylistInvitation(invitation);
    }

    /**
     * Mirrors the accept handler; it is wired up on every playlist_invitation bind, though the
     * buttons are visible only while the invitation is pending.
     */
    private static final void onDeclinePlaylistInvitationClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Invitation invitation = activity.getInvitation();
        Intrinsics.checkNotNull(invitation);
        actionListener.onDeclinePlaylistInvitation(invitation);
    }

    /**
     * Same forwarding as the other playlist handlers: a null playlist at tap time throws instead
     * of calling the listener.
     */
    private static final void onInvitationAcceptedClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Playlist playlist = activity.getPlaylist();
        Intrinsics.checkNotNull(playlist);
        actionListener.onPlaylistClick(playlist);
    }

    /**
     * The pending-invitation row opens the playlist the target user was invited to.
     */
    private static final void onInvitationPendingClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Playlist playlist = activity.getPlaylist();
        Intrinsics.checkNotNull(playlist);
        actionListener.onPlaylistClick(playlist);
    }

    /**
     * The shared-playlist row opens the shared playlist.
     */
    private static final void onPlaylistSharedClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Playlist playlist = activity.getPlaylist();
        Intrinsics.checkNotNull(playlist);
        actionListener.onPlaylistClick(playlist);
    }

    /**
     * Opens the playlist the audio was added to, not the song itself.
     */
    private static final void onAudioAddedClick(ActivityItemAdapter adapter, Activity2 activity, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ActionListener actionListener = adapter.listener;
        Playlist playlist = activity.getPlaylist();
        Intrinsics.checkNotNull(playlist);
        actionListener.onPlaylistClick(playlist);
    }

    /**
     * Reads the sender from the item at tap time rather than from a captured user.
     */
    private static final void onContactInvitationClick(ActivityItemAdapter adapter, ActivityListItem item, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        adapter.listener.onUserClick(item.getActivity().getFromUser());
    }

    /**
     * The listener receives the contact invitation id. The invitation must be non-null; bindView
     * shows these buttons only when one is present.
     */
    private static final void onAcceptContactInvitationClick(ActivityItemAdapter adapter, ActivityListItem item, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ActionListener actionListener = adapter.listener;
        ContactInvitation contactInvitation = item.getActivity().getContactInvitation();
        Intrinsics.checkNotNull(contactInvitation);
        actionListener.onAcceptContactInvitation(contactInvitation.getId());
    }

    /**
     * Same precondition as the accept handler: the contact invitation must exist when the button
     * is tapped.
     */
    private static final void onDeclineContactInvitationClick(ActivityItemAdapter adapter, ActivityListItem item, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ActionListener actionListener = adapter.listener;
        ContactInvitation contactInvitation = item.getActivity().getContactInvitation();
        Intrinsics.checkNotNull(contactInvitation);
        actionListener.onDeclineContactInvitation(contactInvitation.getId());
    }

    /**
     * Sends the captured sender's user id, so the contact request targets the user who joined.
     */
    private static final void onAddContactClick(ActivityItemAdapter adapter, User fromUser, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(fromUser, "$fromUser");
        adapter.listener.onAddContact(fromUser.getId());
    }

    /**
     * Reports the same user id as add-contact; what "maybe later" does is left to the listener.
     */
    private static final void onMaybeLaterClick(ActivityItemAdapter adapter, User fromUser, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(fromUser, "$fromUser");
        adapter.listener.onMaybeLater(fromUser.getId());
    }
}

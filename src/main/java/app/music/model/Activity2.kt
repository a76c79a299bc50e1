/*
 * Holds one activity-feed entry as a plain value; equality covers all eleven constructor fields,
 * and user only returns fromUser.
 */
package app.music.model

import java.util.Date

/** One entry of the activity feed; [type] is the name of an [ActivityType]. */
data class Activity2(
    val type: String,
    val message: String?,
    val fromUser: User,
    val targetUser: User?,
    val playlist: Playlist?,
    val song: Song?,
    val comment: Comment?,
    val invitation: Invitation?,
    val contactInvitation: ContactInvitation?,
    val createdAt: Date?,
    val isActive: Boolean
) {
    val user: User
        get() = fromUser

    /**
     * The constants are spelled as lower-case names, so valueOf matches only those exact spellings
     * and throws on any other string.
     */
    enum class ActivityType {
        general,
        audio_deleted,
        audio_added_to_playlist,
        comment,
        playlist_invitation,
        playlist_invitation_accepted,
        playlist_invitation_pending,
        playlist_shared,
        contact_invitation,
        friend_joined
    }
}

/*
 * Defines the rows of the notification settings list and the adapter delegates that draw them. A
 * list given to the adapter mixes SectionHeader rows, which SectionHeaderDelegate draws as a
 * title, with NotificationItem rows, which NotificationItemDelegate draws as a switch. Each flip
 * of a switch goes to the callback passed to that delegate. NotificationType also derives the
 * lowercase name that serves as its server key.
 */
package ui.settings.notifications

import adapter.BaseAdapter
import adapter.ListItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.garverex.control.R

/** The three groups of the notification settings, each with its header title. */
enum class NotificationSection(val titleRes: Int) {
    SONGS(R.string.notifications_songs),
    COMMENTS(R.string.notifications_comments),
    PLAYLISTS(R.string.notifications_playlists)
}

/** A notification the server can switch on or off; [key] is the server's type name. */
enum class NotificationType(val titleRes: Int) {
    SONG_SHARED(R.string.notification_song_shared),
    COMMENT(R.string.notification_comment),
    COMMENT_MENTION(R.string.notification_comment_mention),
    PLAYLIST_INVITATION(R.string.notification_playlist_invitation),
    PLAYLIST_INVITATION_ACCEPTED(R.string.notification_playlist_invitation_accepted),
    PLAYLIST_SHARED(R.string.notification_playlist_shared);

    /**
     * Lowercases the constant name, so PLAYLIST_INVITATION_ACCEPTED becomes
     * playlist_invitation_accepted.
     */
    val key: String get() = name.lowercase()
}

data class SectionHeader(val section: NotificationSection) : ListItem()

/**
 * This is not a data class, so rows compare by identity; enabled is mutable state that the
 * delegate reads when it binds a row.
 */
class NotificationItem(val type: NotificationType, var enabled: Boolean) : ListItem()

class SectionHeaderDelegate : BaseAdapter<SectionHeader, View>(SectionHeader::class.java) {
    override fun getLayoutRes() = R.layout.item_notification_section

    override fun bindView(item: SectionHeader, view: View) {
        view.findViewById<TextView>(R.id.txtTitle)!!.setText(item.section.titleRes)
    }
}

/** A toggle row; a change goes to [onToggle], which saves it. */
class NotificationItemDelegate(
    private val onToggle: (NotificationItem, Boolean) -> Unit
) : BaseAdapter<NotificationItem, View>(NotificationItem::class.java) {
    override fun getLayoutRes() = R.layout.item_notification_toggle

    override fun bindView(item: NotificationItem, view: View) {
        val toggle = view.findViewById<SwitchCompat>(R.id.switchToggle)!!
        // Clearing the listener first keeps the isChecked write below from calling onToggle for
        // the previous row of a recycled view.
        toggle.setOnCheckedChangeListener(null)
        toggle.setText(item.type.titleRes)
        toggle.isChecked = item.enabled
        toggle.setOnCheckedChangeListener { _, checked -> onToggle(item, checked) }
    }
}

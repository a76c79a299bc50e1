package header

import adapter.BaseAdapter
import android.view.View
import app.music.model.SmartPlaylistType
import com.garverex.control.R
import playlist.ui.NewPlaylistItem

/**
 * Binds the new-playlist row at the head of the library's playlists. The second callback opens a
 * smart playlist; the smart playlist rows themselves are bound by SmartPlaylistAdapter.
 */
class PlaylistsHeaderDelegate(
    private val onNewPlaylistClick: () -> Unit,
    @Suppress("unused") private val onSmartPlaylistClick: (SmartPlaylistType) -> Unit
) : BaseAdapter<NewPlaylistItem, View>(NewPlaylistItem::class.java) {

    override fun getLayoutRes(): Int = R.layout.item_new_playlist

    override fun bindView(item: NewPlaylistItem, view: View) {
        view.setOnClickListener { onNewPlaylistClick() }
    }
}

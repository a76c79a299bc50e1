/*
 * Fills the shared song-group screen from one AlbumViewModel, injected with Koin. The list items,
 * loading state, songs and recently-played recording all come from that view model. When album
 * info arrives, its name and artwork fill the header, with a fallback string when the name is
 * null. A changed song id is passed on to the view model.
 */
package app.album

import android.widget.TextView
import app.music.model.Song
import com.garverex.control.R
import com.garverex.control.ui.base.ArtworkView
import org.koin.android.ext.android.inject
import playlist.ui.PlaylistBaseViewModel
import playlist.ui.SongGroupFragment

/** The songs of one album (argument album_name), under its title and artwork. */
class AlbumFragment : SongGroupFragment() {

    /**
     * The JVM getter is renamed because its default name, getViewModel(), would clash with the
     * getViewModel override below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: AlbumViewModel by inject()

    override fun getViewModel(): AlbumViewModel = viewModel

    override val songsViewModel: PlaylistBaseViewModel get() = viewModel

    override val songItems get() = viewModel.items

    override val loadingState get() = viewModel.loadingState

    override fun songs() = viewModel.getSongs()

    override fun recordPlayed(song: Song) = viewModel.updateRecentlyPlayed(song)

    override fun observeViewModel() {
        super.observeViewModel()
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed, and
        // requireView has a view whenever the callback runs.
        viewModel.albumInfo.observe(viewLifecycleOwner) { album ->
            requireView().findViewById<TextView>(R.id.title).text = album.name ?: getString(R.string.untitled_album)
            requireView().findViewById<ArtworkView>(R.id.artwork).setAlbum(album)
        }
    }

    override fun onSongIdChanged(audioId: String) {
        viewModel.setAudioId(audioId)
    }
}

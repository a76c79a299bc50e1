/*
 * Fills the shared song-group screen from one ArtistViewModel, injected with Koin, which supplies
 * the song items, loading state, songs and recently-played recording. The header shows the view
 * model's artist name, and a changed song id is passed on to the view model.
 */
package app.artist

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.music.model.Song
import com.garverex.control.R
import org.koin.android.ext.android.inject
import playlist.ui.PlaylistBaseViewModel
import playlist.ui.SongGroupFragment

/** The songs of one artist (argument artist_name), under the artist's name. */
class ArtistFragment : SongGroupFragment() {

    /**
     * Renamed for the same reason as in AlbumFragment: the default getter would clash with
     * getViewModel().
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: ArtistViewModel by inject()

    override fun getViewModel(): ArtistViewModel = viewModel

    override val songsViewModel: PlaylistBaseViewModel get() = viewModel

    override val songItems get() = viewModel.songItems

    override val loadingState get() = viewModel.loadingState

    override fun songs() = viewModel.getSongs()

    override fun recordPlayed(song: Song) = viewModel.updateRecentlyPlayed(song)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is created. Unlike the album header, it is not observed, so a
        // later change to artistName does not reach the title.
        view.findViewById<TextView>(R.id.title).text = viewModel.artistName
    }

    override fun onSongIdChanged(audioId: String) {
        viewModel.setAudioId(audioId)
    }
}

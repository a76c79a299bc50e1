package app.artist

import adapter.FragmentBindingDelegate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.model.Song
import com.garverex.control.R
import com.garverex.control.ui.LoadingView
import org.koin.android.ext.android.inject
import playlist.ui.BaseSongsFragment
import playlist.ui.PlaylistBaseViewModel
import songs.SongListAdapter

/** The songs of one artist (argument artist_name); plays them from the tapped one or from the first. */
class ArtistFragment : BaseSongsFragment() {

    @get:JvmName("viewModelInstance")
    private val viewModel: ArtistViewModel by inject()

    override fun getViewModel(): ArtistViewModel = viewModel

    override val songsViewModel: PlaylistBaseViewModel get() = viewModel

    private val adapter = FragmentBindingDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val songAdapter = SongListAdapter()
        songAdapter.setOnItemClickListener { item -> if (item.isEnabled) play(item.song) }
        songAdapter.setOnMoreClickListener { _, item -> showSongSheet(item, null) }
        adapter.addDelegate(songAdapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        view.findViewById<TextView>(R.id.title)!!.text = viewModel.artistName
        view.findViewById<Button>(R.id.playButton)!!.setOnClickListener {
            viewModel.getSongs().firstOrNull()?.let { play(it) }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.songItems.observe(viewLifecycleOwner) { items ->
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            requireView().findViewById<LoadingView>(R.id.loading)!!.state = state
        }
    }

    /** Plays the artist's songs from [song] and records them as played. */
    private fun play(song: Song) {
        val songs = viewModel.getSongs()
        playSongs(songs, songs.indexOf(song).toLong())
        viewModel.updateRecentlyPlayed(song)
    }

    override fun onSongIdChanged(audioId: String) {
        viewModel.setAudioId(audioId)
    }
}

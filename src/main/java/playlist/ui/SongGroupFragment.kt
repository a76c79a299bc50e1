/*
 * Shows a group's songs in a RecyclerView fed by songItems, and starts playback of the whole group
 * from a chosen song. Subclasses supply the items, the loading state, the song list and how a play
 * is recorded. The adapter is built in onCreate and reused by each new view, and the observers are
 * tied to the view lifecycle.
 */
package playlist.ui

import adapter.FragmentBindingDelegate
import adapter.ListItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.model.Song
import com.garverex.control.R
import com.garverex.control.ui.LoadingView
import songs.SongListAdapter

/**
 * The songs of one album or artist (fragment_album): plays them from the tapped one or, with the
 * play button, from the first, and records what was played.
 */
abstract class SongGroupFragment : BaseSongsFragment() {

    private val adapter = FragmentBindingDelegate()

    protected abstract val songItems: LiveData<List<ListItem>>
    protected abstract val loadingState: LiveData<LoadingView.LoadingState>
    protected abstract fun songs(): List<Song>
    protected abstract fun recordPlayed(song: Song)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val songAdapter = SongListAdapter()
        // Tapping a row whose song is not enabled does nothing.
        songAdapter.setOnItemClickListener { item -> if (item.isEnabled) play(item.song) }
        songAdapter.setOnMoreClickListener { _, item -> showSongSheet(item, null) }
        // The delegate is added once per fragment, not once per view, so recreating the view does
        // not add it again.
        adapter.addDelegate(songAdapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        view.findViewById<Button>(R.id.playButton).setOnClickListener {
            // With no songs, the button does nothing.
            songs().firstOrNull()?.let { play(it) }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        songItems.observe(viewLifecycleOwner) { items ->
            adapter.setItems(items)
            // The whole list is redrawn on each update.
            adapter.notifyDataSetChanged()
        }
        loadingState.observe(viewLifecycleOwner) { state ->
            requireView().findViewById<LoadingView>(R.id.loading).state = state
        }
    }

    /** Plays the songs from [song] and records it as played. */
    private fun play(song: Song) {
        // songs() is read at play time, so the queue is whatever the subclass holds then. The
        // tapped song's index becomes the start position; for example, tapping the third song
        // starts at index 2.
        val songs = songs()
        playSongs(songs, songs.indexOf(song).toLong())
        recordPlayed(song)
    }
}

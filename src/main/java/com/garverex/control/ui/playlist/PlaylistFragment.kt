/*
 * Shows one playlist as a header (titles, artwork, blurred cover, play and shuffle buttons) above
 * a RecyclerView of songs. onCreate builds the list adapter from delegates, onViewCreated attaches
 * it and pads the list below the header, and observeViewModel ties each PlaylistViewModel LiveData
 * to a companion helper that redraws one part of the screen. The helpers take the fragment as a
 * parameter and use its private viewModel, songAdapter and initialScrollDone fields. Header height
 * is read inside post callbacks, after layout has measured it. Playback goes through the base
 * fragment's playSongs and setShuffleMode, leaving out songs flagged transcoding.
 */
package com.garverex.control.ui.playlist

import adapter.FragmentBindingDelegate
import adapter.ListItem
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.model.Playlist
import app.music.model.Song
import app.util.ToastType
import app.util.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.garverex.control.R
import jp.wasabeef.glide.transformations.BlurTransformation
import com.garverex.control.data.repository.PlaylistCoverUtils
import com.garverex.control.ui.base.ArtworkView
import com.garverex.control.ui.share.ShareActivity
import org.koin.android.ext.android.inject
import playlist.ui.BaseSongsFragment
import playlist.ui.EditPlaylistFragmentDirections
import playlist.ui.EmptyPlaylistItemBinder
import playlist.ui.PlaylistBaseViewModel
import playlist.ui.PlaylistPagerDelegate
import playlist.ui.PlaylistViewModel
import songs.SongListAdapter

class PlaylistFragment : BaseSongsFragment() {

    /**
     * Renames the property getter on the JVM so it doesn't clash with the getViewModel() override
     * below, which would otherwise compile to the same signature.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: PlaylistViewModel by inject()
    override fun getViewModel(): PlaylistViewModel = viewModel
    override val songsViewModel: PlaylistBaseViewModel get() = viewModel
    override fun getTopInset() = 0

    /**
     * Reads through to the view model on each access; the fragment keeps no copy of the id.
     */
    val playlistId get() = viewModel.playlistId

    /**
     * The RecyclerView's adapter; it stays empty until onCreate adds the song, empty-playlist and
     * pager delegates to it.
     */
    private val songAdapter = FragmentBindingDelegate()
    /**
     * Starts false; updateListPadding sets it after the first scroll to the top, so later redraws
     * of an empty playlist keep the scroll position.
     */
    private var initialScrollDone = false
    override fun onSongIdChanged(songId:String){
        viewModel.setAudioId(songId)
    }
    fun playSong(song: Song) {
        viewModel.addSong(song)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Intentionally empty: no menu is inflated here and super is not called.
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item_edit -> {

                // Does nothing if edit is chosen before playlistWithSongs has a value.
                val playlistId = viewModel.playlistWithSongs.value?.playlistId ?: return true

                findNavController().navigate(
                    EditPlaylistFragmentDirections
                        .toEditPlaylistAction(playlistId)
                )
                return true
            }
            R.id.item_share -> {
                // Uses the same guard as edit: if no playlist has loaded yet, the item is consumed
                // and nothing opens.
                val sharedPlaylistId = viewModel.playlistWithSongs.value?.playlistId ?: return true
                val intent = Intent(activity, ShareActivity::class.java)
                intent.putExtra(
                    "playlist_id",
                    sharedPlaylistId
                )
                startActivityForResult(intent, 1)
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_playlist, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter and its delegates already exist here, because onCreate runs before
        // onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setAdapter(songAdapter)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(LinearLayoutManager(context))

        // The header's height is zero until layout has run, so the padding is applied in a post
        // callback after the layout pass.
        requireView().findViewById<ConstraintLayout>(R.id.header).post { applyTopPadding(this) }

    }

    /**
     * These helpers take the fragment explicitly; because the companion is declared inside the
     * class, they can reach its private members.
     */
    companion object {

        private fun onMenuButtonClick(fragment: PlaylistFragment, view: View) {
            val playlist = fragment.viewModel.playlistWithSongs.value ?: return
            fragment.showPlaylistSheet(playlist)
        }

        private fun applyTopPadding(fragment: PlaylistFragment) {
            val keyline = fragment.resources.getDimensionPixelSize(R.dimen.library_list_padding_vertical)
            val headerHeight = fragment.requireView().findViewById<ConstraintLayout>(R.id.header).height
            // Example: a 16 px keyline and a 240 px header give a 256 px top padding, so the first
            // row starts just below the header.
            val topPadding = keyline + headerHeight

            Log.d("ControlFragment","topPadding $topPadding")

            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
                
                // Resets the list to its first item after the padding changes.
                scrollToPosition(0) // ← сброс позиции
            }


        }
        private fun bindPlaylist(fragment: PlaylistFragment, playlist: Playlist?) {
            // Null means the playlist hasn't loaded; navigateBackIfMissing, which observes a
            // different LiveData, is what leaves the screen.
            if (playlist == null) return

            fragment.requireView().findViewById<TextView>(R.id.tvTitle).text = playlist.title
            fragment.requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = playlist.title

            fragment.requireView().findViewById<ArtworkView>(R.id.artworkView).setPlaylist(playlist)

            val songs = playlist.songs

            // Each listener keeps the song list from the current bind; the next playlist emission
            // replaces both listeners with new ones.
            fragment.requireView().findViewById<Button>(R.id.btnPlayAll).setOnClickListener { view ->
                playAllSongs(songs, fragment, view)
            }
            fragment.requireView().findViewById<Button>(R.id.btnShuffle).setOnClickListener { view ->
                shuffleSongs(songs, fragment, view)
            }

            // True only when the play-all button is not VISIBLE and the playlist has at least one
            // song. For example, with 3 songs and the button GONE the value is true; with the
            // button VISIBLE it is false.
            val hasSongs = fragment.requireView().findViewById<Button>(R.id.btnPlayAll).visibility != View.VISIBLE && songs.isNotEmpty()
            fragment.requireView().findViewById<ConstraintLayout>(R.id.header).post {
                updateListPadding(fragment, hasSongs)
            }

            // Asks the activity to rebuild its options menu after each bind.
            fragment.activity?.invalidateOptionsMenu()

        }
        private fun playAllSongs(songs: List<Song>, fragment: PlaylistFragment, view: View) {
            // Keeps only songs whose transcoding flag is false and starts at index 0 of that
            // filtered list.
            val playable = songs.filter { song ->
                if (!song.transcoding){ true }else{false}
            }
            fragment.playSongs(playable, 0L)
            // Shuffle mode is set after the queue is handed over. Play-all turns shuffle off, and
            // shuffleSongs below turns it on for all songs.
            fragment.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)

        }

        private fun shuffleSongs(songs: List<Song>, fragment: PlaylistFragment, view: View) {
            val playable = songs.filter { song ->
                if (!song.transcoding){ true }else{false}
            }
            fragment.playSongs(playable, 0L)
            fragment.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL)
        }
        private fun updateListPadding(fragment: PlaylistFragment, hasSongs: Boolean) {
            val headerHeight = fragment.requireView().findViewById<ConstraintLayout>(R.id.header).apply {
                Log.d("PlaylistFragment", "header height = $height")
            }.height

            val keyline = fragment.resources.getDimensionPixelSize(R.dimen.library_list_padding_vertical)
            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                setPadding(paddingLeft, keyline + headerHeight, paddingRight, paddingBottom)
                // Scrolls to the top on the first call, and again whenever hasSongs is true;
                // otherwise it only updates the padding.
                if (!fragment.initialScrollDone || hasSongs) {
                    scrollToPosition(0)
                    fragment.initialScrollDone = true
                }

            }
        }
        private fun navigateBackIfMissing(fragment: PlaylistFragment, playlist: Playlist?) {
            // A null value from the playlist LiveData pops this screen off the navigation stack.
            if (playlist == null) fragment.findNavController().navigateUp()
        }
        private fun submitSongs(fragment: PlaylistFragment, songs: List<ListItem>?) {
            if (songs != null) {
                // Replaces every item and redraws the whole list, with no item-level diff.
                fragment.songAdapter.setItems(songs)
                fragment.songAdapter.notifyDataSetChanged()
            }
        }

        private fun loadCovers(fragment: PlaylistFragment, covers: List<String>) {
            if (covers.isEmpty()) return
            if (covers.isNotEmpty()) {
                // The block starts only once the fragment's lifecycle is at least STARTED.
                fragment.lifecycleScope.launchWhenStarted {
                    val context = fragment.requireContext()
                    val coverFile = PlaylistCoverUtils.getCoverFile(context, covers)
                    // The cover is decoded at 200×200 and then center-cropped and blurred with
                    // radius 50. The low resolution is enough for a blurred background.
                    Glide.with(context)
                        .load(coverFile)
                        .override(200, 200)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                BlurTransformation(50)
                            )
                        )
                        .into(fragment.requireView().findViewById<ImageView>(R.id.ivCover))
                }
            } else {
                fragment.requireView().findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.bg_playlist_default)
            }
        }

    }

    /**
     * Each LiveData drives one helper: items fill the list, coverUrls set the background,
     * playlistWithSongs fills the header, and playlist handles leaving the screen.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.items.observe(this) { songs -> submitSongs(this,songs) }
        viewModel.coverUrls.observe(this) { covers -> loadCovers(this,covers) }
        viewModel.playlistWithSongs.observe(this) { playlist -> bindPlaylist(this,playlist) }
        viewModel.playlist.observe(this) { playlist -> navigateBackIfMissing(this,playlist) }

        viewModel.selection.observe(this) { error ->
            val errorMessage = getString(R.string.error)
            showToast(
                requireContext(),
                errorMessage,
                type = ToastType.ERROR
            )
        }

    }




    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The options button is looked up in the activity's views, not the fragment's. If the
        // activity has no such view, no listener is attached.
        val menuButton = activity?.findViewById<ImageButton>(R.id.btnOptions)
        menuButton?.setOnClickListener { view ->  onMenuButtonClick(this,view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so that onOptionsItemSelected receives item_edit and item_share.
        setHasOptionsMenu(true)

        // This local adapter shadows the songAdapter field; the field is reached below through
        // this.songAdapter.
        val songAdapter = SongListAdapter()

        // Clicks on songs flagged transcoding are ignored. Disabled items show the
        // subscription-expired toast instead of playing.
        songAdapter.setOnItemClickListener { item ->
            if (!item.song.transcoding) {
                if (item.isEnabled) {
                    val playlist = viewModel.playlistWithSongs.value!!
                    // The start index is looked up in this isPlayable-filtered list, so it matches
                    // the queue that playSongs receives.
                    val playableSongs = playlist.songs.filter { song -> if (song.isPlayable){true} else{false} } // фильтруем только playable songs
                    val selectedIndex = playableSongs.indexOf(item.song)
                    playSongs(playableSongs,selectedIndex.toLong())
                    // Runs after the queue starts, on every successful tap.
                    viewModel.updateRecentlyPlayed()
                } else {
                    val errorMessage = getString(R.string.SUBSCRIPTION_EXPIRED)
                    showToast(
                        requireContext(),
                        errorMessage,
                        type = ToastType.ERROR
                    )
                }
            }
        }


        songAdapter.setOnMoreClickListener { _, item ->
            val playlistId = viewModel.playlistWithSongs.value?.playlistId
            // The playlist id is null if playlistWithSongs hasn't emitted yet; it is passed on as
            // is.
            showSongSheet(item, playlistId)
        }

        this.songAdapter.addDelegate(songAdapter)
        this.songAdapter.addDelegate(EmptyPlaylistItemBinder())

        // The pager delegate gets the child fragment manager, so any fragments it hosts belong to
        // this fragment.
        this.songAdapter.addDelegate(
            PlaylistPagerDelegate(
                fm = childFragmentManager
            )
        )

    }
}

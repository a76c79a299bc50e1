/*
 * Shows a song list in a RecyclerView fed by SongsViewModel, through one adapter that combines
 * delegates for song rows, static items and a login-link row. newInstance packs the options into
 * arguments. onCreate builds the adapter and its click handlers once per fragment instance.
 * onViewCreated attaches the adapter and sets up the list, pull-to-refresh and the empty message.
 * observeViewModel routes LiveData updates for items, scrolling, loading, refreshing and user
 * status into those views. Tapping a song plays the playable songs starting from it, and a change
 * in user status rebuilds the options menu.
 */
package com.garverex.control.ui.songs

import adapter.FragmentBindingDelegate
import adapter.ListItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ToastType
import app.util.showToast
import com.garverex.control.R
import com.garverex.control.ui.LoadingView
import com.garverex.control.ui.playlist.PlaylistFragment
import delegates.LoginLinkDelegate
import delegates.StaticItemDelegate
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import playlist.ui.BaseSongsFragment
import playlist.ui.PlaylistBaseViewModel
import songs.SongItem
import songs.SongListAdapter
import songs.SongsViewModel

class SongsFragment : BaseSongsFragment()
{
    /**
     * Without the rename, the property getter and the overriding getViewModel() would share one
     * JVM signature.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: SongsViewModel by inject()
    override fun getViewModel(): SongsViewModel = viewModel

    /**
     * The base class reaches the same injected instance through its wider PlaylistBaseViewModel
     * type.
     */
    override val songsViewModel: PlaylistBaseViewModel get() = viewModel

    companion object
    {
        // onViewCreated reads "user_id" and "shared_with_you" back from these arguments;
        // inPlaylistId defaults to null for lists that are not inside a playlist.
        fun newInstance(userId: String?, recentlyPlayed: Boolean, inPlaylistId: String? = null, shared: Boolean = false) =
            SongsFragment().apply {
                arguments = Bundle().apply {
                    putString("user_id", userId)
                    putBoolean("recently_played", recentlyPlayed)
                    putString("in_playlist", inPlaylistId)
                    putBoolean("shared_with_you", shared)
                }
            }
    }

    private val adapter = FragmentBindingDelegate()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The message content is ignored, so every emission shows the same generic error toast.
        viewModel.messages.observe(this) { message ->
            showToast(requireContext(), getString(R.string.error), type = ToastType.ERROR)
        }

        val playlistAdapter = SongListAdapter(true)
        playlistAdapter.setOnItemClickListener { song ->
            lifecycleScope.launch {

                // Songs that are still transcoding ignore taps entirely.
                if (song.song.transcoding) {
                    return@launch
                }

                // The index is taken within the filtered list so it lines up with what playSongs
                // receives; indexOf gives -1 when the tapped song is not in that list.
                val songs = viewModel.firstSongs().filter{ it.isPlayable }
                val index = songs.indexOf(song.song).toLong()

                playSongs(songs, index)
                viewModel.updateRecentlyPlayed()
            }
        }

        playlistAdapter.setOnMoreClickListener { _, song ->
            showSongSheet(song, null)
        }

        // The add action does something only when this fragment is nested in a PlaylistFragment;
        // otherwise the tap is dropped.
        playlistAdapter.setOnAddClickListener { song ->
            val fragment = parentFragment

            if (fragment is PlaylistFragment) {
                fragment.playSong(song.song)
            }
        }

        adapter.addDelegate(playlistAdapter)
        adapter.addDelegate(StaticItemDelegate())
        adapter.addDelegate(LoginLinkDelegate({
            viewModel.sendUserLoginLink()
        }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        val itemAnimator = DefaultItemAnimator()
        // Turning off change animations lets rows that update in place redraw without a
        // cross-fade.
        itemAnimator.setSupportsChangeAnimations(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = itemAnimator

        // Inside a playlist, the list wraps its content and stops nested scrolling, so an
        // enclosing scroller moves it as a whole.
        if (viewModel.inPlaylistId != null) {
            val params = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams = params
            requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        }

        // Pull to refresh only for the current user's own songs
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = arguments?.get("user_id") == null
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { onRefreshSongs() }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressBackgroundColorSchemeColor(ResourcesCompat.getColor(resources, R.color.search_toolbar_bg, context?.theme))

        // With no arguments, the fragment falls back to the normal empty message and button.
        val shared = arguments?.getBoolean("shared_with_you") ?: false

        if(shared)
        {
            requireView().findViewById<TextView>(R.id.txtEmptyMessage).text = getString(R.string.no_shared_songs_message)
            requireView().findViewById<TextView>(R.id.txtEmptyButton).visibility = View.GONE
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.items.observe(this) { songs -> handleSongsUpdate(songs) }
        // The scroll is delayed by 200ms and looks the view up again when it runs, so it is
        // skipped if the view is gone by then.
        viewModel.scrollEvent.observe(this) { requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .postDelayed({ view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0) }, 200) }
        viewModel.loadingState.observe(this) { loadingState -> handleLoadingState(loadingState) }
        viewModel.refreshing.observe(this) { isRefreshing -> handleRefreshing(isRefreshing) }
        viewModel.userStatus.observe(this) { status -> handleMenuInvalidate(status) }
    }

    private fun onRefreshSongs()
    {
        viewModel.refresh()
    }

    private fun handleSongsUpdate(songs: List<ListItem>?)
    {

        songs?.let {

            // The last item has to be read before setItems replaces the list; comparing audioIds
            // tells a newly added uploading song apart from one that is already shown.
            val oldSong = (adapter.items.lastOrNull() as? SongItem)?.song
            val newSong = (it.lastOrNull() as? SongItem)?.song

            adapter.setItems(it)

            // Jump to the top when a new upload appears
            if(oldSong?.audioId != newSong?.audioId && newSong?.uploading == true)
            {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }

            // An empty list shows the empty layout, and any content hides it.
            requireView().findViewById<LinearLayout>(R.id.empty).visibility = if(songs.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun handleLoadingState(loadingState: LoadingView.LoadingState?) {
        // Null states are ignored, so the loading view keeps its last state.
        loadingState?.let {
            requireView().findViewById<LoadingView>(R.id.loadingView).setState(it)
        }
    }

    private fun handleRefreshing(isRefreshing: Boolean?) {
        isRefreshing?.let {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_songs, container, false)
    }

    override fun onSongIdChanged(songId: String) {
        viewModel.setAudioId(songId)
    }

    /**
     * The top inset is the status bar height plus one toolbar height.
     */
    override fun getTopInset() = getStatusBarHeight() + resources.getDimensionPixelSize(R.dimen.toolbar_height)

    private fun handleMenuInvalidate(status: Boolean?)
    {
        // The status value itself is unused; any emission rebuilds the options menu.
        activity?.invalidateOptionsMenu()
    }
}

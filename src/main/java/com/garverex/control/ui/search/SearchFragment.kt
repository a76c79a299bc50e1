/*
 * Implements a search screen. Text typed into the activity's CustomSearchView is sent to
 * SearchViewModel.search on every change and on submit. The resulting sections are shown in a
 * single RecyclerView through a FragmentBindingDelegate, which holds delegates for sections,
 * songs, collaborators, albums, playlists, artists and "show all" rows. Item clicks only call view
 * model methods and hide the keyboard. Navigation and playback happen later, when the view model
 * posts to its LiveData; observeViewModel turns those values into navController actions or
 * MainActivity.playSongs calls. Back presses are handed to searchIfAllMode.
 */
package com.garverex.control.ui.search

import ui.albums.AlbumAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import artist.ArtistFragmentArgs
import app.base.BackPressHandler
import app.base.BaseFragment
import com.garverex.control.R
import com.garverex.control.ui.main.MainActivity
import adapter.FragmentBindingDelegate
import org.koin.android.ext.android.inject
import playlistui.PlaylistAdapter
import app.search.CollaboratorAvatarDelegate
import app.search.CollaboratorTextDelegate
import app.search.SearchViewModel
import app.search.SectionDelegate
import app.search.ShowAllDelegate
import playlist.ui.PlaylistFragmentArgs
import songs.SongListAdapter

class SearchFragment : BaseFragment(), BackPressHandler {

    @get:JvmName("viewModelInstance")
    private val viewModel: SearchViewModel by inject()

    override fun getViewModel(): SearchViewModel = viewModel

    /**
     * One adapter serves every row type. Its delegates are added in onViewCreated after it is
     * attached to the RecyclerView.
     */
    private val adapter = FragmentBindingDelegate()

    private fun hideKeyboard() {
        // Safe casts and null-safe calls let this run while the fragment is detached or when
        // nothing has focus. Focus is cleared after hiding so the search field stops holding it.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val view = activity?.currentFocus
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        activity?.currentFocus?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The search view belongs to the activity layout, not this fragment's layout. It is
        // therefore looked up through activity, and no listener is set if that view is missing.
        activity?.findViewById<CustomSearchView>(R.id.searchView)?.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {

                override fun onQueryTextChange(newText: String): Boolean {
                    // Searches on every keystroke, not only on submit. Returning true marks the
                    // change as handled.
                    viewModel.search(newText)
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    viewModel.search(query)
                    return true
                }
            }
        )
        // Any touch on the list hides the keyboard. Returning false leaves the touch unconsumed,
        // so scrolling and clicks still work.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.addDelegate(SectionDelegate())

        val songAdapter = SongListAdapter(large = true)
        songAdapter.setOnItemClickListener { song ->
            viewModel.playSong(song.song)
            hideKeyboard()
        }
        songAdapter.setOnMoreClickListener { _, song ->
            showSongSheet(song, null)
            hideKeyboard()
        }
        adapter.addDelegate(songAdapter)

        adapter.addDelegate(CollaboratorAvatarDelegate { collaborator ->
            viewModel.showUserProfile(collaborator)
            hideKeyboard()
        })
        adapter.addDelegate(AlbumAdapter(false) { item ->
            viewModel.showAlbum(item.album)
            hideKeyboard()
        })
        val playlistAdapter = PlaylistAdapter(false, true)
        playlistAdapter.setOnItemClickListener { playlist ->
            viewModel.showPlaylist(playlist.playlist)
            hideKeyboard()
        }
        playlistAdapter.setOnMoreClickListener { _, playlist ->
            showPlaylistSheet(
                playlist.playlist
            )
            hideKeyboard()
        }
        adapter.addDelegate(playlistAdapter)
        adapter.addDelegate(CollaboratorTextDelegate { artist ->
            viewModel.showArtist(artist)
            hideKeyboard()
        })
        adapter.addDelegate(ShowAllDelegate { section ->
            viewModel.showAll(section)
            hideKeyboard()
        })
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emission replaces all items and redraws every row with notifyDataSetChanged.
        viewModel.sections.observe(this) { sections ->
            adapter.setItems(sections)
            adapter.notifyDataSetChanged()
        }
        viewModel.playQueueData.observe(this) { queue ->
            (activity as MainActivity).playSongs(
                queue.queue,
                queue.index
            )
        }
        viewModel.userProfileData.observe(this) { userProfile ->
            val bundle = Bundle()
            // The user id is passed under the raw "user_id" key, while the playlist and artist
            // routes use generated Args builders.
            bundle.putString("user_id", userProfile.userId)
            findNavController()
                .navigate(
                    R.id.action_searchFragment_to_userProfileFragment,
                    bundle
                )
        }

        viewModel.albumData.observe(this) { albumMetadata ->
            val bundle = Bundle()
            // Only the album's name is passed to the album screen, under the "album_name" key.
            bundle.putString("album_name", albumMetadata.name)
            findNavController()
                .navigate(
                    R.id.action_searchFragment_to_albumFragment,
                    bundle
                )
        }
        viewModel.playlistData.observe(this) { playlist ->
            findNavController()
                .navigate(
                    R.id.action_searchFragment_to_playlistFragment,
                    PlaylistFragmentArgs.Builder(playlist.playlistId).build().toBundle()
                )
        }
        viewModel.artistData.observe(this) { artistName ->
            findNavController()
                .navigate(
                    R.id.action_searchFragment_to_artistFragment,
                    ArtistFragmentArgs.Builder(artistName).build().toBundle()
                )
        }
        // The action bar's up affordance follows the loading flag: it is shown while loading is
        // true and hidden otherwise.
        viewModel.loadingData.observe(this) { loading ->
            (activity as AppCompatActivity).supportActionBar
                ?.setDisplayHomeAsUpEnabled(loading)
        }
    }

    override fun onBackPressed(): Boolean {
        // The back-press decision is delegated entirely to the view model, and its Boolean is
        // returned unchanged to the BackPressHandler caller.
        return viewModel.searchIfAllMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }
}

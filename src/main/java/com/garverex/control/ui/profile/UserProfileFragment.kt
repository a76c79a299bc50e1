/*
 * Shows a user's profile header (avatar, username, name, occupation, location) with song and
 * playlist counts. All of its data comes from an injected UserProfileViewModel, which also serves
 * as the base fragment's songsViewModel. The layout depends on whether the host is
 * UserProfileActivity. In that host the toolbar is shown with an up arrow that finishes the
 * activity, the play button is invisible, and taps on the counts do nothing. In any other host the
 * toolbar is gone, and the counts navigate to song or playlist lists for viewModel.userId.
 * observeViewModel registers three LiveData observers that fill the views whenever new values
 * arrive.
 */
package com.garverex.control.ui.profile

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.PluralsRes
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.garverex.control.R
import com.garverex.control.ui.UserAvatarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import playlistui.UserPlaylistsFragmentArgs
import playlist.ui.BaseSongsFragment
import playlist.ui.PlaylistBaseViewModel
import usersongs.UserSongsFragmentArgs
import ui.profile.UserProfileViewModel

class UserProfileFragment : BaseSongsFragment() {

    @get:JvmName("viewModelInstance")
    private val viewModel: UserProfileViewModel by inject()

    override fun getViewModel(): UserProfileViewModel = viewModel

    /**
     * Evaluated once, on first access, and then cached. The host check therefore reflects the
     * activity attached at that moment, and isInActivity only returns this cached value.
     */
    private val inActivityLazy by lazy {
        activity is UserProfileActivity
    }

    override val songsViewModel: PlaylistBaseViewModel get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val s = R.id.txtOccupation
        // Occupation starts hidden. The userProfile observer sets its visibility again once a
        // profile arrives.
        requireView().findViewById<TextView>(s).visibility = View.GONE

        requireView().findViewById<Button>(R.id.btnPlay).setOnClickListener {
            // Does nothing while userSongs has no value yet. Otherwise the whole loaded list is
            // passed to playSongs on the main dispatcher, with 0L as the second argument.
            GlobalScope.launch(Dispatchers.Main) {
                // Nothing to play until the songs have loaded.
                val songs = viewModel.userSongs.value ?: return@launch
                playSongs(songs, 0L)
            }
        }
        requireView().findViewById<TextView>(R.id.txtSongsCount).setOnClickListener {
            // Counts only act as navigation links outside UserProfileActivity, because there is no
            // nav destination to open inside that host.
            if (!isInActivity) {
                openSongs()
            }
        }
        requireView().findViewById<TextView>(R.id.txtPlaylistsCount).setOnClickListener {
            if (!isInActivity) {
                openPlaylists()
            }
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).visibility =
            if (isInActivity) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout when
        // hosted by the activity.
        requireView().findViewById<Button>(R.id.btnPlay).visibility =
            if (isInActivity) View.INVISIBLE else View.VISIBLE

        if (isInActivity) {
            (activity as UserProfileActivity).setSupportActionBar(
                requireView().findViewById<Toolbar>(R.id.toolbar)
            )
            (activity as UserProfileActivity).supportActionBar
                ?.setDisplayHomeAsUpEnabled(true)
            // The up arrow closes the whole activity instead of popping a navigation back stack.
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { activity?.finish() }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.userProfile.observe(this) { user ->
            if (user != null) {
                requireView().findViewById<UserAvatarView>(R.id.avatar).setUser(user)
                requireView().findViewById<TextView>(R.id.txtUsername).text = user.username
                requireView().findViewById<TextView>(R.id.txtName).let { textView ->
                    textView.text = user.name
                    // The name is hidden when it equals the username, so the same text is never
                    // shown twice. For example, username "ana" with name "ana" hides this view,
                    // while name "Ana" shows it.
                    textView.visibility =
                        if (user.name != user.username) View.VISIBLE else View.GONE
                }
                requireView().findViewById<TextView>(R.id.txtOccupation).let { textView ->
                    textView.text = user.occupation
                    // Both a null and an empty occupation hide the view; any other value shows it.
                    textView.visibility =
                        if (!user.occupation.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
                requireView().findViewById<TextView>(R.id.txtLocation).let { textView ->
                    textView.text = user.location
                    textView.visibility =
                        if (!user.location.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
        viewModel.userSongs.observe(this) { songs ->
            requireView().findViewById<TextView>(R.id.txtSongsCount).text =
                pluralText(R.plurals.x_songs_cap, songs.size)
        }
        viewModel.userPlaylists.observe(this) { playlists ->
            requireView().findViewById<TextView>(R.id.txtPlaylistsCount).text =
                pluralText(R.plurals.x_playlists_cap, playlists.size)
        }
    }

    private val isInActivity
        get() = inActivityLazy

    // Colors the leading count (the text before the first space) white
    private fun pluralText(@PluralsRes plurals: Int, value: Int): CharSequence {
        // value is used twice: once to choose the plural form and once as the format argument, so
        // the number appears inside the chosen text.
        val ssb = SpannableString(resources.getQuantityString(plurals, value, value))
        // -0x1 is ARGB 0xFFFFFFFF (opaque white). The span covers index 0 up to the first space,
        // so text such as "12 Songs" colors only "12". The flags value is 0.
        ssb.setSpan(
            ForegroundColorSpan(-0x1),
            0,
            ssb.indexOf(" "),
            0
        )
        return ssb
    }

    private fun openPlaylists() {
        // Passes viewModel.userId followed by two true flags to the user playlists destination.
        findNavController().navigate(
            R.id.action_userProfileFragment_to_userPlaylistsFragment,
            UserPlaylistsFragmentArgs.Builder(viewModel.userId, true, true).build().toBundle()
        )
    }

    private fun openSongs() {
        // Opens the user's song list, passing only viewModel.userId.
        findNavController().navigate(
            R.id.action_userProfileFragment_to_userSongsFragment,
            UserSongsFragmentArgs.Builder(viewModel.userId).build().toBundle()
        )
    }

    override fun onSongIdChanged(songId: String) {

    }

    companion object
}

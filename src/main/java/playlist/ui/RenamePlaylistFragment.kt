/*
 * Renames a playlist by reusing the new-playlist layout and replacing its heading, subtitle and
 * button texts. The title field is filled from playlistTitle, which can emit twice: first from the
 * arguments, then from the repository. Save sends the typed text to savePlaylist. Any renameResult
 * emission closes the activity without setting a result. The companion's key is the one
 * RenamePlaylistViewModel reads the playlist id from.
 */
package playlist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.base.BaseFragment
import com.garverex.control.R
import app.music.model.Playlist
import org.koin.android.ext.android.inject
import app.navigation.ResourceIds

class RenamePlaylistFragment : BaseFragment() {

    @get:JvmName("viewModelInstance")
    private val viewModel: RenamePlaylistViewModel by inject()
    override fun getViewModel(): RenamePlaylistViewModel = viewModel

    /**
     * Same layout as NewPlaylistFragment, which is why onViewCreated overwrites its texts.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_new_playlist, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the shared layout's texts with the rename wording.
        requireView().findViewById<TextView>(ResourceIds.titleText).text = getString(R.string.rename_playlist)
        requireView().findViewById<TextView>(ResourceIds.subtitleText).text = getString(R.string.rename_playlist_subtitle)
        requireView().findViewById<Button>(ResourceIds.saveButton).text = getString(R.string.save)
        requireView().findViewById<EditText>(ResourceIds.titleInput).requestFocus()


        requireView().findViewById<Button>(ResourceIds.cancelButton).setOnClickListener {
            onCancelClick(
                it
            )
        }
        requireView().findViewById<Button>(ResourceIds.saveButton).setOnClickListener {
            onSaveClick(
                it
            )
        }

        (activity as? AppCompatActivity)?.setSupportActionBar(requireView().findViewById<Toolbar>(ResourceIds.toolbar))
        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.renameResult.observe(
            this,
        ) { playlist ->
            onRenameSucceeded(playlist)
        }

        // Each emission overwrites the field. If the stored title arrives after the user has
        // started typing, their edit is replaced.
        viewModel.playlistTitle.observe(this) { title ->
            onTitleChanged(title)
        }
    }

    private fun onCancelClick(view: View) {
        activity?.finish()
    }

    private fun onSaveClick(view: View) {
        viewModel.savePlaylist(requireView().findViewById<EditText>(ResourceIds.titleInput).text.toString())
    }

    /**
     * Closes on any emission regardless of the playlist value and sets no activity result.
     */
    private fun onRenameSucceeded(playlist: Playlist?) {
        activity?.finish()
    }

    /**
     * A null title leaves the field empty.
     */
    private fun onTitleChanged(title: String?) {
        requireView().findViewById<EditText>(ResourceIds.titleInput).apply {
            setText(title)
            // Puts the cursor at the end of the text, so typing appends to the current title.
            setSelection(text.length)
        }
    }

    companion object {
        /**
         * Also read by RenamePlaylistViewModel.loadArgs, so both sides must use this same key.
         */
        const val ARG_PLAYLIST_ID = "playlist_id"
    }
}

/*
 * Screen where the user types a title for a new playlist. Save passes the text to
 * NewPlaylistViewModel.createPlaylist, and the fragment then waits for createdPlaylist to emit. A
 * non-null playlist finishes the host activity with RESULT_OK and the new id under "playlist_id".
 * Cancel finishes without setting a result, so the caller gets the activity's default result. The
 * toolbar becomes the support action bar and is given a close icon.
 */
package playlist.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.base.BaseFragment
import com.garverex.control.R
import app.music.model.Playlist
import org.koin.android.ext.android.inject
import app.navigation.ResourceIds

class NewPlaylistFragment : BaseFragment() {

    /**
     * Without this rename, the property getter would compile to getViewModel() and clash on the
     * JVM with the overridden getViewModel method below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: NewPlaylistViewModel by inject()
    override fun getViewModel(): NewPlaylistViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_new_playlist, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focuses the title field as soon as the screen opens.
        requireView().findViewById<EditText>(ResourceIds.titleInput).requestFocus()
        requireView().findViewById<Button>(ResourceIds.cancelButton).setOnClickListener {
            onCancelClick(it)
        }
        requireView().findViewById<Button>(ResourceIds.saveButton).setOnClickListener {
            onSaveClick(it)
        }

        (activity as? AppCompatActivity)?.setSupportActionBar(requireView().findViewById<Toolbar>(ResourceIds.toolbar))
        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Observed with the fragment as lifecycle owner, so emissions arrive only while it is
        // active.
        viewModel.createdPlaylist.observe(
            this,
        ) { playlist ->
            onPlaylistCreated(playlist)
        }
    }

    private fun onCancelClick(view: View) {
        activity?.finish()
    }

    private fun onSaveClick(view: View) {
        // The raw text is sent, with no trimming or empty check at this point.
        viewModel.createPlaylist(requireView().findViewById<EditText>(ResourceIds.titleInput).text.toString())
    }

    /**
     * A null emission is ignored, and the screen stays open.
     */
    private fun onPlaylistCreated(playlist: Playlist?) {
        if (playlist != null) {
            val data = Intent().apply {
                putExtra("playlist_id", playlist.playlistId)
            }
            activity?.apply {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}

/*
 * Shows a rename form for one song by reusing the new-playlist layout, relabelling its title,
 * subtitle and confirm button, and passes the typed name to RenameSongViewModel. The view model's
 * titleData fills the name field, and its saveEvent, emitted after a successful rename, finishes
 * the host activity. Cancel also finishes the activity, without saving. The view model is injected
 * through Koin and handed to the base class via getViewModel.
 */
package songs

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
import app.music.model.Song
import org.koin.android.ext.android.inject

class RenameSongFragment : BaseFragment() {

    /**
     * Argument keys read by RenameSongViewModel.loadArgs: the audio id must be present, while the
     * title may be absent.
     */
    companion object {
        const val ARG_AUDIO_ID = "audio_id"
        const val ARG_SONG_TITLE = "song_title"
    }

    /**
     * Renames the generated getter so that it does not clash on the JVM with the getViewModel()
     * override below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: RenameSongViewModel by inject()
    override fun getViewModel(): RenameSongViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_playlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.rename_song)
        view.findViewById<TextView>(R.id.txtSubtitle).text = getString(R.string.rename_song_subtitle)
        view.findViewById<Button>(R.id.btnCreate).text = getString(R.string.save)
        view.findViewById<EditText>(R.id.edtName).requestFocus()
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { onCancelClick(it) }
        view.findViewById<Button>(R.id.btnCreate).setOnClickListener { onSaveClick(it) }
        (activity as? AppCompatActivity)?.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        with((activity as AppCompatActivity).supportActionBar) {
            this?.setDisplayHomeAsUpEnabled(false)
            this?.setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.saveEvent.observe(this, ::onCloseEvent)
        viewModel.titleData.observe(this, ::onTitleChanged)
    }

    private fun onCancelClick(v: View) {
        activity?.finish()
    }

    private fun onSaveClick(v: View) {
        // The field text is sent as typed, with no trimming or empty check.
        viewModel.saveSong(requireView().findViewById<EditText>(R.id.edtName).text.toString())
    }

    private fun onCloseEvent(song: Song) {
        activity?.finish()
    }

    /**
     * Moves the cursor to the end after filling the field. A null title leaves the field empty
     * with the cursor at 0.
     */
    private fun onTitleChanged(title: String?) {
        requireView().findViewById<EditText>(R.id.edtName).apply {
            setText(title)
            setSelection(text.length)
        }
    }

}

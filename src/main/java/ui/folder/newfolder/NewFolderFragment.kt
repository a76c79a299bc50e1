/*
 * Shows a form for naming a new folder and returns the created folder's id to the hosting
 * activity. The create button hands the field's text to the view model. The view model publishes
 * the result on createdFolder, which this fragment observes. A non-null folder then shows a toast,
 * sets RESULT_OK with a "folder_id" extra and finishes the activity. Cancel finishes the activity
 * without setting a result here. The view lookups below go through requireView(), so they work
 * only while the fragment's view exists.
 */
package ui.folder.newfolder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.garverex.control.R
import app.base.BaseFragment
import app.music.model.Folder
import app.util.showToast
import org.koin.android.ext.android.inject
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

// View lookups (the Kotlin Android Extensions' synthetic properties, which no longer compile).
private val Fragment.folderNameField: EditText get() = requireView().findViewById(R.id.folderNameField)!!
/**
 * Each access runs findViewById again and throws if the view is gone or the id is absent from the
 * inflated layout.
 */
private val Fragment.buttonCancel: View get() = requireView().findViewById(R.id.buttonCancel)!!
private val Fragment.buttonCreate: View get() = requireView().findViewById(R.id.buttonCreate)!!
private val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)!!

class NewFolderFragment : BaseFragment() {
    /**
     * Without this rename, the property's JVM getter would be getViewModel() and clash with the
     * override below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: NewFolderViewModel by inject()
    /**
     * Gives the base class the same injected instance this fragment observes.
     */
    override fun getViewModel(): NewFolderViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_new_folder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        folderNameField.requestFocus()
        buttonCancel.setOnClickListener(this::onCancelClick)
        buttonCreate.setOnClickListener(this::onSubmitClick)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The fragment is the lifecycle owner, so each folder posted while it is active reaches
        // onFolderCreated.
        viewModel.createdFolder.observe(this, this::onFolderCreated)
    }

    private fun onCancelClick(view: View) {
        activity?.finish()
    }

    private fun onSubmitClick(view: View) {
        // The text is passed as typed, with no trimming or empty check in this class.
        viewModel.createFolder(folderNameField.text.toString())
    }

    private fun onFolderCreated(folder: Folder?) {
        // A null value is ignored, leaving the screen open.
        folder?.let {
            showToast(requireContext(), getString(R.string.folder_created))

            val intent = Intent()
            // The caller reads the new folder's id from this "folder_id" extra.
            intent.putExtra("folder_id", folder.folderId)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    companion object
}

/*
 * Screen for renaming a folder. It reuses the new-folder layout, relabels its title, subtitle and
 * button for renaming, and hands the typed name to RenameFolderViewModel. The view model supplies
 * the starting name through titleLiveData and reports a successful rename through resultLiveData,
 * which closes the hosting activity; Cancel closes the activity too.
 */
package ui.renamefolder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseFragment
import com.garverex.control.R
import org.koin.android.ext.android.getKoin
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

// View lookups (the Kotlin Android Extensions' synthetic properties, which no longer compile).
private val Fragment.tvTitle: TextView get() = requireView().findViewById(R.id.tvTitle)!!
/**
 * Each of these properties runs findViewById again on every access. It throws if the fragment's
 * view is not created yet or if the id is missing from the layout.
 */
private val Fragment.tvSubtitle: TextView get() = requireView().findViewById(R.id.tvSubtitle)!!
private val Fragment.btnSave: Button get() = requireView().findViewById(R.id.buttonCreate)!!
private val Fragment.etTitle: EditText get() = requireView().findViewById(R.id.folderNameField)!!
private val Fragment.btnCancel: View get() = requireView().findViewById(R.id.buttonCancel)!!
private val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)!!

class RenameFolderFragment : BaseFragment() {
    /**
     * The JVM getter is renamed so that this private property does not clash with the
     * getViewModel() override below. The instance is fetched from Koin on first use.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: RenameFolderViewModel by lazy {
        getKoin().get<RenameFolderViewModel>()
    }
    override fun getViewModel(): RenameFolderViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_new_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle.text =
            getString(R.string.rename_folder)
        tvSubtitle.text =
            getString(R.string.rename_folder_subtitle)
        btnSave.text =
            getString(R.string.save)

        etTitle.requestFocus()

        btnCancel.setOnClickListener {
            activity?.finish()
        }

        // The field's current text is passed exactly as typed, untrimmed and possibly empty.
        btnSave.setOnClickListener {
            viewModel.savePlaylist(
                etTitle.text.toString()
            )
        }

        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.resultLiveData.observe(this) {
            activity?.finish()
        }
        viewModel.titleLiveData.observe(this) {
            etTitle.setText(it)
            // Moves the cursor to the end of the restored name; after "Road trip" it sits at index
            // 9.
            etTitle.setSelection(
                etTitle.text.length
            )
        }
    }

    companion object {
        /**
         * RenameFolderViewModel.loadArgs reads these keys. The id is required there, while the
         * title only seeds the field.
         */
        const val ARG_FOLDER_ID = "folder_id"
        const val ARG_FOLDER_TITLE = "folder_title"
    }
}

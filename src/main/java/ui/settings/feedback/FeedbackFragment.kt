/*
 * Collects a feedback type and a message on one screen and hands them to FeedbackViewModel. The
 * type is set each time the radio choice changes, the message only when it is sent, and the screen
 * closes when feedbackSent fires.
 */
package ui.settings.feedback

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import com.garverex.control.R
import org.koin.android.ext.android.inject

/** Send feedback: a type (bug or suggestion) and a message; once the server has it, goes back. */
class FeedbackFragment : BaseFragment(R.layout.fragment_feedback) {

    /**
     * Renames the property's JVM getter so that it does not clash with the getViewModel override
     * below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: FeedbackViewModel by inject()
    override fun getViewModel(): FeedbackViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any choice other than the suggestion button counts as bug.
        view.findViewById<RadioGroup>(R.id.feedbackType)!!.setOnCheckedChangeListener { _, checkedId ->
            viewModel.setFeedbackType(if (checkedId == R.id.typeSuggestion) "suggestion" else "bug")
        }
        view.findViewById<View>(R.id.btnSend)!!.setOnClickListener {
            val message = view.findViewById<EditText>(R.id.edtFeedback)!!.text.toString()
            // A blank or whitespace-only message is ignored.
            if (message.isNotBlank()) {
                viewModel.sendFeedback(message)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.feedbackSent.observe(viewLifecycleOwner) { findNavController().navigateUp() }
    }
}

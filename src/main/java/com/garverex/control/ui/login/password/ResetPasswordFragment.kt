/*
 * The reset-password screen. A tap checks the email field and asks ResetPasswordViewModel to send
 * the link, and the screen closes when resetDone fires. The view model comes from Koin and is
 * handed to BaseFragment through getViewModel.
 */
package com.garverex.control.ui.login.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import com.garverex.control.R
import org.koin.android.ext.android.inject
import password.ResetPasswordViewModel

/**
 * Asks for the account's email and sends the reset link; goes back to log-in once it is sent.
 */
class ResetPasswordFragment : BaseFragment() {

    /**
     * JvmName renames this property's getter so that it does not clash with the getViewModel
     * override below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: ResetPasswordViewModel by inject()
    override fun getViewModel(): ResetPasswordViewModel = viewModel

    override fun getTopInset(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reset_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val email = view.findViewById<EditText>(R.id.edtEmail)!!
        view.findViewById<Button>(R.id.btnReset)!!.setOnClickListener {
            // An empty field shows an error on the field and sends nothing. The text is not
            // trimmed, so a field of spaces passes.
            if (email.text.isEmpty()) {
                email.error = getString(R.string.enter_email)
            } else {
                viewModel.resetPassword(email.text.toString())
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // navigateUp pops this screen off the navigation graph.
        viewModel.resetDone.observe(viewLifecycleOwner, Observer { findNavController().navigateUp() })
    }
}

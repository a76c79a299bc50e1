/*
 * The sign-up screen. The button reads the form, checks the required fields in order and passes
 * the values to RegisterViewModel.signUp. When signUpDone fires, the welcome activity is started
 * and the graph moves on, so both happen only after the account exists.
 */
package com.garverex.control.ui.login.register

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.register.RegisterViewModel
import com.garverex.control.R
import com.garverex.control.ui.login.SignupWelcomeActivity
import org.koin.android.ext.android.inject

/**
 * The sign-up form. Once the account is made, the sign-up welcome opens over the onboarding
 * avatar step.
 */
class RegisterFragment : BaseFragment() {

    /**
     * JvmName gives this property's getter a separate name from the getViewModel override.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: RegisterViewModel by inject()
    override fun getViewModel(): RegisterViewModel = viewModel

    override fun getTopInset(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_register, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is passed along so that the submit reads the fields of this layout.
        view.findViewById<Button>(R.id.btnSignUp)!!.setOnClickListener { submitSignUp(view) }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.signUpDone.observe(viewLifecycleOwner, Observer { onSignUpDone() })
    }

    /**
     * The first empty required field gets an error and stops the submit. The phone is optional.
     */
    private fun submitSignUp(view: View) {
        val username = view.findViewById<EditText>(R.id.edtUsername)!!
        val email = view.findViewById<EditText>(R.id.edtEmail)!!
        val password = view.findViewById<EditText>(R.id.edtPassword)!!
        // The order of this list is the order of checking: username, then email, then password.
        // With all three empty, only the username shows an error.
        val required = listOf(
            username to R.string.enter_username,
            email to R.string.enter_email,
            password to R.string.enter_password
        )
        for ((field, error) in required) {
            if (field.text.isEmpty()) {
                field.error = getString(error)
                // Returning here leaves the later fields without errors, and signUp is not called.
                return
            }
        }
        val phone = view.findViewById<EditText>(R.id.edtPhone)!!.text.toString()
        // An empty phone is sent as null. The other fields are sent as typed, without trimming.
        viewModel.signUp(username.text.toString(), email.text.toString(), password.text.toString(), phone.ifEmpty { null })
    }

    private fun onSignUpDone() {
        // startActivity does not block, so the navigate call below still runs on this fragment.
        startActivity(Intent(requireContext(), SignupWelcomeActivity::class.java))
        findNavController().navigate(R.id.action_registerFragment_to_artistArtworkFragment)
    }
}

/*
 * The first screen of the log-in flow: two buttons, each moving the navigation graph along its own
 * action.
 */
package com.garverex.control.ui.login.welcome

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.garverex.control.R

/**
 * Start of the log-in graph: leads to the sign-up form or to the log-in form.
 */
class WelcomeFragment : Fragment(R.layout.fragment_welcome) {

    /**
     * The Fragment constructor inflates the layout, so the buttons are looked up here once the
     * view exists. The !! throws at once if either id is missing from the layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnSignUp)!!.setOnClickListener {
            findNavController().navigate(R.id.action_welcomeFragment_to_registerFragment)
        }
        view.findViewById<Button>(R.id.btnLogin)!!.setOnClickListener {
            findNavController().navigate(R.id.action_welcomeFragment_to_loginFragment)
        }
    }
}

/*
 * Activity for the signup welcome screen whose createFragment override returns a new
 * SignupWelcomeFragment on each call.
 */
package com.garverex.control.ui.login;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseActivity;

public final class SignupWelcomeActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected Fragment createFragment() {
        return new SignupWelcomeFragment();
    }
}

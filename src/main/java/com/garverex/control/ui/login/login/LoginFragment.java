/*
 * Login screen backed by a LoginViewModel that is fetched lazily from Koin through
 * LoginViewModelProvider. onViewCreated pre-fills the username from the view model, builds the
 * two-colour forgot-password text, focuses the first field that still needs input, asks for the
 * keyboard, and wires the login and forgot-password clicks. A login click checks that both fields
 * are non-empty before calling the view model's login. observeViewModel then reacts to the success
 * signal by starting MainActivity and finishing this activity, and to an error message by showing
 * an error toast. Views are cached per view lifecycle and cleared in onDestroyView.
 */
package com.garverex.control.ui.login.login;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.main.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.ToastType;
import app.util.UtilsKt;

import app.base.BaseFragment;

import app.login.LoginViewModel;

import app.navigation.ResourceIds;

public final class LoginFragment extends BaseFragment {
    /**
     * Holds the view model; it is resolved only on the first getViewModel call, so the container
     * is not queried while the fragment is being constructed.
     */
    private final Lazy<LoginViewModel> viewModel$delegate;
    public Map<Integer, View> viewCache;

    public LoginFragment() {
        super(0, 1, null);
        this.viewCache = new LinkedHashMap();
        // A null qualifier and null parameters request the LoginViewModel definition with no
        // qualifier and no extra arguments.
        LoginViewModelProvider provider = new LoginViewModelProvider(this, null, null);
        this.viewModel$delegate = LazyKt.lazy(provider);
    }

    /**
     * The username is checked first; if it is empty, the error goes on that field and the password
     * is not read, so at most one field error is set per click. Values are passed as typed, with
     * no trimming.
     */
    private final void submitLogin() {
        String userId = ((EditText) this.findCachedView(ResourceIds.edtUsername)).getText().toString();
        boolean empty = userId.length() == 0;
        if (empty) {
            ((EditText) this.findCachedView(ResourceIds.edtUsername)).setError("Enter username");
            return;
        }
        String password = ((EditText) this.findCachedView(ResourceIds.edtPassword)).getText().toString();
        boolean emptyPass = password.length() == 0;
        if (emptyPass) {
            ((EditText) this.findCachedView(ResourceIds.edtPassword)).setError("Enter password");
            return;
        }
        this.getViewModel().login(userId, password);
    }

    /**
     * Finishing the current activity after starting MainActivity removes the login activity, so
     * back from MainActivity does not land here. A null getActivity, as when the fragment is
     * detached, skips the finish.
     */
    private static final void onLoginSuccess(LoginFragment fragment, Unit unit) {
        Intent mainIntent = new Intent(fragment.getActivity(), MainActivity.class);
        fragment.startActivity(mainIntent);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The view model's message text is shown unchanged as an error-type toast.
     */
    private static final void onLoginError(LoginFragment fragment, String message) {
        Context context = fragment.requireContext();
        UtilsKt.showToast(context, message, null, ToastType.ERROR, null);
    }

    private static final void onLoginClicked(LoginFragment fragment, View view) {
        fragment.submitLogin();
    }

    private static final void onForgotPasswordClicked(LoginFragment fragment, View view) {
        androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigate(R.id.action_loginFragment_to_resetPasswordFragment, null, null);
    }

    /**
     * Using getViewLifecycleOwner ties both observers to the view's lifetime rather than the
     * fragment's.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        final LoginFragment fragment = this;
        this.getViewModel().getLoginSuccess().observe(getViewLifecycleOwner(), (wrapped) -> {
                onLoginSuccess(fragment, wrapped);
            });
        this.getViewModel().getErrorMessage().observe(getViewLifecycleOwner(), (wrapped) -> {
                onLoginError(fragment, wrapped);
            });
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EditText) this.findCachedView(ResourceIds.edtUsername)).setText(this.getViewModel().getUserId());

        // "Forgot password?" followed by the reset link in white.
        TextView tvForgotPass = (TextView) this.findCachedView(ResourceIds.tvForgotPassword);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.getString(R.string.forgotpass));
        spannableStringBuilder.append(" ");
        Resources resources = this.getResources();
        Context context = this.getContext();
        Resources.Theme theme = context == null ? null : context.getTheme();
        int color = androidx.core.content.res.ResourcesCompat.getColor(resources, R.color.white, theme);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(this.getString(R.string.resetpass));
        // The span runs from the length before the append to the end, so it covers only the reset
        // text. For example, a 17-character prefix gives a span from 17 to the end.
        spannableStringBuilder.setSpan(foregroundColorSpan, length, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvForgotPass.setText(new SpannedString(spannableStringBuilder));

        CharSequence text = ((EditText) this.findCachedView(ResourceIds.edtUsername)).getText();
        boolean empty = text.length() == 0;
        // An empty username field gets focus; otherwise a name is already present, so the password
        // field is focused.
        View focusTarget = empty ? (View) this.findCachedView(ResourceIds.edtUsername) : (View) this.findCachedView(ResourceIds.edtPassword);
        focusTarget.requestFocus();

        // SHOW_IMPLICIT is a request the system may ignore; a null service simply skips showing
        // the keyboard.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusTarget, InputMethodManager.SHOW_IMPLICIT);
        }

        final LoginFragment fragment = this;
        Button btnLogin = (Button) this.findCachedView(ResourceIds.btnLogin);
        btnLogin.setOnClickListener((v) -> {
                onLoginClicked(fragment, v);
            });
        // This is the same view as tvForgotPass above, fetched again from the cache, so the whole
        // line is clickable and not only the white reset part.
        TextView tvForgotPassAction = (TextView) this.findCachedView(ResourceIds.tvForgotPassword);
        tvForgotPassAction.setOnClickListener((v) -> {
                onForgotPasswordClicked(fragment, v);
            });
    }

    @Override
    protected int getTopInset() {
        return 0;
    }

    /**
     * Searches the fragment's root view; misses are not cached, and the result is null when there
     * is no view or no match.
     */
    public View findCachedView(int i2) {
        Map<Integer, View> map = this.viewCache;
        View viewFindViewById = map.get(i2);
        if (viewFindViewById == null) {
            View view = this.getView();
            View viewFindViewById2 = view == null ? null : view.findViewById(i2);
            if (viewFindViewById2 != null) {
                map.put(i2, viewFindViewById2);
            }
            viewFindViewById = viewFindViewById2;
        }
        return viewFindViewById;
    }

    @Override
    protected LoginViewModel getViewModel() {
        // The first call runs LoginViewModelProvider.invoke; later calls return the same stored
        // instance.
        return (LoginViewModel)this.viewModel$delegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, so the cached views are dropped once their hierarchy is gone and a new
        // view starts with an empty map.
        this.clearViewCache();
    }
}

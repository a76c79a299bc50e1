package com.garverex.control.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.editprofile.EditProfileActivity;
import com.garverex.control.ui.main.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.auth.AuthManager;
import kotlin.jvm.internal.Reflection;
import stubs.StubServer;

/** The log-in, sign-up and edit-profile jobs, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FirebaseStandIn.ShadowFirebaseMessaging.class, FirebaseStandIn.ShadowFirebaseInstallations.class})
public class LoginScreensTest {
    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // TODO point the app at server.baseUrl()
        userId = server.createUser("Ada", "ada@example.com", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInLandsOnMainScreenWithAccount() {
        LoginActivity activity = openLogIn();
        logIn(activity, "ada@example.com", "secret1");
        waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String type = activity.getString(R.string.account_type);
        assertEquals(1, AccountManager.get(activity).getAccountsByType(type).length);
    }

    @Test
    public void wrongPasswordKeepsLogInWithServerMessage() {
        LoginActivity activity = openLogIn();
        logIn(activity, "ada@example.com", "wrong");
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Wrong email or password", text.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, AccountManager.get(activity).getAccountsByType(activity.getString(R.string.account_type)).length);
    }

    @Test
    public void emptyUsernameShowsItsError() {
        LoginActivity activity = openLogIn();
        logIn(activity, "", "secret1");

        EditText username = activity.findViewById(R.id.edtUsername);
        assertEquals("Enter username", username.getError().toString());
    }

    @Test
    public void signUpCreatesUser() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnSignUp).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edtUsername)).setText("Grace");
        ((EditText) activity.findViewById(R.id.edtEmail)).setText("grace@example.com");
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("secret2");
        activity.findViewById(R.id.btnSignUp).performClick();
        waitUntil(() -> activity.findViewById(R.id.sp_select_image) != null);

        server.signIn("grace@example.com", "secret2");
        assertEquals(SignupWelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileEditReachesServer() throws Exception {
        String token = server.signIn("ada@example.com", "secret1");
        AuthManager authManager = (AuthManager) GlobalContext.get().getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null);
        authManager.saveSession("Ada", token, userId);
        Activity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.editEmail);
        waitUntil(() -> email.getText().length() > 0);

        ((EditText) activity.findViewById(R.id.editOccupation)).setText("Composer");
        activity.findViewById(R.id.textSave).performClick();
        waitUntil(activity::isFinishing);

        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "users/" + userId).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"occupation\":\"Composer\""));
        }
    }

    private LoginActivity openLogIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();
        idle();
        return activity;
    }

    private void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edtUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

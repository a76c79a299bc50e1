/*
 * Drives the log-in, sign-up and edit-profile activities in Robolectric against a DataTestEnv that
 * is created before each test and closed after it. Results are read from toasts, field errors,
 * started intents, AccountManager and the server's HTTP endpoints. FirebaseStandIn.offline is a
 * static switch that one test turns on, and tearDown resets it so later tests get a push token
 * again. Server answers come back on other threads, so waitUntil idles the main looper and sleeps
 * in 20 ms steps until a condition holds, failing after ten seconds.
 */
package com.garverex.control.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.editprofile.EditProfileActivity;
import com.garverex.control.ui.login.crop.CropAvatarActivity;
import com.garverex.control.ui.main.MainActivity;

import androidx.appcompat.app.AlertDialog;

import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import auth.AuthManager;
import app.di.DataTestEnv;
import kotlin.jvm.internal.Reflection;

/** The log-in, sign-up and edit-profile jobs, through ControlApplication against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Supplies the server, the user id and the AuthManager that the checks use.
     */
    private DataTestEnv env;

    @Before
    public void setUp() {
        env = new DataTestEnv();
    }

    @After
    public void tearDown() {
        // The switch is static, so it is reset here, which runs after a failed test too; otherwise
        // later tests would also see getToken fail.
        FirebaseStandIn.offline = false;
        env.close();
        // Each test gets a new ControlApplication, which starts Koin again.
        GlobalContext.stop();
    }

    @Test
    public void logInLandsOnMainScreenWithAccount() {
        // Clears the session in env's AuthManager so the log-in starts without one.
        env.getAuth().clear();
        LoginActivity activity = openLogIn();
        logIn(activity, DataTestEnv.EMAIL, DataTestEnv.PASSWORD);
        // Success is seen as the activity finishing. Then exactly one account of the app's type
        // must exist, and AuthManager must hold env's user id.
        waitUntil(activity::isFinishing);

        assertEquals(1, accounts(activity));
        assertEquals(env.getUserId(), get(AuthManager.class).getUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordKeepsLogInWithServerMessage() {
        env.getAuth().clear();
        LoginActivity activity = openLogIn();
        logIn(activity, DataTestEnv.EMAIL, "wrong");
        // A failed log-in shows a toast and does not finish the activity.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong email or password", toastText());
        assertFalse(activity.isFinishing());
        assertEquals(0, accounts(activity));
    }

    @Test
    public void unreachablePushTokenShowsErrorOnLogInAndSignUp() {
        env.getAuth().clear();
        // With offline set, the FirebaseMessaging shadow fails getToken with an IOException, so
        // log-in and sign-up must both end in the generic error toast.
        FirebaseStandIn.offline = true;
        LoginActivity activity = openLogIn();
        logIn(activity, DataTestEnv.EMAIL, DataTestEnv.PASSWORD);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error), toastText());
        assertEquals(0, accounts(activity));

        // Drops the first toast so that the wait below sees only the one from sign-up.
        ShadowToast.reset();
        LoginActivity signUp = signUpAsGrace();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(signUp.getString(R.string.error), toastText());
    }

    private static String toastText() {
        // Reads the text from the latest toast's own view, through its R.id.text child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void emptyUsernameShowsItsError() {
        LoginActivity activity = openLogIn();
        // There is no wait here, so the field error must already be set by the time the click
        // returns.
        logIn(activity, "", DataTestEnv.PASSWORD);

        EditText username = activity.findViewById(R.id.edtUsername);
        assertEquals("Enter username", username.getError().toString());
    }

    @Test
    public void signUpCreatesUserThenShowsWelcomeAndAvatarStep() {
        LoginActivity activity = signUpAsGrace();
        // The avatar-selection view marks that sign-up went through; the new credentials must then
        // work on the server.
        waitUntil(() -> activity.findViewById(R.id.sp_select_image) != null);

        // A non-null token from signIn shows that the server accepts the new user's password.
        assertNotNull(env.getStub().signIn("grace@example.test", "secret2"));
        assertEquals(SignupWelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileEditReachesServer() throws Exception {
        // A non-empty email field marks that the profile has loaded into the form.
        Activity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.editEmail);
        waitUntil(() -> email.getText().length() > 0);

        ((EditText) activity.findViewById(R.id.editOccupation)).setText("Composer");
        activity.findViewById(R.id.textSave).performClick();
        waitUntil(activity::isFinishing);

        // Reads the user straight from the server's users endpoint with the saved bearer token, so
        // the check does not go through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(env.getStub().baseUrl() + "users/" + env.getUserId()).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + env.getAuth().getAuthToken());
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("Composer", new JSONObject(body).getString("occupation"));
    }

    @Test
    @Config(shadows = MatrixStandIn.class)
    public void pickedAndCroppedAvatarReachesServer() throws Exception {
        // 100x100: Robolectric's legacy BitmapFactory makes a 100x100 bitmap when uCrop decodes the
        // descriptor a second time (left at its end by the first read), so the picture stays true.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitUntil(() -> ((EditText) edit.findViewById(R.id.editEmail)).getText().length() > 0);
        // The photo tap opens a dialog whose first item starts a picker for result; the picker is
        // answered with the temp file's uri.
        edit.findViewById(R.id.layoutPhoto).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Receiving the picked image makes the edit screen start the cropper for result, and that
        // intent is used to build CropAvatarActivity directly.
        Intent cropping = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropAvatarActivity.class, cropping).setup().get();
        // Waits until the crop view has decoded the picture before confirming.
        waitUntil(() -> ((UCropView) crop.findViewById(R.id.ucrop)).getCropImageView().getDrawable() != null);
        crop.findViewById(R.id.sp_done).performClick();
        waitUntil(crop::isFinishing);
        // The cropper's result code and intent are handed back to the edit screen as a normal
        // return would do, and saving then sends the avatar.
        shadowOf(edit).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        edit.findViewById(R.id.textSave).performClick();
        waitUntil(edit::isFinishing);

        // Fetches the stored avatar from the server and compares only its first two bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(env.getStub().baseUrl() + "media/avatar/" + env.getUserId()).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + env.getAuth().getAuthToken());
        byte[] avatar = connection.getInputStream().readAllBytes();
        assertEquals((byte) 0xFF, avatar[0]);
        assertEquals((byte) 0xD8, avatar[1]);
    }

    private static <T> T get(Class<T> type) {
        return GlobalContext.get().getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private static int accounts(Activity activity) {
        // Counts only accounts of the app's account type, so other accounts on the device do not
        // change the result.
        return AccountManager.get(activity).getAccountsByType(activity.getString(R.string.account_type)).length;
    }

    private static LoginActivity openLogIn() {
        // The start screen's btnLogin opens the form, and logIn taps the same id again to submit
        // it.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();
        idle();
        return activity;
    }

    /** Opens the sign-up form and sends it filled in for Grace. */
    private static LoginActivity signUpAsGrace() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first btnSignUp tap opens the form, and idle runs its queued work before the fields
        // are filled; the second tap submits.
        activity.findViewById(R.id.btnSignUp).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edtUsername)).setText("Grace");
        ((EditText) activity.findViewById(R.id.edtEmail)).setText("grace@example.test");
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("secret2");
        activity.findViewById(R.id.btnSignUp).performClick();
        return activity;
    }

    private static void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edtUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        // There is no idle here; callers wait for the outcome themselves.
        activity.findViewById(R.id.btnLogin).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The deadline is checked before each round, so a condition that never holds fails after
        // about ten seconds, while the 20 ms sleep gives server threads time to post their
        // results.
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

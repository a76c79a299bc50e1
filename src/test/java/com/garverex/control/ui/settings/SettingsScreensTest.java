/*
 * Drives the settings screens reached from MainActivity's toolbar avatar under Robolectric, with a
 * fixed tall screen configuration. Each change is checked on the StubServer, in AccountManager or
 * in the latest toast. Each test gets its own server and user. Sign-in waits for signedInMain, so
 * a test can first set server state such as a storage limit or a subscription. Helpers find shown
 * views by exact text and click their parent. waitUntil advances the main looper until a check
 * holds, within a 10-second deadline. status and get read the server directly with the saved
 * token.
 */
package com.garverex.control.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.di.TestEnvKt;
import auth.AuthManager;

import com.garverex.control.R;
import com.garverex.control.data.repository.UserRepository;
import com.garverex.control.service.fcm.ControlFirebaseMessagingService;
import com.garverex.control.ui.login.LoginActivity;
import com.garverex.control.ui.main.MainActivity;
import com.garverex.control.ui.settings.storage.SegmentedProgressBar;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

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

import stubs.StubServer;
import storage.StorageInfo;

/** The settings jobs, from the main screen's avatar, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1000dp")
public class SettingsScreensTest {
    private StubServer server;
    private String userId;
    /**
     * Set only by signIn, so status and get send "Bearer null" in a test that never signed in.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestEnvKt.startStubServer();
        userId = server.createUser("Ada", "ada@example.test", "secret1");
        TestEnvKt.startHost();
        TestEnvKt.bindPlaybackService();
    }

    @After
    public void tearDown() {
        GlobalContext.stop();
        server.stop();
    }

    @Test
    public void logoutReturnsToLoginWithAccountGone() throws Exception {
        MainActivity activity = openSettings();
        clickRow(activity, R.string.logout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The account type comes from the app's own resources, so the lookup matches the accounts
        // the app registers.
        String type = activity.getString(R.string.account_type);
        waitUntil(() -> AccountManager.get(activity).getAccountsByType(type).length == 0);
        // The token still holds its sign-in value, so a 401 means the server no longer accepts
        // that session.
        waitUntil(() -> status("me") == 401);
    }

    @Test
    public void notificationToggleReachesServer() throws Exception {
        MainActivity activity = openSettings();
        clickRow(activity, R.string.notifications);
        String title = activity.getString(R.string.notification_playlist_shared);
        // The view found by the title is cast to SwitchCompat next, so the title must be the
        // switch's own text.
        waitUntil(() -> findWithText(activity.findViewById(android.R.id.content), title) != null);

        ((SwitchCompat) findWithText(activity.findViewById(android.R.id.content), title)).performClick();

        // An exact substring with no spaces, so other JSON spacing or field order keeps this
        // waiting until the timeout.
        waitUntil(() -> get("me/notifications").contains("\"type\":\"playlist_shared\",\"enabled\":true"));
    }

    @Test
    public void feedbackIsSent() {
        MainActivity activity = openSettings();
        clickRow(activity, R.string.help_feedback);
        clickRow(activity, R.string.send_feedback);
        ((EditText) activity.findViewById(R.id.edtFeedback)).setText("The player skips");
        activity.findViewById(R.id.btnSend).performClick();

        // Sending succeeds when the screen returns to the help destination.
        waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.helpFragment);
    }

    @Test
    public void storageBarShowsStoredSizes() {
        // A 1000-byte limit and a 300-byte song should give the bar the values 300, 0 and 1000,
        // compared through StorageInfo's equals.
        server.setStorageLimit(userId, 1000);
        server.addSong(userId, "Song", new byte[300], "audio/mpeg");
        MainActivity activity = openSettings();
        clickRow(activity, R.string.storage);

        SegmentedProgressBar bar = activity.findViewById(R.id.storageBar);
        waitUntil(() -> bar.getInfo() != null);
        assertEquals(new StorageInfo(300.0, 0.0, 1000.0), bar.getInfo());
    }

    @Test
    public void subscriptionExpiryPushedMakesUploadShowPlanPrompt() {
        // The subscription starts active, and the test waits until the repository reports it so,
        // before changing it.
        server.setSubscription(userId, "control-solo", true, false, null);
        MainActivity activity = signedInMain();
        UserRepository users = GlobalContext.get().getKoin().getRootScope()
                .get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(UserRepository.class), null, null);
        waitUntil(users::isSubscriptionActive);
        // The server's subscription is switched off with a Date(0) timestamp, but nothing in the
        // app learns of it until the push below.
        server.setSubscription(userId, "control-solo", false, false, new Date(0));
        // The push is delivered by calling the service's onMessageReceived directly with a message
        // whose type is subscription_changed.
        Robolectric.setupService(ControlFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", "subscription_changed").build());
        waitUntil(() -> !users.isSubscriptionActive());

        // With the subscription inactive, the upload action shows a toast instead of starting an
        // upload.
        activity.onUploadClick();

        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.SUBSCRIPTION_EXPIRED), text.getText().toString());
    }

    @Test
    public void aboutShowsVersion() {
        MainActivity activity = openSettings();
        clickRow(activity, R.string.about);

        // The expected text must match exactly, so a build with another version name or code fails
        // here after the timeout.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.versionText)).getText().toString().equals("Version 1.0 (1)"));
    }

    private void signIn() {
        token = server.signIn("ada@example.test", "secret1");
        AuthManager auth = GlobalContext.get().getKoin().getRootScope()
                .get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AuthManager.class), null, null);
        auth.saveSession("Ada", token, userId);
    }

    private MainActivity signedInMain() {
        signIn();
        // setup runs the activity through create, start and resume; the idle after it runs
        // main-thread work posted during start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Settings open from the toolbar's avatar, which the library tab shows; the library tab waits
     * for LibraryFragment to join the build, so the avatar is clicked on the start tab.
     */
    private MainActivity openSettings() {
        MainActivity activity = signedInMain();
        activity.findViewById(R.id.avatar).performClick();
        // Waits for navigation to settle on settingsFragment before a test looks for rows.
        waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.settingsFragment);
        return activity;
    }

    /**
     * Finds the shown title, then clicks its direct parent. performClick on a view without a click
     * listener does nothing, so the row's listener must sit on that parent.
     */
    private static void clickRow(Activity activity, int titleRes) {
        String title = activity.getString(titleRes);
        waitUntil(() -> findWithText(activity.findViewById(android.R.id.content), title) != null);
        View row = findWithText(activity.findViewById(android.R.id.content), title);
        ((View) row.getParent()).performClick();
        idle();
    }

    private static View findWithText(View view, String text) {
        // Unlike PlaylistJobsTest's finder, isShown skips hidden copies of a title; contentEquals
        // compares with the TextView's CharSequence directly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static NavController navController(Activity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private int status(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // Returns the status without reading the body, so codes such as 401 come back as values
        // rather than exceptions.
        return connection.getResponseCode();
    }

    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // getInputStream throws for error statuses, and waitUntil wraps that at once into an
        // AssertionError instead of retrying.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike BooleanSupplier, a check may throw checked exceptions, as status and get do.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the check holds; the server answers on other threads. */
    private static void waitUntil(Check check) {
        // A 10-second real-time deadline. The check runs before any idling, so one that already
        // holds returns at once. Each failing round idles the looper and sleeps 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!check.holds()) {
                if (System.currentTimeMillis() > end) {
                    // AssertionError is an Error, not an Exception, so the catch below lets this
                    // timeout pass through unwrapped.
                    throw new AssertionError("timed out");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the check or from the sleep's interruption ends the wait at once
            // as a failed assertion.
            throw new AssertionError(e);
        }
    }
}

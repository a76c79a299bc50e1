/*
 * Tests MainActivity's start-up under Robolectric against one StubServer shared by the whole
 * class. The server is started once before all tests with a single user and stopped after the last
 * one. Before each test, TestEnvKt starts the host and binds the playback service. After each
 * test, Koin is stopped. The test that expects LoginActivity runs with no saved account. The other
 * two first save a session through the AuthManager taken from Koin, then build the activity fully
 * and read where navigation landed.
 */
package com.garverex.control.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.navigation.Navigation;

import app.di.TestEnvKt;
import auth.AuthManager;

import com.garverex.control.R;
import com.garverex.control.ui.login.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** The app's start: ControlApplication, then MainActivity (the launcher) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestEnvKt.startStubServer();
        server.createUser("Ada", "ada@example.test", "secret1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void bindPlaybackService() {
        TestEnvKt.startHost();
        TestEnvKt.bindPlaybackService();
    }

    @After
    public void stopKoin() {
        // Each test gets a new ControlApplication, which starts Koin again.
        GlobalContext.stop();
    }

    /** Signs in as the app's log-in does: the session's tokens and the account are saved. */
    private static void signIn() {
        String token = server.signIn("ada@example.test", "secret1");
        // AuthManager is a Kotlin type, so the lookup in Koin's root scope takes its KClass, built
        // here through Reflection; the two nulls pass no qualifier and no parameters.
        AuthManager auth = GlobalContext.get().getKoin().getRootScope()
                .get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AuthManager.class), null, null);
        // The one token from the server's sign-in fills both token arguments.
        auth.saveLogin("ada@example.test", token, token);
    }

    private static int currentDestination(MainActivity activity) {
        // Idling the main looper first runs pending navigation, so the destination read here is
        // the settled one, not the one before a queued navigate.
        shadowOf(Looper.getMainLooper()).idle();
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void withoutAccountStartsOnLogin() {
        // A finish() from onCreate ends the activity there (Robolectric's setup() would go on to start it).
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();

        // getNextStartedActivity hands back the oldest started intent not yet read, which here
        // must be the one aimed at LoginActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withAccountOpensMainScreenWithTabs() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BottomNavigation tabs = activity.findViewById(R.id.bottomNavigation);
        // The bar holds three tab views, and the first is selected on a fresh start, matching the
        // homeFragment destination.
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(R.id.homeFragment, currentDestination(activity));

        // The middle tab opens the compose modal instead of a destination.
        tabs.getChildAt(1).performClick();
        assertTrue(((ComposeModal) activity.findViewById(R.id.composeModal)).getVisible());
        // Checking the destination again shows the middle tab's click left navigation where it
        // was.
        assertEquals(R.id.homeFragment, currentDestination(activity));
    }

    @Test
    public void invitationLinkOpensActivityFeed() {
        signIn();
        // The test expects a view intent with an invitation path to land on activityFragment
        // instead of the start tab.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/invitation/abc123"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        assertEquals(R.id.activityFragment, currentDestination(activity));
    }
}

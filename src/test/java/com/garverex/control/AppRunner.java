/*
 * Launches the app under Robolectric against a StubServer and dumps the resulting screen. The run
 * starts the server and the host, can sign in through the LoginViewModel from Koin and wait for a
 * token, then binds the playback service. It opens either a named activity or MainActivity, with
 * an optional navigation destination. After the main looper has run for a while, it follows a
 * finishing activity to the one that activity started, prints the visible view tree, tries to
 * write a PNG and stops the server; stopApp then stops Koin.
 */
package com.garverex.control;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import app.di.TestEnvKt;
import auth.AuthManager;
import app.login.LoginViewModel;

import com.garverex.control.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Runs the app the way its host would, in Robolectric, against the stand-in server, and prints
 * what the screen shows (and writes target/screen.png where native graphics can draw). Skipped
 * unless -Dcontrol.run is given:
 *   mvn -o -pl app test -Dtest=AppRunner -Dcontrol.run [-Dcontrol.signIn] [-Dcontrol.screen=NAME]
 * control.signIn logs in through the app's own log-in (LoginViewModel) as a user it creates on the
 * stand-in; control.screen is a destination id of the main graph (e.g. libraryFragment) or an
 * activity class name to open instead of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // Without the property, the test counts as skipped rather than failed.
        assumeTrue(System.getProperty("control.run") != null);
        StubServer server = TestEnvKt.startStubServer();
        TestEnvKt.startHost();
        try {
            if (System.getProperty("control.signIn") != null) {
                server.createUser("Ada", "ada@example.test", "secret1");
                // Koin is read from Java through its root scope, with a Kotlin class, no qualifier
                // and no parameters.
                LoginViewModel login = GlobalContext.get().getKoin().getRootScope()
                        .get(Reflection.getOrCreateKotlinClass(LoginViewModel.class), null, null);
                AuthManager auth = GlobalContext.get().getKoin().getRootScope()
                        .get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null);
                login.login("ada@example.test", "secret1");
                // Polls for up to 100 rounds of 50 ms looper time plus a 50 ms sleep, so the
                // log-in's main-thread work can resume. If no token appears, the run goes on
                // signed out.
                for (int i = 0; i < 100 && auth.getAuthToken() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    Thread.sleep(50);
                }
            }
            TestEnvKt.bindPlaybackService();
            String screen = System.getProperty("control.screen", "");
            Activity activity;
            // A dot marks a class name; the default empty string opens MainActivity with no
            // navigation.
            if (screen.contains(".")) {
                activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), new Intent()).setup().get();
            } else {
                // As on a device, an activity that finishes in onCreate (no account: log-in instead)
                // is not started.
                org.robolectric.android.controller.ActivityController<MainActivity> main =
                        Robolectric.buildActivity(MainActivity.class).create();
                if (!main.get().isFinishing()) {
                    main.start().postCreate(null).resume().visible();
                }
                activity = main.get();
                // getIdentifier gives 0 for an unknown name, and a 0 skips navigation.
                int id = screen.isEmpty() ? 0 : activity.getResources().getIdentifier(screen, "id", activity.getPackageName());
                if (id != 0 && !activity.isFinishing()) {
                    Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(id);
                }
            }
            // Twenty rounds advance the main looper by 2 s in total and let background replies
            // arrive before the screen is read.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            if (activity.isFinishing()) {
                // Only one hop is followed. The next activity is built from the intent that was
                // started, so that intent's extras reach it.
                Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
                System.out.println(activity.getClass().getSimpleName() + " finished and started " + (next == null ? "nothing" : next.getComponent().getClassName()));
                if (next != null) {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getName());
            print(root, "");
            writePng(root, new File("target/screen.png"));
        } finally {
            server.stop();
        }
    }

    @After
    public void stopApp() {
        // Clears Koin's global context so that another test in the same JVM can start Koin again.
        GlobalContext.stop();
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id has a negative id and gets no name.
        String id = view.getId() > 0 ? "#" + safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }

    private static void writePng(View root, File file) {
        try {
            // A zero-sized root or missing native graphics throws here; any Throwable is reported
            // instead of failing the run.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No PNG: " + e);
        }
    }
}

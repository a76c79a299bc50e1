/*
 * Drives the main screen in Robolectric against a StubServer. Each test creates one user, seeds
 * songs, albums or a subscription on the server, signs the app in through signedInMain, and then
 * acts on real views. Loads and server answers arrive later, so the tests poll with waitUntil,
 * which advances the main looper in 10 ms steps and fails after ten seconds of real time. findText
 * and clickRow locate views by their visible text, and queueTitles reads the playback queue. Both
 * koin and queueTitles resolve from Koin's global context, which tearDown stops after each test.
 */
package com.garverex.control.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.di.TestEnvKt;
import auth.AuthManager;
import app.notification.QueueManager;
import app.search.HomeSection;

import com.garverex.control.data.repository.UserRepository;

import com.garverex.control.R;
import com.garverex.control.ui.main.MainActivity;
import com.garverex.control.ui.search.CustomSearchView;
import com.garverex.control.ui.search.detail.SearchDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Home, search, library, album and profile screens, from the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    /**
     * Assigned in setUp before each test and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Id the server returned for the one user every test acts as; seeding calls and the session
     * saved in signedInMain both use it.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = TestEnvKt.startStubServer();
        userId = server.createUser("Ada", "ada@example.test", "secret1");
        TestEnvKt.startHost();
        TestEnvKt.bindPlaybackService();
    }

    @After
    public void tearDown() {
        // Clearing Koin's global context lets the next test start its own dependency graph; koin
        // lookups made after this point would fail.
        GlobalContext.stop();
        server.stop();
    }

    @Test
    public void emptyHomeStartsUpload() {
        // The test expects the tap on the empty view to start the picker directly, so storage read
        // permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Seeds a subscription for the user; the wait below also needs UserRepository to report it
        // active, so the tap cannot run before the subscription state has loaded.
        server.setSubscription(userId, "control-solo", true, false, null);
        MainActivity activity = signedInMain();
        View empty = activity.findViewById(R.id.empty);
        waitUntil(() -> empty.isShown() && koin(UserRepository.class).isSubscriptionActive());

        empty.performClick();

        // The started intent wraps the real request in EXTRA_INTENT, as a chooser does, and only
        // the wrapped action is checked.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void searchShowsSongAndRecordsIt() {
        // Two songs are seeded so that the filter can be seen: after typing "blue" the other title
        // must disappear.
        server.addSong(userId, "Blue Moon", new byte[10], "audio/mpeg");
        server.addSong(userId, "Red Sky", new byte[10], "audio/mpeg");
        MainActivity activity = signedInMain();
        waitUntil(() -> findText(content(activity), "Red Sky") != null);
        CustomSearchView search = openSearch(activity);

        // The matching song was already visible before the query, so the wait below watches for
        // the non-matching title to vanish; that proves the filter ran.
        search.setQuery("blue", false);
        waitUntil(() -> findText(content(activity), "Red Sky") == null);
        clickRow(activity, "Blue Moon");
        // Tapping one search result queues only that song, not the whole result list.
        assertEquals(List.of("Blue Moon"), queueTitles());
        assertNotNull(findText(content(activity), activity.getString(R.string.songs)));

        search.setQuery("", false);
        // Clearing the query brings up the recent list, and the song tapped above must be on it,
        // which shows the tap was recorded.
        waitUntil(() -> findText(content(activity), activity.getString(R.string.recent_songs)) != null);
        assertNotNull(findText(content(activity), "Blue Moon"));
    }

    @Test
    public void miniPlayerFollowsPlayedSongAndToggles() {
        // A live HLS playlist with no segments yet: the player stays buffering, which counts as playing.
        server.addSong(userId, "Red Sky", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n".getBytes(), "audio/mpeg");
        MainActivity activity = signedInMain();
        View miniPlayer = activity.findViewById(R.id.miniPlayer);
        ImageView button = miniPlayer.findViewById(R.id.btnPlayPause);

        waitUntil(() -> findText(content(activity), "Red Sky") != null);
        openSearch(activity).setQuery("red", false);
        clickRow(activity, "Red Sky");
        // The mini player must be shown and carry the played song's title before its button is
        // checked.
        waitUntil(() -> miniPlayer.isShown() && findText(miniPlayer, "Red Sky") != null);
        // The button icon is compared by the drawable resource it was created from; pause is shown
        // while the player counts as playing. Two taps then return it to pause, so the toggle is
        // checked in both directions.
        waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_mini_player_pause);
        button.performClick();
        waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_mini_player_play);
        button.performClick();
        waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_mini_player_pause);
    }

    @Test
    public void albumFromSearchPlaysItsSongsInOrder() {
        // Every song gets the same pair of tags, and the search below finds "Sky" as a row that
        // opens the album screen.
        for (String title : new String[]{"One", "Two", "Three"}) {
            server.tagSong(server.addSong(userId, title, new byte[10], "audio/mpeg"), "Ada", "Sky");
        }
        server.setSubscription(userId, "control-solo", true, false, null);
        MainActivity activity = signedInMain();
        waitUntil(() -> findText(content(activity), "Three") != null && koin(UserRepository.class).isSubscriptionActive());
        openSearch(activity).setQuery("sky", false);
        clickRow(activity, "Sky");
        // Navigation is checked through the nav controller's current destination id, not through
        // visible views.
        waitUntil(() -> currentDestination(activity) == R.id.albumFragment);
        waitUntil(() -> findText(content(activity), "Three") != null);

        activity.findViewById(R.id.playButton).performClick();

        // queueTitles only waits for a non-empty queue, so this size check makes sure all three
        // songs have been queued before the order is compared.
        waitUntil(() -> queueTitles().size() == 3);
        // The expected order is read from the album list as laid out, so the assertion says that
        // queue order equals display order without fixing any sort order in the test.
        List<String> shown = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String title : new String[]{"One", "Two", "Three"}) {
                if (findText(list.getChildAt(i), title) != null) {
                    shown.add(title);
                }
            }
        }
        assertEquals(shown, queueTitles());
    }

    @Test
    public void searchDetailListsAllMatchesOfOneSection() {
        server.addSong(userId, "Blue Moon", new byte[10], "audio/mpeg");
        MainActivity main = signedInMain();
        waitUntil(() -> findText(content(main), "Blue Moon") != null);
        // The detail screen is built directly with query and section extras rather than reached by
        // a tap; waiting on the main screen first makes sure the seeded song has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                .putExtra("query", "moon").putExtra("section", HomeSection.SONGS);
        Activity detail = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();

        waitUntil(() -> findText(content(detail), "Blue Moon") != null);
    }

    @Test
    public void ownProfileCountsSongsAndListsThem() {
        server.addSong(userId, "Blue Moon", new byte[10], "audio/mpeg");
        MainActivity activity = signedInMain();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        // The profile is opened through the global action with the signed-in user's own id.
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.action_global_userProfileFragment, args);
        // The count view may not exist until the profile screen is in place, so it is null-checked
        // before its text is read; the text must begin with "1 " for the one seeded song.
        waitUntil(() -> activity.findViewById(R.id.txtSongsCount) != null
                && ((TextView) activity.findViewById(R.id.txtSongsCount)).getText().toString().startsWith("1 "));

        activity.findViewById(R.id.txtSongsCount).performClick();

        waitUntil(() -> currentDestination(activity) == R.id.userSongsFragment);
        waitUntil(() -> findText(content(activity), "Blue Moon") != null);
    }

    @Test
    public void playedSongShowsInRecentlyPlayed() {
        // Registers the test process uid under the app's package name, so package-manager lookups
        // for the caller's uid find the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(Process.myUid(), RuntimeEnvironment.getApplication().getPackageName());
        server.addSong(userId, "Blue Moon", new byte[10], "audio/mpeg");
        server.addSong(userId, "Red Sky", new byte[10], "audio/mpeg");
        server.setSubscription(userId, "control-solo", true, false, null);
        MainActivity activity = signedInMain();
        waitUntil(() -> koin(UserRepository.class).isSubscriptionActive());
        // clickRow waits for the row itself, so no separate wait for the home list is needed.
        clickRow(activity, "Blue Moon");

        // The recently played list is read from page 1 of the main screen's pager. The song that
        // was never played must stay off it, so the list follows playback rather than showing
        // every song.
        View recentlyPlayed = pagerPage(activity, 1);
        waitUntil(() -> findText(recentlyPlayed, "Blue Moon") != null);
        assertNull(findText(recentlyPlayed, "Red Sky"));
    }

    @Test
    public void libraryAlbumsTabListsOwnAlbums() {
        server.tagSong(server.addSong(userId, "One", new byte[10], "audio/mpeg"), "Ada", "Sky");
        MainActivity activity = signedInMain();
        waitUntil(() -> findText(content(activity), "One") != null);
        // Navigates by destination id; idle lets the library fragment and its pager attach before
        // pagerPage looks them up.
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.libraryFragment);
        idle();

        View albums = pagerPage(activity, 2);
        waitUntil(() -> findText(albums, "Sky") != null);
    }

    /**
     * Signs in on the server and saves the session in AuthManager before the activity is built, so
     * the session is already in place when setup runs the activity's create, start and resume.
     */
    private MainActivity signedInMain() {
        String token = server.signIn("ada@example.test", "secret1");
        koin(AuthManager.class).saveSession("Ada", token, userId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The view of the screen's pager page [position], after the pager has turned to it. */
    private static View pagerPage(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        idle();
        // The fragment is fetched through the adapter after the pager has turned and idled;
        // getView returns null if that fragment has no view yet.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static CustomSearchView openSearch(MainActivity activity) {
        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        // Fails at once if the search button did not lead to the search destination.
        assertEquals(R.id.searchFragment, currentDestination(activity));
        return activity.findViewById(R.id.searchView);
    }

    private static List<String> queueTitles() {
        QueueManager queue = koin(QueueManager.class);
        // Waits only for at least one entry; callers that need more wait on the size themselves.
        waitUntil(() -> !queue.getDescriptions().isEmpty());
        List<String> titles = new ArrayList<>();
        for (MediaDescriptionCompat d : queue.getDescriptions()) {
            // String.valueOf turns a null title into the text "null" instead of throwing.
            titles.add(String.valueOf(d.getTitle()));
        }
        return titles;
    }

    private static <T> T koin(Class<T> type) {
        // Looks the type up in Koin's root scope with no qualifier and no parameters; the Java
        // class is turned into a KClass because that is what this get takes.
        return GlobalContext.get().getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private static int currentDestination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static View content(Activity activity) {
        // The activity's content root, so searches cover every view on screen, including those
        // inside fragments.
        return activity.findViewById(android.R.id.content);
    }

    /** Taps the list row that shows [text]. */
    private static void clickRow(Activity activity, String text) {
        // The wait makes the lookup below non-null. The climb then stops at the direct child of a
        // RecyclerView, which is the row that takes the click, so the text must sit inside a
        // RecyclerView.
        waitUntil(() -> findText(content(activity), text) != null);
        View row = findText(content(activity), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // Depth-first, and the first match wins. A TextView counts only if its whole text equals
        // the string and it is shown, so "Blue" does not match "Blue Moon" and hidden views are
        // skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and does not move its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where view models resume) until [done] holds or 10 s have passed. */
    private static void waitUntil(BooleanSupplier done) {
        // Each round moves the looper clock 10 ms and sleeps 10 ms of real time, so server threads
        // can post results. The deadline is measured on the wall clock, and the final check runs
        // once more, so a result that lands on the last round still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

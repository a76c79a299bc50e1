/*
 * Runs upload, cancel, push-message, download and playback flows end to end against a local HTTP
 * server started fresh in each setUp, with a signed-in user saved through the app's AuthManager.
 * Objects come from the Koin container through get, and suspend functions run to completion
 * through await, which is runBlocking called from Java. Background work is awaited with waitUntil,
 * which idles the main looper between checks. Most tests start with importPicked and awaitUpload,
 * which write the silent MP3 into the cache directory, import it and wait for the work tagged
 * upload to finish; uploadedSong also reads back the stored row. tearDown stops the server and the
 * Koin container.
 */
package com.garverex.control.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garverex.control.ControlApplication;
import com.garverex.control.R;
import com.garverex.control.media.MediaPlaybackService;
import com.garverex.control.media.MediaSeekBar;
import com.garverex.control.ui.player.PlayerActivity;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.db.AppDatabase;
import com.garverex.control.service.download.SongDownloadService;
import com.garverex.control.service.fcm.ControlFirebaseMessagingService;
import com.garverex.control.service.upload.CancelSongUploadReceiver;
import com.google.android.exoplayer2.offline.Download;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.di.TestEnvKt;
import api.ActivityApi;
import auth.AuthManager;
import app.download.SongDownloader;
import app.importer.SongImportHelper;
import app.music.model.Playlist;
import app.music.model.Song;
import app.request.TitleBody;
import app.notification.AuthDataSourceFactory;
import app.notification.QueueManager;
import app.util.PlayerUtilsKtKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import playback.MediaBrowserHelper;
import stubs.StubServer;

/** Upload, cancel, push and download jobs, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Built once for the class. SEGMENT's byte count is what the preload test expects to find
     * cached.
     */
    private static final byte[] TUNE = silentMp3();
    private static final byte[] SEGMENT = "a transcoded segment".getBytes(StandardCharsets.UTF_8);

    private StubServer server;
    private String userId;
    private String token;
    private Context context;
    private String segmentUrl;

    @Before
    public void setUp() throws Exception {
        server = TestEnvKt.startStubServer();
        userId = server.createUser("Ada", "ada@example.com", "secret1");
        server.setSubscription(userId, null, true, true, null);
        token = server.signIn("ada@example.com", "secret1");
        get(AuthManager.class).saveSession("Ada", token, userId);
        context = RuntimeEnvironment.getApplication();
        TestEnvKt.startHost();
        // A validated network, as a device online has; ExoPlayer's download requirements ask for it.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Set on the currently active network, so checks against that network see internet access
        // and validation.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Each test gets a new ControlApplication, which starts Koin again.
        GlobalContext.stop();
    }

    @Test
    public void uploadedSongPlaysInThePlayerWithItsDurationAndSeeks() throws Exception {
        Song song = uploadedSong();

        // Played as a list's play button plays it, through the playback service, with the player open.
        TestEnvKt.bindPlaybackService();
        MediaBrowserHelper browser = new MediaBrowserHelper(context, MediaPlaybackService.class);
        // Every published playback state is kept, so the waits below can look for any matching
        // state rather than only the latest.
        List<PlaybackStateCompat> states = new ArrayList<>();
        browser.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state);
            }
        });
        browser.connect();
        // The controller exists only after the browser has connected.
        TestEnvKt.waitFor(() -> browser.getMediaController() != null);
        // Favourite tapped before anything plays does nothing.
        Robolectric.buildActivity(PlayerActivity.class).setup().get().findViewById(R.id.btnFavorite).performClick();
        // Plays the one-song list from index 0, as a list would.
        await((scope, c) -> PlayerUtilsKtKt.playSongs(context, browser, get(QueueManager.class), Collections.singletonList(song), 0L, c));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        TestEnvKt.waitFor(() -> states.stream().anyMatch(state -> state.getState() == PlaybackStateCompat.STATE_PLAYING));
        MediaSeekBar seekBar = player.findViewById(R.id.seekBar);
        // The label and the bar's maximum come from the playing item's duration in milliseconds:
        // 5004 ms is shown as 0:05.
        assertEquals("0:05", ((TextView) player.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals(5004, seekBar.getMax());

        // The user drags the thumb to 0:03 and lets go; playback goes on from there.
        states.clear();
        // Replays a drag through the bar's own listener: start tracking, move to 3000 ms, release.
        // The test expects playback to resume from at least 3000 ms and before the 5004 ms end.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3000);
        drag.onStopTrackingTouch(seekBar);
        TestEnvKt.waitFor(() -> states.stream().anyMatch(state -> state.getState() == PlaybackStateCompat.STATE_PLAYING
                && state.getPosition() >= 3000 && state.getPosition() < 5004));
        // Disconnects the client so the session and player it bound are released before the next
        // test.
        browser.disconnect();
    }

    @Test
    public void cancelStopsUpload() throws Exception {
        // Offline, the upload waits for its network constraint; Cancel in its notification ends it.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        importPicked();
        // An intent with no extras, which the test expects to cancel the waiting upload.
        new CancelSongUploadReceiver().onReceive(context, new Intent());
        shadowOf(cm).setActiveNetworkInfo(online);

        WorkInfo work = awaitUpload();
        assertEquals(WorkInfo.State.CANCELLED, work.getState());
        // Waits 300 ms so that any request still in flight has time to reach the server before the
        // test checks that nothing was stored under the song's id.
        Thread.sleep(300);
        assertNull(server.storedBytes(audioIdOf(work)));
    }

    @Test
    public void storageFullRemovesSongAndFails() throws Exception {
        // With this limit set, the upload is expected to fail and the imported song row to be
        // deleted.
        server.setStorageLimit(userId, 1);
        importPicked();
        WorkInfo work = awaitUpload();

        assertEquals(WorkInfo.State.FAILED, work.getState());
        String audioId = audioIdOf(work);
        // A null row means the local song was removed after the failed upload.
        assertNull(await((scope, c) -> get(SongRepository.class).getSong(audioId, c)));
    }

    @Test
    public void playlistUpdateMessageRefreshesThatPlaylist() throws Exception {
        String playlistId = createPlaylist("Road trip");
        // The message names the playlist created on the server. The service is expected to fetch
        // it and store it locally.
        ControlFirebaseMessagingService service = Robolectric.setupService(ControlFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "playlist_update")
                .addData("playlist_ids", playlistId)
                .build());

        AppDatabase database = get(AppDatabase.class);
        // Polls the DAO until the row appears, since the message is handled on other threads.
        waitUntil(() -> await((scope, c) -> database.playlistDao().getPlaylistById(playlistId, c)) != null);
        Playlist playlist = await((scope, c) -> database.playlistDao().getPlaylistById(playlistId, c));
        assertEquals("Road trip", playlist.getTitle());
    }

    @Test
    public void audioUpdateMessageRenamesStoredSong() throws Exception {
        String audioId = server.addSong(userId, "Old name", TUNE, "audio/mpeg");
        SongRepository songs = get(SongRepository.class);
        // Refreshing first stores the song locally as Old name. The server-side rename then leaves
        // the local row stale until the audio_update message causes a refresh.
        await((scope, c) -> songs.refreshSongs(c));
        ActivityApi api = get(ActivityApi.class);
        await((scope, c) -> api.renameSong(audioId, new TitleBody("New name"), c));
        Robolectric.setupService(ControlFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("type", "audio_update")
                        .addData("audio_id", audioId)
                        .build());

        // The row exists from the earlier refresh, so only its title is polled.
        waitUntil(() -> "New name".equals(TransferTest.<Song>await((scope, c) -> songs.getSong(audioId, c)).getTitle()));
    }

    @Test
    public void downloadCompletesIntoCache() throws Exception {
        Song song = uploadedSong();
        // The cache key under which the downloaded bytes are checked at the end.
        segmentUrl = song.getPath() + ".mp3";
        SongDownloader downloader = get(SongDownloader.class);
        // The upload ran in WorkManager's foreground service; the download's service starts next.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        downloader.downloadSong(song);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SongDownloadService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records startService, so the service is created and started by hand
        // with the captured intent.
        Robolectric.buildService(SongDownloadService.class, intent).create().startCommand(0, 1);

        waitUntil(() -> {
            try {
                // The download is looked up by the song's audio id.
                Download download = downloader.getDownloadManager().getDownloadIndex().getDownload(song.getAudioId());
                return download != null && download.state == Download.STATE_COMPLETED;
            } catch (java.io.IOException e) {
                // The index read can throw IOException, which the BooleanSupplier lambda cannot
                // declare, so it is rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // The whole MP3 is expected in the downloader's cache, counted from byte 0 to the end.
        assertEquals(TUNE.length, downloader.getDataSourceFactory().getCachedBytes(segmentUrl, 0, Long.MAX_VALUE));
    }

    @Test
    public void preloadOfSongShorterThanItsLimitReturns() throws Exception {
        // The whole song is under the 1 KB preload, so its download ends normally, uncancelled.
        Song song = seedHlsSong();
        SongDownloader downloader = get(SongDownloader.class);
        // The preload runs on its own thread under a 15-second limit, so a preload that never
        // returns fails the test with a timeout instead of hanging it.
        Future<?> preload = Executors.newSingleThreadExecutor()
                .submit(() -> await((scope, c) -> downloader.preload(song, c)));
        preload.get(15, TimeUnit.SECONDS);
        // Every segment byte is expected in the app's media cache under the segment URL.
        assertEquals(SEGMENT.length, ((ControlApplication) context).getMediaCache().getCachedBytes(segmentUrl, 0, Long.MAX_VALUE));
    }

    /** A stored song, which the stand-in serves as HLS: a media playlist with one segment. */
    private Song seedHlsSong() {
        String audioId = server.addSong(userId, "segment", SEGMENT, "audio/aac");
        // The segment's URL as the server serves it: base URL, media/songs/, the id, then .aac.
        segmentUrl = server.baseUrl() + "media/songs/" + audioId + ".aac";
        SongRepository songs = get(SongRepository.class);
        // Refreshing the library stores the server's song locally so getSong can return it.
        await((scope, c) -> songs.refreshSongs(c));
        return await((scope, c) -> songs.getSong(audioId, c));
    }

    /** The picked MP3, uploaded as the app uploads it, as the app's library then lists it. */
    private Song uploadedSong() throws Exception {
        importPicked();
        WorkInfo work = awaitUpload();
        // Reading the row is meaningful only if the upload work succeeded.
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        // The app's stored row, which the player reads, takes the server's path and state.
        return await((scope, c) -> get(SongRepository.class).getSong(audioIdOf(work), c));
    }

    /** Five seconds of silence: MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) with empty audio data. */
    private static byte[] silentMp3() {
        // Makes 192 blocks of 417 bytes, 80,064 bytes in all. The loop writes four header bytes at
        // the start of each block and leaves the rest zero.
        byte[] frames = new byte[192 * 417];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0xC0;
        }
        return frames;
    }

    private void importPicked() throws Exception {
        File picked = new File(context.getCacheDir(), "tune.mp3");
        // Written to the cache directory and passed to the importer as a file URI.
        Files.write(picked.toPath(), TUNE);
        List<Uri> uris = Collections.singletonList(Uri.fromFile(picked));
        await((scope, c) -> get(SongImportHelper.class).importSongs(uris, null, c));
    }

    private WorkInfo awaitUpload() throws Exception {
        WorkManager workManager = WorkManager.getInstance(context);
        // Waits until the first work tagged upload reaches a finished state (succeeded, failed or
        // cancelled), then reads it again. Taking index 0 relies on one upload per test.
        waitUntil(() -> {
            try {
                List<WorkInfo> infos = workManager.getWorkInfosByTag("upload").get();
                return !infos.isEmpty() && infos.get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return workManager.getWorkInfosByTag("upload").get().get(0);
    }

    /** The song's id, which the upload carries as its second tag. */
    private static String audioIdOf(WorkInfo work) {
        for (String tag : work.getTags()) {
            // Skips the upload tag and any tag with a dot, such as the worker class name
            // WorkManager adds as a tag, leaving the song's id.
            if (!tag.equals("upload") && !tag.contains(".")) {
                return tag;
            }
        }
        throw new AssertionError("no audio id tag");
    }

    private String createPlaylist(String title) throws Exception {
        // POSTs a JSON body with the bearer token and reads playlist_id from the reply. The title
        // is placed into the JSON text as it is.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "playlists").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"title\":\"" + title + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("playlist_id").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        // Resolves from Koin's root scope by Kotlin class, with no qualifier and no parameters.
        return (T) GlobalContext.get().getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) {
        try {
            // From Java, runBlocking declares InterruptedException; rethrowing it as an
            // AssertionError lets await be called inside lambdas.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the server and workers answer on other threads. */
    private static void waitUntil(BooleanSupplier condition) {
        // A 15-second deadline. The condition is checked before each idle, and the wait throws if
        // the deadline passes while the condition is still false.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

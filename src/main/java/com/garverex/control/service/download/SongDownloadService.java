/*
 * Runs song downloads as an ExoPlayer DownloadService, whose DownloadManager comes from a
 * SongDownloader resolved lazily through Koin. The foreground notification shows progress for the
 * current downloads, and JobScheduler restarts the service once download requirements are met. The
 * constructor and the notification helper must use the same channel id.
 */
package com.garverex.control.service.download;

import android.app.Notification;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.garverex.control.R;

import app.download.SongDownloader;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Service responsible for downloading songs using
 * [DownloadManager].
 */
public final class SongDownloadService extends DownloadService {

    /**
     * Resolved on the first getDownloadManager call, with this service as the Koin component; the
     * null qualifier and parameters select the unqualified definition.
     */
    private final Lazy<SongDownloader> managerLazy = LazyKt.lazy(new DownloadManagerProvider(this, null, null));

    public SongDownloadService() {
        // Foreground notification id 1, progress refreshed every 1000 ms, channel
        // "download_channel" named by a string resource, and 0 meaning the channel gets no
        // description.
        super(
                1,
                1000L,
                "download_channel",
                R.string.download_channel_name,
                0
        );
    }

    private SongDownloader getManager() {
        return managerLazy.getValue();
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return getManager().getDownloadManager();
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        DownloadNotificationHelper helper =
                new DownloadNotificationHelper(
                        getApplicationContext(),
                        "download_channel");

        // No content intent is passed, so tapping the notification opens nothing.
        return helper.buildProgressNotification(
                getApplicationContext(),
                R.drawable.ic_notification,
                null,
                getString(R.string.download_notification_title),
                downloads);
    }

    @Override
    protected Scheduler getScheduler() {
        // JobScheduler restarts the service under job id 1 once pending download requirements are
        // met.
        return new PlatformScheduler(getApplicationContext(), 1);
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

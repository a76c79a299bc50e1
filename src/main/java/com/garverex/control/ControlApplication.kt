/*
 * Sets up process-wide services when the app starts. onCreate plants a Timber tree and starts Koin
 * with the AppConfig modules. It then puts a logging handler in front of the previous
 * uncaught-exception handler, registers notification channels on Android O and later, starts App
 * Center and flushes Mixpanel. The media cache, its folder and its database provider are created
 * lazily and shared across the app. startBackgroundServices wipes that cache on disk and removes
 * every ExoPlayer download held by SongDownloadService.
 */
package com.garverex.control

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.di.AppConfig
import app.notification.DatabaseProvider
import app.util.CrashlyticsTree
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.garverex.control.service.download.SongDownloadService
import java.io.File
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import timber.log.Timber

class ControlApplication : Application() {
    /**
     * Lazy, so cacheDir is read only after the application context is attached.
     */
    val cacheDirectory by lazy { File(cacheDir, "media_cache") }
    val databaseProvider by lazy { DatabaseProvider(this) }
    /**
     * Evicts least-recently-used content once stored media passes MAX_CACHE_SIZE_BYTES, with the
     * cache index kept through databaseProvider; lazy keeps a single instance for the folder.
     */
    val mediaCache by lazy {
        SimpleCache(
            cacheDirectory, LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES), databaseProvider
        )
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(CrashlyticsTree())

        // Koin has to be running before the inject call below can resolve MixpanelAPI.
        startKoin {
            androidLogger()
            androidContext(this@ControlApplication)
            androidFileProperties()
            modules(AppConfig.defaultConfig)
        }

        // The previous handler is captured before it is replaced, so crashes still reach it after
        // being logged.
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            handleUncaughtException(oldHandler, thread, ex)
        }

        // NotificationChannel exists only from API 26, so older devices get no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        AppCenter.start(this, "YOUR_APP_CENTER_SECRET", Analytics::class.java, Crashes::class.java)

        // Reading value creates the Koin-provided instance, and flush then sends any queued
        // events.
        val mixpanel: Lazy<MixpanelAPI> = inject()
        mixpanel.value.flush()
    }

    private fun createNotificationChannels() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (channel in listOf(createPushChannel(), createUploadChannel())) {
            manager.createNotificationChannel(channel)
        }
    }

    private fun createPushChannel() = NotificationChannel(
        "push_notifications",
        getString(R.string.notification_channel_push),
        NotificationManager.IMPORTANCE_DEFAULT
    )

    private fun createUploadChannel() = NotificationChannel(
        "upload",
        getString(R.string.notification_channel_upload),
        NotificationManager.IMPORTANCE_DEFAULT
    ).apply {
        // Vibration is enabled, but the pattern holds only a single zero-millisecond entry.
        vibrationPattern = longArrayOf(0)
        enableVibration(true)
    }

    private fun handleUncaughtException(
        oldHandler: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        ex: Throwable
    ) {
        // Logs the full stack trace at ERROR, tagged with the thread's name; if there was no
        // previous handler, nothing further happens.
        Log.println(Log.ERROR, thread.name, Log.getStackTraceString(ex))
        oldHandler?.uncaughtException(thread, ex)
    }

    fun startBackgroundServices() {
        // Deletes the cached media files and their index under cacheDirectory.
        SimpleCache.delete(cacheDirectory, databaseProvider)
        // Asks SongDownloadService to remove every download; false means the service is not
        // started in the foreground.
        DownloadService.sendRemoveAllDownloads(this, SongDownloadService::class.java, false)
    }

    companion object {
        /**
         * 500,000,000 bytes, which is 500 MB in decimal units or about 477 MiB.
         */
        private const val MAX_CACHE_SIZE_BYTES: Long = 500_000_000
    }
}

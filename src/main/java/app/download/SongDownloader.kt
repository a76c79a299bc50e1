/*
 * Tracks and starts offline song downloads through an ExoPlayer DownloadManager, and preloads the
 * start of HLS songs into a shared media cache. The manager and its SimpleCache are built lazily
 * from one database and a folder in the cache directory. The init block loads persisted download
 * states on an IO coroutine and registers a listener. Both paths write request ids and state codes
 * into one synchronized map, which is pushed to a conflated channel that observeDownloads exposes.
 * preload works apart from the manager: it blocks an IO thread on an HlsDownloader until a
 * progress listener cancels it.
 */
package app.download

import android.content.Context
import android.net.Uri
import app.music.model.Song
import app.notification.AuthDataSourceFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.MimeTypes
import com.garverex.control.ControlApplication
import com.garverex.control.service.download.SongDownloadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import app.log.Logger
import auth.AuthManager
import java.io.File
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SongDownloader(
    private val context: Context,
    private val authManager: AuthManager
) {
    /**
     * Maps a request id (the song's audioId, see downloadSong) to its Download state code; every
     * write is inside synchronized(downloads) because the IO coroutine and the listener callbacks
     * can run on different threads.
     */
    private val downloads: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Conflated, so it keeps only the latest map and a new subscriber first receives that value;
     * trySend never suspends, which lets the plain listener callbacks publish without a coroutine.
     */
    private val downloadsChannel = ConflatedBroadcastChannel<Map<String, Int>>()

    private val database = ExoDatabaseProvider(context)
    private val downloadDirectory = File(context.cacheDir, "media_download")

    /**
     * NoOpCacheEvictor never evicts, so downloaded media stays in media_download until removed; it
     * shares the database with the manager's download index.
     */
    val dataSourceFactory: SimpleCache by lazy {
        SimpleCache(downloadDirectory, NoOpCacheEvictor(), database)
    }
    /**
     * Lazy, but first touched inside init, so constructing a SongDownloader creates the manager;
     * downloads run on a four-thread pool with authenticated upstream requests.
     */
    val downloadManager: DownloadManager by lazy {
        DownloadManager(
            context,
            database,
            dataSourceFactory,
            AuthDataSourceFactory(authManager = authManager, appName = "Control Android"),
            Executors.newFixedThreadPool(4)
        )
    }

    init {
        GlobalScope.launch(Dispatchers.IO) {
            // Seeds the map with states persisted by earlier runs; listener events may interleave
            // with this loop, and each write simply replaces the entry for its id.
            val downloadCursor = downloadManager.downloadIndex.getDownloads()
            Logger.debug("Downloads: ${downloadCursor.count}")
            while (downloadCursor.moveToNext()) {
                val download = downloadCursor.download
                Logger.debug("Download: ${download.request.id} ${download.state}")
                synchronized(downloads) { downloads[download.request.id] = download.state }
            }
            downloadCursor.close()
            downloadsChannel.trySend(downloads)
        }
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(
                downloadManager: DownloadManager,
                download: Download,
                finalException: Exception?
            ) {
                Logger.debug("onDownloadChanged ${download.request.id} ${download.state}")
                // A state change overwrites the entry, so each id maps to its latest state, and
                // the whole map is sent again.
                synchronized(downloads) { downloads[download.request.id] = download.state }
                downloadsChannel.trySend(downloads)
            }

            override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
                Logger.debug("onDownloadRemoved ${download.request.id} ${download.state}")
                // Removed downloads drop out of the map instead of keeping a final state.
                synchronized(downloads) { downloads.remove(download.request.id) }
                downloadsChannel.trySend(downloads)
            }
        })
    }

    /**
     * The request id is song.audioId, the key observers look up in the map; the MIME type makes
     * the path be treated as an HLS playlist, and the final true asks for SongDownloadService to
     * run in the foreground.
     */
    fun downloadSong(song: Song) {
        Logger.debug("Download song: $song")
        val downloadRequest =
            DownloadRequest
                .Builder(song.audioId, Uri.parse(song.path))
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build()
        DownloadService.sendAddDownload(
            context,
            SongDownloadService::class.java,
            downloadRequest,
            true
        )
    }

    fun observeDownloads(): Flow<Map<String, Int>> {
        // Each collection opens its own subscription, so every collector starts from the latest
        // map and then receives later updates.
        return flow { emitAll(downloadsChannel.openSubscription()) }
    }

    // Caches the start of the song; the download is cancelled once 1024 bytes are in.
    suspend fun preload(song: Song) {
        withContext(Dispatchers.IO) {
            val uri = Uri.parse(song.path)
            // Writes into the application's mediaCache, not the SimpleCache above, so preloaded
            // bytes stay apart from full downloads.
            val cache = (context.applicationContext as ControlApplication).mediaCache

            val upstreamFactory = AuthDataSourceFactory(
                authManager = authManager,
                appName = "Control"
            )

            Logger.debug("Preload ${song.title} $uri")

            // hlsDownloader.download blocks this thread. Returning, or being cancelled from the
            // progress listener (an InterruptedException), counts as a finished preload. Any other
            // exception is passed to the caller.
            suspendCoroutine<Unit> { cont ->
                val executor = Executors.newFixedThreadPool(4)
                try {
                    val cacheDataSourceFactory = CacheDataSource.Factory()
                        .setCache(cache)
                        .setUpstreamDataSourceFactory(upstreamFactory)

                    val hlsDownloader = HlsDownloader(
                        MediaItem.fromUri(uri),
                        cacheDataSourceFactory,
                        executor
                    )
                    // With max 1024, a report of exactly 1024 bytes lets the download continue,
                    // and the first report above it, say 1500, triggers cancel; how many bytes end
                    // up cached depends on when progress is reported.
                    hlsDownloader.download(
                        PreloadProgressListener(
                            1024,
                            hlsDownloader
                        )
                    )
                    cont.resume(Unit)

                } catch (e: Exception) {
                    if (e is InterruptedException) {
                        Logger.debug("Preloaded")
                        cont.resume(Unit)
                    } else {
                        Logger.error(e)
                        cont.resumeWithException(e)
                    }
                } finally {
                    // Runs on every path after resume; it stops the per-call pool so its four
                    // threads end once idle.
                    executor.shutdown()
                }
            }
        }
    }

    /**
     * Bound to the one HlsDownloader it cancels; reports at or below max are only logged.
     */
    private class PreloadProgressListener(
        private val max: Long,
        private val downloader: HlsDownloader
    ) : Downloader.ProgressListener {
        override fun onProgress(
            contentLength: Long,
            bytesDownloaded: Long,
            percentDownloaded: Float
        ) {
            Logger.debug("Preloaded $bytesDownloaded / $contentLength (${percentDownloaded} %)")
            if (bytesDownloaded > max) {
                downloader.cancel()
            }
        }
    }
}

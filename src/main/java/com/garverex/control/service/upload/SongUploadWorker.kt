/*
 * Runs one song upload as a WorkManager job in the foreground. It reads the file path, title and
 * audio id, plus an optional playlist id, filename and media type, from its input data. It first
 * posts an ongoing notification with a cancel action, then hands everything to the repository. On
 * success the local file is deleted. Account-level API errors delete the remote entry and fail,
 * and other API errors retry. Cancellation deletes the local file and launches remote deletion
 * before rethrowing.
 */
package com.garverex.control.service.upload

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.analytics.AnalyticsTracker
import app.util.ToastType
import app.util.showToast
import com.garverex.control.R
import com.garverex.control.data.repository.SongRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.logError
import api.ApiException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File
import java.util.concurrent.CancellationException

class SongUploadWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {
    private val songRepository: SongRepository by inject()
    private val uploadTracker: AnalyticsTracker by inject()

    companion object {
        // Because the id is fixed, concurrent uploads share one notification slot.
        private const val NOTIFICATION_ID = 123

        // Callers that build the work request must put their input under these keys.
        const val KEY_PATH = "path"
        const val KEY_TITLE = "title"
        const val KEY_AUDIO_ID = "audio_id"
        const val KEY_PLAYLIST_ID = "playlist_id"
        const val KEY_ORIGINAL_FILENAME = "original_filename"
        const val KEY_MEDIA_TYPE = "media_type"
    }

    override suspend fun doWork(): Result {
        // Path, title and audio id are required, and a missing one throws here, before the
        // notification and outside the try block.
        val file = File(inputData.getString(KEY_PATH)!!)
        val inputTitle = inputData.getString(KEY_TITLE)!!
        val inputId = inputData.getString(KEY_AUDIO_ID)!!
        val playlistId = inputData.getString(KEY_PLAYLIST_ID)
        val originalFilename = inputData.getString(KEY_ORIGINAL_FILENAME)

        // This must come before the upload so the long network call runs as a foreground job.
        setForeground(createForegroundInfo())

        try {
            songRepository.uploadSong(
                inputTitle,
                inputData.getString(KEY_MEDIA_TYPE)?.let { it.toMediaTypeOrNull() }, file,
                playlistId,
                originalFilename,
                inputId
            )
            // The API-error and generic-failure paths leave the local file on disk, so a retry can
            // read it again.
            file.delete()
            uploadTracker.trackSongUploaded()
            return Result.success()
        } catch (e: ApiException) {
            when (e.errorCode) {
                // Account-level errors: retrying cannot help, so drop the remote entry and tell the user
                "STORAGE_FULL", "TRIAL_EXPIRED", "SUBSCRIPTION_EXPIRED" -> {
                    logError(e)
                    songRepository.deleteRemote(inputId)
                    e.message?.let {
                        // The toast is shown on the main dispatcher because doWork runs off the
                        // main thread.
                        withContext(Dispatchers.Main) {
                            showToast(context, it, type = ToastType.ERROR)
                        }
                    }
                    return Result.failure()
                }
                else -> {
                    logError(e)
                    // WorkManager reschedules the job with the same input data.
                    return Result.retry()
                }
            }
        } catch (e: CancellationException) {
            logError(e)
            file.delete()
            // The worker's own scope is cancelled, so the cleanup runs outside it
            GlobalScope.launch {
                songRepository.deleteRemote(inputId)
            }
            // The rethrow lets WorkManager see the cancellation instead of a returned result.
            throw e
        } catch (e: Exception) {
            logError(e)
            // This fails without retrying and deletes neither the local file nor the remote entry.
            return Result.failure()
        }
    }

    private fun createForegroundInfo(): ForegroundInfo {
        val title = applicationContext.getString(R.string.upload_notification_title)
        val cancel = applicationContext.getString(R.string.cancel)

        val intent = Intent(applicationContext, CancelSongUploadReceiver::class.java)

        val pendingIntent = PendingIntent.getBroadcast(
            applicationContext, 0, intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Max 1, progress 0 and indeterminate true show a moving bar rather than a percentage.
        val notification = NotificationCompat.Builder(applicationContext, "upload")
            .setContentTitle(title)
            .setContentText(title)
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setProgress(1, 0, true)
            .setOnlyAlertOnce(true)
            .addAction(android.R.drawable.ic_delete, cancel, pendingIntent)
            .build()

        // The data-sync type is passed for platform versions that require a foreground service
        // type.
        return ForegroundInfo(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }
}

/*
 * Imports songs from content URIs: each URI's data is copied into a temporary file in the app's
 * no-backup storage, a song record is created through the repository, and a WorkManager upload job
 * is queued with the file path and song details. Work runs on the IO dispatcher, and URIs are
 * handled one at a time. If the original file name cannot be read, the error is logged and the
 * import continues without it. An IOException while copying or creating the song deletes the
 * temporary file and is logged.
 */
package app.importer

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.service.upload.SongUploadWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger
import app.music.model.Song
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.UUID

class SongImportHelper(private val context: Context, private val songRepository: SongRepository) {

    private fun enqueueUpload(
        song: Song,
        file: File,
        mediaType: String?,
        playlistId: String?,
        originalFilename: String?
    ) {
        // The upload job only starts while the device has a network connection.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val data = workDataOf(
            "path" to file.toString(),
            "media_type" to mediaType,
            "audio_id" to song.audioId,
            "title" to song.title,
            "playlist_id" to playlistId,
            "original_filename" to originalFilename,
        )

        // Tagging with both "upload" and the song's audioId lets WorkManager find or cancel these
        // jobs as a group or for one song.
        val uploadWorkRequest = OneTimeWorkRequestBuilder<SongUploadWorker>()
            .setConstraints(constraints)
            .setInputData(data)
            .addTag("upload")
            .addTag(song.audioId)
            .build()

        WorkManager.getInstance(context).enqueue(uploadWorkRequest)
    }

    /**
     * Returns the display name from the first row, or null when the query returns no cursor or no
     * rows; use closes the cursor.
     */
    private fun queryDisplayName(resolver: ContentResolver, uri: Uri): String? {
        return resolver
            .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }

    private fun writeToFile(stream: InputStream, path: String) {
        // Overwrites any existing file at the path; the caller owns and closes the input stream.
        File(path).outputStream().use { stream.copyTo(it) }
    }

    private suspend fun importSong(uri: Uri, playlistId: String?) {
        withContext(Dispatchers.IO) {
            val resolver = context.contentResolver
            // This name is also part of the temp file name: a random UUID keeps names unique even
            // for duplicates, only the text after the last '/' is kept, and a null name appears as
            // the text "null".
            var originalFilename = null as String?
            try {
                originalFilename = resolver.query(uri, null, null, null, null)
                    ?.use { cursor -> cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).also { cursor.moveToFirst() }.let { cursor.getString(it) } }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
            // Copy the content into a private temporary file that the upload worker reads
            val file = File(context.noBackupFilesDir, "temp_${UUID.randomUUID()}_${originalFilename?.substringAfterLast('/')}")
            // Only IOException is caught here, and it removes any partly written temp file.
            try {
                val inputStream = resolver.openInputStream(uri)
                inputStream?.use { writeToFile(it, file.absolutePath) }
                // Without a display name, the URI string becomes the title.
                val title = queryDisplayName(resolver, uri) ?: uri.toString()
                val song = songRepository.createSong(
                    title = title,
                    playlistId = playlistId,
                    originalFilename = originalFilename,
                )
                // The job is queued after the song exists so it can carry the song's audioId; the
                // MIME type from the resolver may be null.
                enqueueUpload(song, file, resolver.getType(uri), playlistId, originalFilename)
            } catch (ex: IOException) {
                file.delete()
                Logger.error(ex)
            }
        }
    }

    /**
     * URIs are imported in list order, each finishing before the next; an exception other than
     * IOException from copying or song creation ends the loop and skips the remaining URIs.
     */
    suspend fun importSongs(uris: List<Uri>, playlistId: String?) {
        for (uri in uris) {
            importSong(uri, playlistId)
        }
    }

}

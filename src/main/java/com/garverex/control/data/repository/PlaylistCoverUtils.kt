/*
 * Builds a square JPEG playlist cover in the app cache from song cover URLs. Distinct URLs are
 * hashed into a file name, and an existing file is reused. Otherwise Glide loads the images on
 * Dispatchers.Default. Fewer than four URLs give the first image alone, and four or more give a
 * 2×2 collage of the first four.
 */
package com.garverex.control.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.Glide
import com.garverex.control.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger
import app.music.model.Song

class PlaylistCoverUtils {

    companion object {

        suspend fun getCoverFileForSongs(context: Context, songs: List<Song>): File {
            return getCoverFile(context, extractCoverUrls(songs))
        }

        fun extractCoverUrls(songs: List<Song>): List<String> {
            // distinct keeps the order of first appearance, and that order feeds the hash in
            // getCoverFile.
            return songs.mapNotNull { it.coverImagePath }.distinct()
        }

        suspend fun getCoverFile(context: Context, urls: List<String>): File {
            // List hashCode depends on both contents and order, so the same URLs in another order
            // map to a different file.
            val playlistId = urls.hashCode()
            val outFile = File(context.cacheDir, "playlist_$playlistId.jpg")

            // An existing file is never rebuilt; if writeCollage writes nothing, the next call
            // tries again.
            if (!outFile.exists()) {
                // Glide's get() blocks until the bitmap loads, so rendering runs on
                // Dispatchers.Default rather than the caller's thread.
                withContext(Dispatchers.Default) {
                    writeCollage(context, urls, outFile)
                }
            }

            return outFile
        }

        private fun writeCollage(context: Context, urls: List<String>, outFile: File) {
            val size = context.resources.getDimensionPixelSize(R.dimen.full_cover_size)

            try {
                // With three URLs only urls[0] is drawn; an empty list throws here, the catch
                // below logs it, and no file is written.
                if (urls.size < 4) {
                    val single = Glide.with(context)
                        .asBitmap()
                        .load(urls[0])
                        .submit(size, size)
                        .get()

                    val singleStream = FileOutputStream(outFile)
                    single.compress(Bitmap.CompressFormat.JPEG, 80, singleStream)
                    singleStream.close()
                    return
                }

                // URLs beyond the fourth are ignored, and each tile is requested at half the cover
                // size.
                val loaded = urls.subList(0, 4).map { url ->
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .submit(size / 2, size / 2)
                        .get()
                }

                val collage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(collage)

                // For size 600, tiles start at 0 and 300 on each axis, filling the four quadrants.
                val half = size / 2f
                canvas.drawBitmap(loaded[0], 0f, 0f, null)
                canvas.drawBitmap(loaded[1], half, 0f, null)
                canvas.drawBitmap(loaded[2], 0f, half, null)
                canvas.drawBitmap(loaded[3], half, half, null)

                val collageStream = FileOutputStream(outFile)
                collage.compress(Bitmap.CompressFormat.JPEG, 80, collageStream)
                collageStream.close()

            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}

/*
 * Reads recently played songs from the local database as a Flow and records new plays both locally
 * and through ActivityApi. Each read maps the stored activity rows to song rows and fills in their
 * collaborators and owners from the song DAO. Every update runs on Dispatchers.IO and sends its
 * request through apiCall. Each update catches the resulting ApiException and prints it, so
 * callers do not see server or connection failures.
 */
package com.garverex.control.data.repository

import android.database.sqlite.SQLiteConstraintException
import api.ActivityApi
import api.ApiException
import com.garverex.control.db.AppDatabase
import network.NetworkError as ConversionException
import app.log.Logger
import app.music.model.Playlist
import app.music.model.PlaylistActivity
import app.music.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.util.Date

class RecentlyPlayedRepository(
    private val database: AppDatabase,
    private val api: ActivityApi) {

    fun getRecentlyPlayedSongs(userId: String?): Flow<List<Song>> {
        // The query asks for at most 20 rows for this userId, and every new emission of that Flow
        // rebuilds the whole song list.
        return database.recentlyPlayedDao().getRecentlyPlayed(20, userId).map { activities ->
            val songs: MutableList<Song> = mutableListOf()

            for (activity in activities) {
                // A null audioId makes the !! throw inside the flow. Activities with no matching
                // song row are skipped, so the list can be shorter than the activity count.
                database.songDao().getSong(activity.audioId!!)?.let {
                    songs.add(hydrateSong(it))
                }
            }
            songs
        }
    }

    private suspend fun hydrateSong(song: Song): Song {
        // first() takes only the current value of each DAO Flow, so later changes to collaborators
        // or owners are not followed. The passed song is changed in place and returned.
        song.collaborators = database.songDao().getUsersOfSongs(song.audioId).first()
        song.owners = database.songDao().getUsersOfSong(song.audioId).first()
        return song
    }

    // Runs a network call and turns every failure into an ApiException,
    // using the server's "message" and "code" fields when the error body has them
    private suspend fun <T> apiCall(call: suspend () -> Response<T>): Response<T> {
        try {
            val response = call()
            // Turning a non-success response into HttpException sends it through the same
            // error-body handling as a thrown HttpException.
            if (!response.isSuccessful) throw HttpException(response)
            return response
        } catch (exception: IOException) {
            throw ApiException(null, exception)
        } catch (exception: HttpException) {
            try {
                val errorBody = exception.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val json = JSONObject(errorBody)
                    // A missing "message" or "code" key makes getString throw JSONException, which
                    // falls back to the generic ApiException below. This ApiException is not
                    // caught by the sibling catch clauses.
                    throw ApiException(json.getString("message"), exception, json.getString("code"))
                }
                throw ApiException(null, exception)
            } catch (jsonException: JSONException) {
                Logger.logError(jsonException)
                throw ApiException(null, exception)
            }
        } catch (exception: ConversionException) {
            Logger.logError(exception)
            throw ApiException(null, exception)
        } catch (exception: Exception) {
            // Any other failure from call() is logged and wrapped the same way.
            Logger.logError(exception)
            throw ApiException(null, exception)
        }
    }

    suspend fun updateRecentlyPlayedSong(audioId: String): Any {
        // The returned Any is the value of the last try expression: the Response on success, or
        // Unit after an ApiException is printed.
        return withContext(Dispatchers.IO) {

            try {
                // The local insert runs first, and a constraint violation is only printed, so the
                // server update still runs.
                database.recentlyPlayedDao().insert(PlaylistActivity(audioId, null, null, null, audioId, Date()))
            } catch (exception: SQLiteConstraintException) {
                exception.printStackTrace()
            }

            try {
                apiCall { api.updateSong(audioId) }
            } catch (error: ApiException) {
                error.printStackTrace()
            }
        }
    }

    suspend fun updateRecentlyPlayedAlbum(song: Song): Any {
        return withContext(Dispatchers.IO) {
            try {
                // Sends the song's audioId through the same updateSong call as
                // updateRecentlyPlayedSong but writes nothing locally.
                apiCall { api.updateSong(song.audioId) }
            } catch (error: ApiException) {
                error.printStackTrace()
            }
        }
    }

    suspend fun updateRecentlyPlayedArtist(userId: String): Any {
        return withContext(Dispatchers.IO) {
            try {
                apiCall { api.updateArtist(userId) }
            } catch (error: ApiException) {
                error.printStackTrace()
            }
        }
    }

    suspend fun updateRecentlyPlayedPlaylist(playlist: Playlist): Any {
        return withContext(Dispatchers.IO) {
            try {
                // Only the playlistId is sent, and nothing is stored in the local database.
                apiCall { api.updatePlaylist(playlist.playlistId) }
            } catch (error: ApiException) {
                error.printStackTrace()
            }
        }
    }
}

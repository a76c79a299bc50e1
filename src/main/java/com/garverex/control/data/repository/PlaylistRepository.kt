/*
 * Keeps the local database in step with the server for playlists, their songs, collaborators,
 * invitations and public links. Each write first calls the server and turns the outcome into an
 * ApiResult. The status check, the error-body parsing and the exception handling are the same in
 * every method. Only after a Success does the method change the local database, by saving the
 * returned playlist through savePlaylist or by deleting rows. Readers never call the server: they
 * observe the database through Flow or LiveData, and hydratePlaylist fills each playlist's nested
 * fields in place before it is handed out.
 */
package com.garverex.control.data.repository

import android.database.SQLException
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import api.ActivityApi
import api.ApiException
import api.ApiResult
import auth.AuthManager
import app.music.model.Collaborator
import app.music.model.CollaboratorRole
import app.music.model.Invitation
import app.music.model.Playlist
import app.music.model.PublicLink
import app.music.model.User
import app.request.SongIdsBody
import app.log.Logger
import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

/**
 * Holds no state of its own beyond the three injected dependencies: the server api, the local
 * database and the auth manager that supplies the current user id.
 */
class PlaylistRepository(
    private val api: ActivityApi,
    private val database: AppDatabase,
    private val authManager: AuthManager
) {

    /**
     * Built on first access and then shared. switchMap drops the previous user's source each time
     * the observed user id changes and subscribes to the new user's playlists.
     */
    val myPlaylistsLiveData: LiveData<List<Playlist>> by lazy {
        authManager.observeUserId()
            .asLiveData()
            .switchMap { userId ->
                if (userId != null) {
                    // These playlists come from observeUserPlaylists, so their collaborators and
                    // invitations are filled in but their songs are not.
                    observeUserPlaylists(userId).asLiveData()
                } else {
                    // When no user is signed in, the source is a MutableLiveData that is never
                    // given a value, so it emits no list.
                    MutableLiveData<List<Playlist>>()
                }
            }
    }

    /**
     * Add a song to the playlist. And update local database
     */
    suspend fun addSongToPlaylist(playlistId: String, songId: String): ApiResult<Playlist> =
        when (val response = try {
            // Calls the server first; the local database is touched only further down, after a
            // Success.
            val response = api.addSongToPlaylist(playlistId, songId)
            // Only a Retrofit Response is checked for a status. Any other return value is taken as
            // the success value itself. A status of 400 or above becomes a Failure here instead of
            // an exception.
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                // The error body is read once as a string. A null body takes the "Unknown error"
                // branch below.
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        // getString throws JSONException when "message" or "code" is missing, as
                        // it does for a body that is not JSON. For example, {"message":"Not
                        // allowed","code":"E7"} gives ApiException("Not allowed", null, "E7"),
                        // while a body of "oops" falls to the catch with the JSONException as the
                        // cause.
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            // Network and I/O failures become a Failure without being passed to Logger, unlike the
            // two branches below.
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            // A retrofit2.HttpException carries the failed response, so its error body is parsed
            // the same way as above. Here the cause is always e, even when the JSON cannot be
            // read.
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            // Any other exception is logged and wrapped with a null message.
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // The returned playlist is saved so that database observers see the added song.
                // This call sits outside the try, so a database error here reaches the caller even
                // though the server call succeeded.
                savePlaylist(response.value)
                response

            }
            is ApiResult.Failure -> response
        }

    /**
     * Create a playlist and save it to the local database
     */
    suspend fun createPlaylist(name: String): ApiResult<Playlist> =
        when (val response = try {
            // The server call and error handling follow the same pattern as addSongToPlaylist.
            val response = api.createPlaylist(name = name)
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // The new playlist exists locally only once this save is done; on Failure nothing
                // is written.
                savePlaylist(response.value)
                response

            }
            is ApiResult.Failure -> response
        }

    /**
     * Observe all playlists in the local database, hydrated with their nested fields
     */
    fun observePlaylists(): Flow<List<Playlist>> =
        database.playlistDao().observeAllPlaylists().map { playlists ->
            playlists.map { playlist ->
                hydratePlaylist(playlist, true)
                // hydratePlaylist changes the playlist in place and returns Unit, so the same
                // object, now with songs, collaborators and invitations, is what the list holds.
                // Each database emission runs these queries again for every playlist, one playlist
                // after another.
                playlist
            }
        }

    /**
     * Query a single playlist in local database
     */
    suspend fun getPlaylist(playlistId: String): Playlist? =
        database.playlistDao().getPlaylistById(playlistId)?.also { hydratePlaylist(it, true) }

    /**
     * Query a single playlist as LiveData
     */
    fun observePlaylist(playlistId: String): LiveData<Playlist?> =
        database.playlistDao().observePlaylistById(playlistId).asLiveData()

    /**
     * Get public link for the playlist. If not existed, create one.
     */
    suspend fun getPlaylistPublicLink(playlistId: String): ApiResult<PublicLink?> {

        // Need to get the link from server first
        val playlistLinkResultCached =
            when (val response = try {
                // A first lookup of an existing link. Its result is not written to the local
                // database.
                val response = api.getPlaylistPublicLink(playlistId)
                // Widened to Any so that a body type can be checked for a Response as well.
                val rawResponse: Any? = response
                if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                    val responseBody = rawResponse.errorBody()?.string()
                    val apiException =
                        if (responseBody != null) try {
                            val jsonObject = JSONObject(responseBody)
                            ApiException(
                                jsonObject.getString("message"),
                                null,
                                jsonObject.getString("code")
                            )
                        } catch (jsonException: JSONException) {
                            ApiException(null, jsonException)
                        } else ApiException("Unknown error", null)
                    ApiResult.Failure(apiException)
                } else {
                    ApiResult.Success(response)
                }
            } catch (e: IOException) {
                ApiResult.Failure(ApiException(null, e))
            } catch (e: retrofit2.HttpException) {
                val responseBody = e.response()?.errorBody()?.string()
                val apiException = if (responseBody != null) try {
                    val jsonObject = JSONObject(responseBody)
                    ApiException(
                        jsonObject.getString("message"),
                        e,
                        jsonObject.getString("code")
                    )
                } catch (jsonException: JSONException) {
                    ApiException(null, e)
                } else ApiException(null, e)
                Logger.logError(apiException)
                ApiResult.Failure(apiException)
            } catch (e: Exception) {
                Logger.logError(e)
                ApiResult.Failure(ApiException(null, e))
            }) {
                is ApiResult.Success -> {
                    response
                }
                is ApiResult.Failure -> response
            }

        // Only a Success returns at once. Any Failure goes on to create a link, whether it came
        // from an error status such as 404, a network error or a parse error. In that case the
        // first failure is discarded.
        if (playlistLinkResultCached is ApiResult.Success) {
            return playlistLinkResultCached
        }

        // Create one
        return when (val response = try {
            // If creating the link also fails, that second Failure is what the caller receives.
            val response = api.createPlaylistPublicLink(playlistId)
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                response
            }
            is ApiResult.Failure -> response
        }
    }

    /**
     * Observe the playlists of the given user
     */
    fun observeUserPlaylists(userId: String): Flow<List<Playlist>> =
        database.playlistDao().observePlaylistsByUserId(userId).map { playlists ->
            playlists.map { playlist ->
                hydratePlaylist(playlist, false)
                // Songs are not hydrated here (false), so this list is lighter than the one from
                // observePlaylists.
                playlist
            }
        }

    /**
     * Fetch playlist's nested fields: song (only if requested), collaborator, invitation.
     */
    suspend fun hydratePlaylist(playlist: Playlist, hydrateSongs: Boolean) {
        // first() takes one snapshot of the observed songs rather than staying subscribed.
        if (hydrateSongs) {
            playlist.songs = database.playlistSongDao()
                .observeSongsByPlaylistId(playlistId = playlist.playlistId).first()
        }
        // Collaborators are read fresh from the database on every hydration and replace whatever
        // list the object held.
        playlist.collaborators =
            database.playlistDao().getCollaboratorsByPlaylistId(playlistId = playlist.playlistId)
        // Each collaborator's user is read with its own query, so the cost grows with the number
        // of collaborators.
        playlist.collaborators?.forEach { collaborator: Collaborator ->

            collaborator.user = database.userDao()
                .observeUser(userId = collaborator.userId).first()
        }
        // Filled from the playlist DAO by this playlist's id. The result replaces any invitations
        // the object already held.
        playlist.pendingInvitations =
            database.playlistDao().getPlaylistsByUserId(playlistId = playlist.playlistId)
        // An invitation with a null userId keeps whatever user it already had, since no lookup is
        // made for it.
        playlist.pendingInvitations?.forEach { invitation: Invitation ->
            invitation.userId?.let { userId ->
                invitation.user = database.userDao()
                    .observeUser(userId = userId)
                    .first()
            }
        }
    }

    /**
     * Fetch the nested fields of each playlist, including songs.
     */
    private suspend fun hydratePlaylists(playlists: List<Playlist>): List<Playlist> {
        // The playlists are changed in place, songs included, and the same list instance is
        // returned so that it can be used directly inside Flow.map.
        playlists.forEach { playlist ->
            hydratePlaylist(playlist, true)
        }
        return playlists
    }

    /**
     * Leave the playlist as the current user, then update the local database.
     */
    suspend fun leavePlaylist(playlist: Playlist): ApiResult<Unit> {
        val result = try {
            // The id comes from the auth manager at call time. If it throws, the generic catch
            // below turns that into a Failure.
            val userId = authManager.currentUserId()
            // This api method returns a retrofit2 Response, so its status is checked directly
            // without the widening to Any used elsewhere.
            val response = api.leavePlaylist(playlist.playlistId, userId)
            if (response.code() >= 400) {
                val responseBody = response.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException =
                if (responseBody != null) try {
                    val jsonObject = JSONObject(responseBody)
                    ApiException(jsonObject.getString("message"), e, jsonObject.getString("code"))
                } catch (jsonException: JSONException) {
                    ApiException(null, e)
                } else ApiException(null, e)
            Logger.logError(apiException)

            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }
        return when (result) {
            is ApiResult.Success -> {
                // After leaving, the playlist is removed from the local database by id rather than
                // saved. A Failure leaves the local row untouched.
                database.playlistDao().deletePlaylistsByIds(listOf(playlist.playlistId))
                ApiResult.Success(Unit)
            }
            is ApiResult.Failure -> result
        }
    }

    /**
     * Remove the playlist on the server, then update the local database.
     */
    suspend fun removePlaylist(playlist: Playlist): ApiResult<Unit> {

        val result = try {
            // Like leavePlaylist, this call returns a Response, and its status is checked
            // directly.
            val response = api.removePlaylist(playlist.playlistId)
            if (response.code() >= 400) {
                val responseBody = response.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException =
                if (responseBody != null) try {
                    val jsonObject = JSONObject(responseBody)
                    ApiException(jsonObject.getString("message"), e, jsonObject.getString("code"))
                } catch (jsonException: JSONException) {
                    ApiException(null, e)
                } else ApiException(null, e)
            Logger.logError(apiException)

            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }
        return when (result) {
            is ApiResult.Success -> {
                // The local copy is deleted only after the server confirms the removal.
                database.playlistDao().deletePlaylistsByIds(listOf(playlist.playlistId))
                ApiResult.Success(Unit)
            }
            is ApiResult.Failure -> result
        }
    }

    /**
     * Get all the playlists from the server
     */
    suspend fun refreshPlaylists(playlistIds: List<String>? = null): ApiResult<Unit> {
        Log.d("PlaylistRepository", "refreshPlaylists: ${playlistIds?.joinToString(",")}")

        return when (val response = try {
            // The ids are sent as one comma-joined string, for example ["a","b"] becomes "a,b". A
            // null list sends null and an empty list sends "".
            val response = api.refreshPlaylists(playlistIds?.joinToString(","))
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // The success value is taken as a body that holds a playlists list, unlike the
                // other methods, which use the value as a single playlist.
                val playlists = response.value.playlists
                try {
                    // A null or empty id list counts as a full refresh. The returned playlists'
                    // collaborator rows are cleared first, so saving them again leaves only the
                    // collaborators the server sent now.
                    if (playlistIds == null || playlistIds.isEmpty()) {
                        database.playlistDao()
                            .deleteCollaborators(playlists.map { it.playlistId })
                        // Only a full refresh lists every playlist, so only then are the
                        // playlists the server no longer returns removed.
                        database.playlistDao().deletePlaylistsExcept(playlists)
                    }
                } catch (e: SQLException) {
                    Logger.logError(e)
                    // A database error while clearing stops the refresh before anything is saved
                    // and is returned as a Failure.
                    return ApiResult.Failure(e)
                }
                // Each playlist is saved on its own, and a failure is logged and skipped. The
                // result is therefore Success even if some playlists were not stored.
                playlists.forEach { playlist ->
                    try {
                        savePlaylist(playlist)
                    } catch (e: Exception) {
                        Logger.logError(e)
                    }
                }
                ApiResult.Success(Unit)
            }
            is ApiResult.Failure -> {
                response
            }
        }
    }

    /**
     * Remove the playlists with the given ids from the local database
     */
    suspend fun removePlaylistsFromDb(playlistIds: List<String>) {
        try {
            // A database error is logged and swallowed, so the caller cannot tell whether the rows
            // were deleted.
            database.playlistDao().deletePlaylistsByIds(playlistIds)
        } catch (e: SQLException) {
            Logger.logError(e)
        }
    }

    /**
     * Update playlist's name.
     */
    suspend fun renamePlaylist(playlistId: String, newName: String): ApiResult<Playlist> =
        when (val response = try {
            // The new name is sent to the server. The local name changes only through the save
            // below, after a Success.
            val response = api.renamePlaylist(playlistId, newName)
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // The server's returned playlist is saved, not the requested name, so the local
                // copy holds whatever name the server accepted.
                savePlaylist(response.value)
                response

            }
            is ApiResult.Failure -> response
        }


    /**
     * Insert or update playlist to local cache.
     */
    suspend fun savePlaylist(playlist: Playlist) {
        // The playlist row and its collaborators are written first, then its song list. The two
        // calls are separate, so if the second fails, the first stays written.
        database.playlistDao().insertPlaylistsWithCollaborators(listOf(playlist))
        database.playlistDao().updatePlaylistSongs(playlist)
    }

    /**
     * Update the song list of a playlist.
     */
    suspend fun updatePlaylist(
        playlistId: String,
        songIds: List<String>
    ): ApiResult<Playlist> =
        when (val response = try {
            // The song ids are sent in the given order, wrapped in a SongIdsBody.
            val response = api.updatePlaylistSongs(
                playlistId,
                SongIdsBody(songIds)
            )
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // Saving the returned playlist updates the local song list through savePlaylist's
                // second step.
                savePlaylist(response.value)
                response

            }
            is ApiResult.Failure -> response
        }

    /**
     * Change the role of an invited user
     */
    suspend fun updateRole(
        playlist: Playlist,
        invitation: Invitation,
        role: CollaboratorRole
    ): ApiResult<Playlist> =
        when (val response = try {
            // Addresses the invitation by its invitationId and sends the role as role.code. The
            // overload below takes a User and targets an existing collaborator instead.
            val response = api.updateMemberRole(
                playlistId = playlist.playlistId,
                invitationId = invitation.invitationId,
                role = role.code
            )
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // The playlist the server returns after the role change replaces the local copy.
                savePlaylist(response.value)
                response

            }
            is ApiResult.Failure -> response
        }

    /**
     * Change collaborator's role
     */
    suspend fun updateRole(
        playlist: Playlist,
        user: User,
        role: CollaboratorRole
    ): ApiResult<Playlist> =
        when (val response = try {
            // Same as the invitation overload, except that the collaborator is addressed by
            // user.userId.
            val response = api.updateUserRole(
                playlistId = playlist.playlistId,
                userId = user.userId,
                role = role.code
            )
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                savePlaylist(response.value)
                response

            }
            is ApiResult.Failure -> response
        }

    /**
     * Remove a user, or a pending invitation, from the playlist
     * @param playlistId id of the playlist
     */
    suspend fun removePlaylistUser(playlistId: String, user: User?, invitationId: String? = null): ApiResult<Playlist?> =
        when (val response = try {
            // Either target may be null. A null user sends a null id, and invitationId is null by
            // default, so a caller removing an invitation passes null for user and gives the
            // invitationId.
            val response = api.removePlaylistUser(
                playlistId,
                user?.id,
                invitationId
            )
            // Widened to Any so that a body type can be checked for a Response as well.
            val rawResponse: Any? = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                val responseBody = rawResponse.errorBody()?.string()
                val apiException =
                    if (responseBody != null) try {
                        val jsonObject = JSONObject(responseBody)
                        ApiException(
                            jsonObject.getString("message"),
                            null,
                            jsonObject.getString("code")
                        )
                    } catch (jsonException: JSONException) {
                        ApiException(null, jsonException)
                    } else ApiException("Unknown error", null)
                ApiResult.Failure(apiException)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: retrofit2.HttpException) {
            val responseBody = e.response()?.errorBody()?.string()
            val apiException = if (responseBody != null) try {
                val jsonObject = JSONObject(responseBody)
                ApiException(
                    jsonObject.getString("message"),
                    e,
                    jsonObject.getString("code")
                )
            } catch (jsonException: JSONException) {
                ApiException(null, e)
            } else ApiException(null, e)
            Logger.logError(apiException)
            ApiResult.Failure(apiException)
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }) {
            is ApiResult.Success -> {
                // The server may return no playlist. Then nothing is saved and nothing is deleted
                // locally, yet the result is still a Success holding null.
                if (response.value != null) {
                    savePlaylist(response.value)
                }
                response

            }
            is ApiResult.Failure -> response
        }

    /**
     * Gives the same hydrated list as observePlaylists, songs included, but goes through
     * hydratePlaylists.
     */
    fun getAllPlaylists(): Flow<List<Playlist>> =
        database.playlistDao().observeAllPlaylists().map { hydratePlaylists(it) }

    /**
     * The folder DAO's summary list is hydrated the same way, songs included.
     */
    fun getRootPlaylists(): Flow<List<Playlist>> =
        database.folderDao().observeFolderSummaryList().map { hydratePlaylists(it) }

    /** Both the same as refreshPlaylists(): every playlist. */
    suspend fun refreshAllPlaylists() = refreshPlaylists()
    /**
     * Returns the same ApiResult<Unit> as a full refresh, so stale local playlists are removed as
     * well.
     */
    suspend fun syncPlaylists() = refreshPlaylists()
}

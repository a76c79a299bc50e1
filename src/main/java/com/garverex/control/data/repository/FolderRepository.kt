/*
 * Keeps a local Room copy of the user's folders in step with a remote API. Each change is sent
 * through requestApi, and the database is updated only when the call succeeds. The update is one
 * of three kinds: a single DAO write, a full replace of the folder set with the list the server
 * returned, or a playlist sync followed by a folder refetch. Readers get Flows from the folder
 * DAO, so these writes reach them. Network errors come back as ApiResult.Failure, but only
 * refreshFolders also turns a failed local write into a result.
 */
package com.garverex.control.data.repository

import androidx.room.withTransaction
import api.ActivityApi
import api.ApiException
import api.ApiResult
import app.music.model.Folder
import app.music.model.Playlist
import app.request.MoveItemsBody
import app.response.FolderListResponse
import app.log.Logger
import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import android.database.SQLException

class FolderRepository(
    private val api: ActivityApi,
    private val database: AppDatabase,
    private val playlistRepository: PlaylistRepository
) {


    /**
     * Fetches the full folder list and replaces the stored one. An SQLException in that write is
     * logged and returned as Failure, even though the server call itself succeeded.
     */
    suspend fun refreshFolders(): ApiResult<Unit> {
        return when (val result = requestApi { api.getFolders() }) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                try {
                    replaceFolders(result.value.folders)
                    ApiResult.Success(Unit)
                } catch (e: SQLException) {
                    Logger.log(e)
                    ApiResult.Failure(e)
                }
            }
        }
    }


    suspend fun createFolder(title: String, parentFolderId: String?): ApiResult<Folder> {
        val response = requestApi { api.createFolder(title, parentFolderId) }
        if (response is ApiResult.Success) {
            // Stores the folder the server returned, not one built from the arguments, so its id
            // and fields come from the server. Database errors here are not caught.
            database.folderDao().insertFolder(response.value)
        }
        return response
    }

    suspend fun removeFolder(folderId: String): ApiResult<Unit> {
        when (val deleteResult = requestApi { api.deleteFolder(folderId) }) {
            is ApiResult.Failure -> return deleteResult
            is ApiResult.Success -> {
                // The returned Success reports only the delete. The results of syncPlaylists and
                // refreshFolders are not passed on.
                playlistRepository.syncPlaylists()
                refreshFolders()
            }
        }
        return ApiResult.Success(Unit)
    }

    suspend fun renameFolder(folderId: String, name: String): ApiResult<Folder> {
        return when (val result = requestApi { api.renameFolder(folderId, name) }) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                val folder = result.value
                // Renames the stored row by id using the requested name; the folder the server
                // returned is only handed back to the caller.
                database.folderDao().renameFolder(folderId, name)

                ApiResult.Success(folder)
            }
        }
    }

    suspend fun moveFolderToFolder(folderId: String, parentFolderId: String?): ApiResult<Unit> {
        // As the two calls here show, MoveItemsBody takes the target parent, then folder ids, then
        // playlist ids. A null parentFolderId is sent as is.
        when (val result = requestApi { api.moveItems(MoveItemsBody(parentFolderId, listOf(folderId), emptyList())) }) {
            is ApiResult.Failure -> return result
            is ApiResult.Success -> replaceFolders(result.value.folders)
        }
        return ApiResult.Success(Unit)
    }

    suspend fun unpackFolder(folderId: String): ApiResult<Unit> {
        when (val result = requestApi { api.unpackFolder(folderId) }) {
            is ApiResult.Failure -> return result
            is ApiResult.Success -> {
                playlistRepository.syncPlaylists()
                refreshFolders()
            }
        }
        return ApiResult.Success(Unit)
    }

    suspend fun addPlaylistToFolder(playlistId: String, folderId: String?): ApiResult<Unit> {
        when (val result = requestApi { api.moveItems(MoveItemsBody(folderId, emptyList(), listOf(playlistId))) }) {
            is ApiResult.Failure -> return result
            is ApiResult.Success -> replaceFolders(result.value.folders)
        }

        // A playlist that is not stored locally is left alone. Otherwise every field is copied
        // unchanged except the folder id, which becomes the new target.
        database.playlistDao().getPlaylistById(playlistId)?.let { playlist ->
            val updatedPlaylist = playlist.copy(
                playlist.playlistId, playlist.title, playlist.createdAt, folderId,
                playlist.coverImagePath, playlist.roleCode, playlist.songCount
            )

            database.playlistDao().updatePlaylists(listOf(updatedPlaylist))
        }

        return ApiResult.Success(Unit)
    }



    fun observeFolders(): Flow<List<Folder>> {
        return database.folderDao().observeFolders()
    }

    fun observeFoldersByParent(parentId: String?): Flow<List<Folder>> {
        // A null parent falls back to the same flow that observeFolders returns.
        return if (parentId != null) {
            database.folderDao().observeChildFolders(parentId)
        } else {
            database.folderDao().observeFolders()
        }
    }

    fun getFolderPlaylists(folderId: String?): Flow<List<Playlist>>{
        return if (folderId != null) {
            // onEach hydrates every summary, with false, before the list goes downstream, and does
            // so again on each emission. The null-folder branch does no hydration.
            database.folderDao().observeFolderSummaries(folderId).onEach { result ->
                for (summary in result) {
                    playlistRepository.hydratePlaylist(summary, false)
                }
            }
        } else {
            database.folderDao().observeFolderSummaryList()
        }
    }

    fun observeFolder(folderId: String): Flow<Folder?> {
        return database.folderDao().observeFolder(folderId)
    }


    private suspend fun replaceFolders(folders: List<Folder>) {
        // The lists the server answers hold every folder: the others are deleted and the returned
        // ones saved in one transaction, so observers never see a returned folder missing.
        database.withTransaction {
            // The ids passed to deleteFolders are those of the returned folders, which are then
            // saved again one by one.
            database.folderDao().deleteFolders(folders.map { it.folderId })
            folders.forEach { folder ->
                database.folderDao().saveFolder(folder)
            }
        }
    }

    // Runs an API call and turns HTTP error responses and thrown errors into ApiResult.Failure.
    private inline fun <T> requestApi(call: () -> T): ApiResult<T> {
        return try {
            val response = call()
            // A Retrofit Response with code 400 or above becomes a failure even though nothing was
            // thrown. For example, a 404 whose body is {"message":…,"code":…} yields an
            // ApiException carrying both values. A body missing either key throws JSONException
            // and falls to the bare ApiException below.
            if (response is Response<*> && response.code() >= 400) {
                val error = try {
                    val body = response.errorBody()?.string()
                    if (body != null) {
                        val json = JSONObject(body)
                        ApiException(json.getString("message"), null, json.getString("code"))
                    } else {
                        ApiException("Unknown error", null)
                    }
                } catch (e: JSONException) {
                    ApiException(null, e)
                }
                ApiResult.Failure(error)
            } else {
                // Any value that is not a Response, or a Response under 400, counts as success.
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            // Network errors become a failure without being logged, unlike the two cases below.
            ApiResult.Failure(ApiException(null, e))
        } catch (e: HttpException) {
            val error = try {
                val body = e.response()?.errorBody()?.string()
                if (body != null) {
                    val json = JSONObject(body)
                    ApiException(json.getString("message"), e, json.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (jsonError: JSONException) {
                ApiException(null, e)
            }
            Logger.log(error)
            ApiResult.Failure(error)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.log(e)
            ApiResult.Failure(ApiException(null, e))
        }
    }
}

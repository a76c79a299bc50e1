/*
 * Keeps a local song database in step with a remote song API and serves songs to callers. Reads
 * come from the database DAOs, either as LiveData that updates on every database change or as a
 * single current snapshot taken with first(). Most list readers pass songs through hydrateSongs,
 * which fills in collaborators and owners. Writes call the server first and mirror the result into
 * the database only after the call succeeds. refreshSongs pages through the server and then
 * deletes local songs the server no longer lists. HTTP error bodies become ApiException with the
 * body's message and code, either returned as ApiResult.Failure or thrown.
 */
package com.garverex.control.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import auth.AuthManager
import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.music.model.Album
import app.music.model.PlaybackProgress
import app.music.model.PlaylistSong
import app.music.model.PublicLink
import app.music.model.Song
import network.NetworkError
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject
import api.ActivityApi
import api.ApiException
import api.ApiResult
import api.ApiService
import app.request.AudioKeyBody
import app.request.FileUploadBody
import app.request.SongListBody
import app.request.TitleBody
import retrofit2.HttpException
import retrofit2.Response
import app.log.Logger
import java.io.File
import java.io.IOException
import java.util.Comparator
import java.util.Date
import java.util.UUID

/**
 * api carries song metadata and changes, s3 receives the raw file bytes in uploadSong, and
 * authManager supplies the user id read by mySongsLiveData and createSong.
 */
class SongRepository(
    private val api: ActivityApi,
    private val database: AppDatabase,
    private val authManager: AuthManager,
    private val s3: ApiService,
) {
    /**
     * Built on first access and then shared by every caller; each database change re-runs
     * hydration on the whole list before it reaches observers.
     */
    val songsLiveData: LiveData<List<Song>> by lazy {
        database.songDao().getAllSongs()
            .map { songs -> hydrateSongs(songs) }
            .asLiveData()
    }

    /**
     * switchMap swaps the source whenever the signed-in user changes; with no user it yields an
     * empty MutableLiveData that never emits, so observers keep their last value; with a user each
     * emission is cut to at most 100000 songs.
     */
    val mySongsLiveData: LiveData<List<Song>> by lazy {
        authManager.observeUserId().asLiveData().switchMap { userId ->
            if (userId != null) {
                getSongsPageLiveData(userId, 100000)
            } else {
                MutableLiveData<List<Song>>()
            }
        }
    }

    /**
     * Filters on isFavorite for each emission and does not hydrate, so collaborators and owners
     * stay as the DAO returned them.
     */
    val favoriteSongsLiveData: LiveData<List<Song>> by lazy {
        database.songDao().observeAllSongs().map { songs -> songs.filter { it.isFavorite } }.asLiveData()
    }

    /**
     * Fetches one page, stores it and returns it, or returns null on any failure; refreshSongs
     * relies on that null to stop.
     */
    private suspend fun refreshSongsPage(cursor: String?): List<Song>? {
        val result = try {
            // A null cursor asks for the first page; later pages pass the last audioId seen.
            val response = api.getSongsPage(SONG_LIMIT, cursor)
            // The API result may itself be a raw HTTP response carrying an error status
            val rawResponse: Any = response
            // Any status of 400 or above counts as failure; a body that is not JSON or lacks
            // either the message or the code key throws JSONException, which yields an
            // ApiException with only that cause.
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                ApiResult.Failure(try {
                    val errorBody = rawResponse.errorBody()?.string()
                    if (errorBody != null) {
                        val obj = JSONObject(errorBody)
                        ApiException(obj.getString("message"), null, obj.getString("code"))
                    } else {
                        ApiException("Unknown error", null)
                    }
                } catch (e: JSONException) {
                    ApiException(null, e)
                })
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: HttpException) {
            // Same parsing as above, but the HttpException becomes the cause, and the resulting
            // exception is logged before it is wrapped in Failure.
            val error = e.response()?.errorBody()?.string()
            val exception = try {
                if (error != null) {
                    val obj = JSONObject(error)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ie: JSONException) {
                ApiException(null, e)
            }
            Logger.e(exception)
            ApiResult.Failure(exception)
        } catch (e: Exception) {
            Logger.e(e)
            ApiResult.Failure(ApiException(null, e))
        }

        when (result) {
            is ApiResult.Success -> {
                val responseBody = result.data
                val songs = responseBody.songs
                Logger.d("Response size = ${responseBody.total}")
                // Each page is written as soon as it arrives, so earlier pages stay stored even if
                // a later page fails and refreshSongs returns early.
                database.songDao().insertSongsWithCollaborators(songs)
                return songs
            }

            is ApiResult.Failure -> {}
        }
        // Every failure ends up here as null. IOExceptions are not logged on this path.
        return null
    }

    /**
     * Mutates the given Song in place and returns the same instance, so anyone else holding that
     * object sees the new lists too.
     */
    suspend fun hydrateSong(song: Song): Song {
        // first() takes the current query result and stops listening, so the lists are not kept up
        // to date afterwards.
        song.collaborators = database.songDao()
            .getUsersOfSongs(song.audioId)
            .first()
        song.owners = database.songDao()
            .getUsersOfSong(song.audioId)
            .first()
        return song
    }

    /**
     * Runs sequentially, two queries per song; a list of 50 songs costs 100 queries before it is
     * returned.
     */
    suspend fun hydrateSongs(songs: List<Song>): List<Song> {
        songs.forEach { hydrateSong(it) }
        return songs
    }

    /**
     * Collects every remote song across pages before pruning, because the deletion pass needs the
     * complete server list.
     */
    suspend fun refreshSongs() {
        var pageCursor: String? = null
        val allRemoteSongs = ArrayList<Song>()

        // Keep fetching while pages come back full
        do {
            // A failed fetch comes back as null and ends the refresh before the deletion pass
            // below, as the remote list is incomplete.
            val page = refreshSongsPage(pageCursor) ?: return
            // The next cursor is the audioId of the last song on the page just read. An empty
            // page leaves the cursor unchanged.
            page.lastOrNull()?.audioId?.let { pageCursor = it }
            // With SONG_LIMIT 200, 450 remote songs take three requests (200, 200, 50); exactly
            // 400 take a third request that returns an empty page and ends the loop.
            allRemoteSongs.addAll(page)
        } while (page.size == SONG_LIMIT)

        // Drop local songs that are no longer on the server
        val localSongs = database.songDao().getAllSongs().first()
        // Each local song is checked against the whole remote list; with local a, b, c and remote
        // a, c, only b is deleted.
        localSongs.forEach { localSong ->
            if (allRemoteSongs.none { remoteSong -> remoteSong.audioId == localSong.audioId }) {
                database.songDao().deleteSongById(localSong.audioId)
            }
        }
    }

    /**
     * Deletes only the local row and makes no server call.
     */
    suspend fun deleteSongById(id: String) {
        database.songDao().deleteSongById(id)
    }

    /**
     * Server removal comes first; if it throws, the local row is kept and the caller gets an
     * ApiException.
     */
    suspend fun removeSong(song: Song) {
        try {
            // A single-item list is sent because the endpoint takes a list of audio ids.
            api.removeSongs(SongListBody(listOf(song.audioId)))
            // Reached only when the server call returned without throwing.
            database.songDao().deleteSong(song)
        } catch (e: IOException) {
            // Every failure leaves this method as ApiException: network errors are wrapped, and
            // HTTP errors carry the body's message and code when the body parses.
            throw ApiException(null, e)
        } catch (e: HttpException) {
            throw try {
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val obj = JSONObject(errorBody)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ex: JSONException) {
                // The parse failure is logged, but the thrown ApiException wraps the HTTP error
                // rather than the JSON one.
                ex.also {
                    Logger.e(it)
                }
                ApiException(null, e)
            }
        } catch (e: NetworkError) {
            // Logged before wrapping, unlike the IOException branch above.
            Logger.e(e)
            throw ApiException(null, e)
        } catch (e: Exception) {
            Logger.e(e)
            throw ApiException(null, e)
        }
    }

    /**
     * Same server-then-local order and error mapping as removeSong, applied to a single playlist
     * entry.
     */
    suspend fun removeSongFromPlaylist(playlistId: String, songId: String) {
        try {
            // The local playlist row is removed only after this call succeeds.
            api.removeSongFromPlaylist(playlistId, SongListBody(listOf(songId)))
            database.songDao().deleteSongFromPlaylist(playlistId, songId)
        } catch (e: IOException) {
            throw ApiException(null, e)
        } catch (e: HttpException) {
            throw try {
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val obj = JSONObject(errorBody)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ex: JSONException) {
                ex.also {
                    Logger.e(it)
                }
                ApiException(null, e)
            }
        } catch (e: NetworkError) {
            Logger.e(e)
            throw ApiException(null, e)
        } catch (e: Exception) {
            Logger.e(e)
            throw ApiException(null, e)
        }
    }

    /**
     * Returns the result instead of throwing, so callers must check for Failure.
     */
    suspend fun renameSong(songId: String, title: String): ApiResult<Song> {
        val result = try {
            val response = api.renameSong(songId, TitleBody(title))
            // The API result may itself be a raw HTTP response carrying an error status
            val rawResponse: Any = response
            // A status of 400 or above turns into Failure, and the database is left untouched.
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                ApiResult.Failure(try {
                    val errorBody = rawResponse.errorBody()?.string()
                    if (errorBody != null) {
                        val obj = JSONObject(errorBody)
                        ApiException(obj.getString("message"), null, obj.getString("code"))
                    } else {
                        ApiException("Unknown error", null)
                    }
                } catch (e: JSONException) {
                    ApiException(null, e)
                })
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: HttpException) {
            val error = e.response()?.errorBody()?.string()
            val exception = try {
                if (error != null) {
                    val obj = JSONObject(error)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ie: JSONException) {
                ApiException(null, e)
            }
            Logger.e(exception)
            ApiResult.Failure(exception)
        } catch (e: Exception) {
            Logger.e(e)
            ApiResult.Failure(ApiException(null, e))
        }
        // On success the server's copy of the song replaces the local row, so any other fields the
        // server changed are stored as well.
        if (result is ApiResult.Success) {
            database.songDao().replaceSongs(listOf(result.data))
        }
        return result
    }

    /**
     * Reads a single snapshot without hydration and keeps the first limit rows in DAO order.
     */
    suspend fun getUserSongsPage(userId: String, limit: Int): List<Song> {
        return database.songDao().observeSongsByUser(userId).first().take(limit)
    }

    /**
     * The server call decides success; the local starred flag changes only if that call does not
     * throw.
     */
    suspend fun setFavorite(songId: String, isFavorite: Boolean) {
        try {
            if (isFavorite) {
                api.favoriteSong(songId)
            } else {
                api.unfavoriteSong(songId)
            }
            // The current time is written as favoritedAt whether the song is being favorited or
            // unfavorited.
            database.songDao().setStarred(
                audioId = songId,
                favorite = isFavorite,
                favoritedAt = Date()
            )
        } catch (e: IOException) {
            throw ApiException(null, e)
        } catch (e: HttpException) {
            throw try {
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val obj = JSONObject(errorBody)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ex: JSONException) {
                ex.also {
                    Logger.e(it)
                }
                ApiException(null, e)
            }
        } catch (e: NetworkError) {
            Logger.e(e)
            throw ApiException(null, e)
        } catch (e: Exception) {
            Logger.e(e)
            throw ApiException(null, e)
        }
    }

    /**
     * Uploads in three steps: reserve an upload on the API, send the bytes to storage, then
     * register the storage key to get the final Song.
     */
    suspend fun uploadSong(
        title: String,
        mediaType: MediaType?,
        file: File,
        playlistId: String?,
        fileName: String?,
        audioId: String?,
    ): Song {
        try {
            // The request body streams from the file, so the file must still exist when
            // uploadToStorage runs.
            val body = file.asRequestBody(mediaType)
            // An explicit fileName wins over the name on disk and is used both in the form part
            // and in the reservation request.
            val filename = fileName ?: file.name
            val part = MultipartBody.Part.createFormData("file", filename, body)
            // The reservation carries the file's byte length, name, title and optional audioId,
            // and returns the storage fields used below.
            val response = api.uploadFile(
                FileUploadBody(file.length(), filename, title, audioId)
            )

            val uploadInfo = response.upload.info
            // Every signing field comes unchanged from the reservation response, and the file goes
            // in a form part named file.
            s3.uploadToStorage(
                key = uploadInfo.key,
                bucket = uploadInfo.bucket,
                acl = uploadInfo.acl,
                policy = uploadInfo.policy,
                signature = uploadInfo.signature,
                credential = uploadInfo.credential,
                token = uploadInfo.securityToken,
                file = part,
            )

            // Registers the uploaded key against the audioId the reservation returned; the Song it
            // sends back is what gets stored and returned.
            val song = api.getAudioKey(AudioKeyBody(response.audioId, uploadInfo.key))
            // If any earlier step throws, nothing is written locally and the caller gets an
            // ApiException.
            database.songDao().insertSongsWithCollaborators(listOf(song))
            return song
        } catch (e: IOException) {
            throw ApiException(null, e)
        } catch (e: HttpException) {
            throw try {
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val obj = JSONObject(errorBody)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ex: JSONException) {
                ex.also {
                    Logger.e(it)
                }
                ApiException(null, e)
            }
        } catch (e: NetworkError) {
            Logger.e(e)
            throw ApiException(null, e)
        } catch (e: Exception) {
            Logger.e(e)
            throw ApiException(null, e)
        }
    }

    /**
     * Creates the link on the server and stores its share URL on the local song, then returns the
     * whole PublicLink.
     */
    suspend fun createSongPublicLink(song: Song): PublicLink {
        try {
            val publicLink = api.createPublicLink(song.audioId)
            // Every positional argument but one repeats the song's own value; the sixteenth takes
            // the new share URL, so this order must follow Song's constructor.
            database.songDao().replaceSongs(listOf(song.copy(
                song.audioId, song.title, song.artist, song.album, song.path, song.duration,
                song.createdAt, song.uploadedAt, song.coverImagePath, song.uploading,
                song.transcoding, song.isFavorite, song.favoritedAt, song.size,
                song.originalFilename, publicLink.shareUrl, song.ownerId
            )))
            return publicLink
        } catch (e: IOException) {
            throw ApiException(null, e)
        } catch (e: HttpException) {
            throw try {
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val obj = JSONObject(errorBody)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ex: JSONException) {
                ex.also {
                    Logger.e(it)
                }
                ApiException(null, e)
            }
        } catch (e: NetworkError) {
            Logger.e(e)
            throw ApiException(null, e)
        } catch (e: Exception) {
            Logger.e(e)
            throw ApiException(null, e)
        }
    }

    /**
     * Builds an album from the current snapshot of songs the DAO matches by title; an empty result
     * gives null.
     */
    suspend fun getAlbum(title: String): Album? {
        database.songDao().observeSongsByTitle(title).first().also { songs ->
            return if (songs.isNotEmpty()) {
                // Artist and cover come from the last song in DAO order; three matching rows give
                // numberOfSongs 3.
                Album(title, songs.last().artist, songs.size, songs.last().coverImagePath)
            } else {
                null
            }
        }
    }

    /**
     * Derives albums from the full hydrated song list instead of a separate table.
     */
    suspend fun getAlbums(): List<Album> {
        // Songs without an album are dropped, so songs A and B on album X plus song C with no
        // album give one album X with 2 songs.
        return getSongList()
            .filter { it.album != null }
            .groupBy { it.album }
            .map {
                // The !! cannot hit a null key here, as the filter above drops null albums; artist
                // and cover come from the last song in each group.
                Album(
                    title = it.key!!,
                    artist = it.value.last().artist,
                    coverImagePath = it.value.last().coverImagePath,
                    numberOfSongs = it.value.size
                )
            }.sortedBy { it.title }
    }

    /**
     * Returns null when the row is absent, otherwise the hydrated song.
     */
    suspend fun getSong(audioId: String): Song? =
        database.songDao().getSong(audioId)?.let { hydrateSong(it) }

    /**
     * distinctUntilChanged runs before hydration, so an unchanged row does not repeat the two user
     * queries; a missing song emits null.
     */
    fun observeSong(audioId: String) =
        database.songDao().getSongById(audioId)
            .distinctUntilChanged()
            .map { it?.let { song -> hydrateSong(song) } }

    /**
     * Exposes the DAO's summary rows as LiveData with no hydration.
     */
    fun observeHomeUiState() = database.songDao().observeSongSummaries().asLiveData()

    /**
     * Takes one hydrated snapshot of all songs; later changes are not seen.
     */
    suspend fun getSongList() =
        database.songDao().getAllSongs().map { songs -> hydrateSongs(songs) }
            .first()

    /**
     * One-shot counterpart of getAlbumSongsLiveData for a non-null album.
     */
    suspend fun getAlbumSongs(album: String) =
        database.songDao().observeSongsByTitle(album)
            .map { songs -> hydrateSongs(songs) }
            .first()


    /**
     * A null album falls back to the DAO's full song list, so callers get every song instead of an
     * empty result.
     */
    fun getAlbumSongsLiveData(album: String?): LiveData<List<Song>> {
        (album?.let {
            // Songs are matched through the DAO's title query with the album string as the
            // argument.
            database.songDao().observeSongsByTitle(it)
        } ?: database.songDao().getAllSongsList())
            .map { songs -> hydrateSongs(songs) }
            .asLiveData().also {
                return it
            }
    }

    /**
     * Hydrates every emission of the DAO's collaborator query for the given artist string.
     */
    fun getArtistSongsLiveData(artist: String): LiveData<List<Song>> {
        database.songDao().observeCollaborators(artist)
            .map { songs -> hydrateSongs(songs) }
            .asLiveData()
            .also {
                return it
            }
    }

    /**
     * Each emission is truncated and not hydrated; limit 10 against 25 rows gives the first 10 in
     * DAO order.
     */
    fun getSongsPageLiveData(userId: String, limit: Int): LiveData<List<Song>> {
        return database.songDao().observeSongsByUser(userId).map { it.take(limit) }.asLiveData()
    }

    /**
     * One hydrated snapshot of the playlist's songs.
     */
    suspend fun getPlaylistSongs(playlistId: String) =
        database.playlistSongDao().observeSongsByPlaylistId(playlistId)
            .map { songs -> hydrateSongs(songs) }
            .first()

    /**
     * Live version of getPlaylistSongs; every change to the playlist's rows re-runs hydration.
     */
    fun getPlaylistSongsLiveData(playlistId: String): LiveData<List<Song>> {
        database.playlistSongDao().observeSongsByPlaylistId(playlistId)
            .map { songs -> hydrateSongs(songs) }
            .asLiveData()
            .also {
                return it
            }
    }

    /**
     * Same query as getSongsPageLiveData but with no limit and no hydration.
     */
    fun getUserSongsLiveData(userId: String): LiveData<List<Song>> {
        return database.songDao().observeSongsByUser(userId).asLiveData()
    }

    /**
     * The id is the first nine characters of a random UUID, since 0..8 is inclusive, and so it
     * ends with the UUID's first hyphen.
     */
    suspend fun createSong(title: String, playlistId: String?, originalFilename: String?): Song {
        // A local stand-in until the upload worker replaces it: uploading, so not playable yet.
        val song = Song(
            UUID.randomUUID().toString().substring(0..8), title, null, null, "", 0f, Date(),
            Date(), null, true, false, false, null, 0, originalFilename, null,
            authManager.currentUserId
        )
        // The song row goes in first, then its playback progress and playlist link, both keyed by
        // its id.
        database.songDao().insertSongs(listOf(song))
        // A signed-in user is required here: the !! throws when currentUserId is null, and by then
        // the song row is already stored.
        database.songDao()
            .upsertPlaybackProgress(
                PlaybackProgress(
                    song.audioId,
                    authManager.currentUserId!!,
                    0
                )
            )
        // Without a playlist id the song is stored but joins no playlist.
        if (playlistId != null) {
            // The current count becomes the new position, so a playlist that holds 3 songs places
            // this one at order 3, after the others.
            val order = database.playlistDao().countSongsInPlaylist(playlistId) ?: 0
            database.playlistDao()
                .insertPlaylistSong(PlaylistSong(playlistId, song.audioId, order))
        }
        return song
    }

    /**
     * Refreshes one song silently: API failures and database errors are logged or dropped, and
     * nothing reaches the caller.
     */
    suspend fun refreshSong(audioId: String) {
        val result = try {
            // The response has a songs list, which is stored in full below.
            val response = api.getSong(audioId)
            // The API result may itself be a raw HTTP response carrying an error status
            val rawResponse: Any = response
            if (rawResponse is Response<*> && rawResponse.code() >= 400) {
                ApiResult.Failure(try {
                    val errorBody = rawResponse.errorBody()?.string()
                    if (errorBody != null) {
                        val obj = JSONObject(errorBody)
                        ApiException(obj.getString("message"), null, obj.getString("code"))
                    } else {
                        ApiException("Unknown error", null)
                    }
                } catch (e: JSONException) {
                    ApiException(null, e)
                })
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: HttpException) {
            val error = e.response()?.errorBody()?.string()
            val exception = try {
                if (error != null) {
                    val obj = JSONObject(error)
                    ApiException(obj.getString("message"), e, obj.getString("code"))
                } else {
                    ApiException(null, e)
                }
            } catch (ie: JSONException) {
                ApiException(null, e)
            }
            Logger.e(exception)
            ApiResult.Failure(exception)
        } catch (e: Exception) {
            Logger.e(e)
            ApiResult.Failure(ApiException(null, e))
        }

        // Only success touches the database; a Failure leaves local rows as they were.
        when (result) {
            is ApiResult.Success -> {
                val responseBody = result.data
                val songs = responseBody.songs
                // A failed insert is logged and swallowed, so the caller cannot tell whether the
                // refresh took effect.
                try {
                    database.songDao().insertSongsWithCollaborators(songs)
                } catch (e: Exception) {
                    Logger.e(e)
                }
            }

            is ApiResult.Failure -> {}
        }

    }

    // The names the screens and services use for the members above.

    fun getSongs(): LiveData<List<Song>> = songsLiveData

    /**
     * Each call re-reads and re-hydrates all songs.
     */
    suspend fun getAllSongs(): List<Song> = getSongList()

    fun observeAllSongs(): LiveData<List<Song>> = songsLiveData

    /**
     * Returns the shared lazy LiveData, so every caller observes one instance.
     */
    fun yourSongs(): LiveData<List<Song>> = mySongsLiveData

    fun starredSongs(): LiveData<List<Song>> = favoriteSongsLiveData

    val starredSongsLiveData: LiveData<List<Song>>
        get() = favoriteSongsLiveData

    fun observeHomeState() = observeHomeUiState()

    /**
     * The nullable overload returns LiveData and treats null as all songs; the suspend overload
     * below returns a single list.
     */
    fun getSongsByAlbum(album: String?): LiveData<List<Song>> = getAlbumSongsLiveData(album)

    suspend fun getSongsByAlbum(album: String): List<Song> = getAlbumSongs(album)

    fun getSongsByArtist(artist: String): LiveData<List<Song>> = getArtistSongsLiveData(artist)

    fun observePlaylistSongs(playlistId: String): LiveData<List<Song>> =
        getPlaylistSongsLiveData(playlistId)

    fun getUserSongs(userId: String, limit: Int): LiveData<List<Song>> =
        getSongsPageLiveData(userId, limit)

    fun observeUserSongs(userId: String, limit: Int): LiveData<List<Song>> =
        getSongsPageLiveData(userId, limit)

    /** Songs the user collaborates on but does not own. */
    fun observeSharedWithYou(userId: String): LiveData<List<Song>> =
        database.songDao().observeSongsSharedWith(userId)
            .map { songs -> hydrateSongs(songs) }
            .asLiveData()

    /**
     * The DAO call is given 0 as its second argument, and the result is then cut to take songs
     * before hydration, so only kept songs are queried for users.
     */
    suspend fun searchSongs(query: String, take: Int): List<Song> =
        hydrateSongs(database.songDao().searchSongsPage(query, 0).take(take))

    /**
     * Same null rule as getSong.
     */
    suspend fun getSongById(audioId: String): Song? = getSong(audioId)

    suspend fun setLiked(songId: String, isFavorite: Boolean) = setFavorite(songId, isFavorite)

    suspend fun removeFromPlaylist(playlistId: String, songId: String) =
        removeSongFromPlaylist(playlistId, songId)

    suspend fun removeSongEntry(song: Song) = removeSong(song)

    suspend fun deleteSongFile(id: String) = deleteSongById(id)

    suspend fun getPublicLink(song: Song): PublicLink = createSongPublicLink(song)

    /** Removes a song on the server and here (a failed upload's reserved entry). */
    suspend fun deleteRemote(audioId: String) {
        // Unlike removeSong, a failed server call is logged and ignored, and the local row is
        // deleted either way.
        try {
            api.removeSongs(SongListBody(listOf(audioId)))
        } catch (e: Exception) {
            Logger.logError(e)
        }
        database.songDao().deleteSongById(audioId)
    }

    /**
     * SONG_LIMIT sets both the page size requested and the full-page test that keeps refreshSongs
     * fetching.
     */
    companion object {
        private const val SONG_LIMIT = 200
    }

    /*
     * Flow wrappers that pass every Song (or list) through hydrateSong(s). They are inner classes
     * so they can reach hydrateSong and hydrateSongs on this repository, and each one keeps a
     * reference to it.
     */
    inner class SongFlowMapper(private val upstream: Flow<Song>) : Flow<Song> {
        /**
         * Each song waits for two user queries before it is passed downstream.
         */
        inner class SongFlowCollector(private val downstream: FlowCollector<Song>) : FlowCollector<Song> {
            override suspend fun emit(value: Song) {
                downstream.emit(hydrateSong(value))
            }
        }
        /**
         * Collection starts only when the wrapper is collected, and it runs in the collector's
         * coroutine.
         */
        override suspend fun collect(collector: FlowCollector<Song>) {
            upstream.collect(SongFlowCollector(collector))
        }
    }

    /**
     * Hydrates the list in place and emits the same list object.
     */
    inner class SongListFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class SongListFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                hydrateSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(SongListFlowCollector(collector))
        }
    }

    /**
     * Emits the list hydrateSongs returns, which is the same object it was given.
     */
    inner class AlbumSongsFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class AlbumSongsFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                downstream.emit(hydrateSongs(value))
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(AlbumSongsFlowCollector(collector))
        }
    }

    /**
     * Same behaviour as AlbumSongsFlowMapper.
     */
    inner class AlbumSongsLiveFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class AlbumSongsLiveFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                downstream.emit(hydrateSongs(value))
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(AlbumSongsLiveFlowCollector(collector))
        }
    }

    /**
     * Hydrates in place and forwards the same list, as SongListFlowMapper does.
     */
    inner class ArtistSongsLiveFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class ArtistSongsLiveFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                hydrateSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(ArtistSongsLiveFlowCollector(collector))
        }
    }

    /**
     * Hydrates in place and forwards the same list.
     */
    inner class PlaylistSongsFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class PlaylistSongsFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                hydrateSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(PlaylistSongsFlowCollector(collector))
        }
    }

    /**
     * Same behaviour as PlaylistSongsFlowMapper.
     */
    inner class PlaylistSongsLiveFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class PlaylistSongsLiveFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                hydrateSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(PlaylistSongsLiveFlowCollector(collector))
        }
    }

    /**
     * Whatever T is declared as, both values are cast to Album, so a value of any other type
     * throws ClassCastException.
     */
    class SongComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // compareValues orders by title and puts a null title before any non-null one.
            return compareValues((o1 as Album).title, (o2 as Album).title)
        }
    }
}

/*
 * Data classes for the parsed bodies of server answers. Each field holds one value of the body,
 * and the types nested in UploadResponse hold the form fields that a storage upload needs.
 */
package app.response

import app.music.model.Comment
import app.music.model.Playlist
import app.music.model.Song
import app.music.model.TypedToggle

/** Bodies of ActivityApi answers that no file names. */

data class SongsResponse(val songs: List<Song>, val total: Int)

/**
 * Pairs the new audio id with its upload form, which is reached as upload.info.
 */
data class UploadResponse(val audioId: String, val upload: Upload) {
    data class Upload(val info: Info)

    /** The signed storage form fields for one upload. */
    data class Info(
        val key: String,
        val bucket: String,
        val acl: String,
        val policy: String,
        val signature: String,
        val credential: String,
        val securityToken: String
    )
}

data class PlaylistsResponse(val playlists: List<Playlist>)

data class CommentsResponse(val comments: List<Comment>)

data class SignupResponse(val accessToken: String, val userId: String)

/**
 * Not a data class: its fields are private and are read only through the three accessor methods
 * below, and refreshToken may be null.
 */
class LoginResponse(
    private val accessToken: String,
    private val refreshToken: String?,
    private val userId: String
) {
    fun accessToken() = accessToken
    fun refreshToken() = refreshToken
    fun userId() = userId
}

data class ManageTokenResponse(val token: String)

data class NotificationsResponse(val items: List<TypedToggle>)

data class UnreadActivityResponse(val count: Int)

/*
 * Declares the backend endpoints as Retrofit suspend functions, grouped as songs, playlists,
 * folders, comments, account, recently played and the activity feed. Methods that return
 * Response<Unit> hand the HTTP status to the caller instead of throwing, and
 * Api.safeApiCallWithErrorBody turns a status of 400 or more into a Failure. With any other return
 * type, Retrofit throws HttpException on an error status, and that helper maps this too. Path
 * values fill the {id}-style segments. Null @Query, @Field and @Part values are left out of the
 * request.
 */
package api

import app.music.model.Activity2
import app.music.model.Comment
import app.music.model.Device
import app.music.model.Folder
import app.music.model.Playlist
import app.music.model.PublicLink
import app.music.model.Song
import app.music.model.User
import app.request.AudioKeyBody
import app.request.DeviceRegisterBody
import app.request.FileUploadBody
import app.request.InviteBody
import app.request.MoveItemsBody
import app.request.SongIdsBody
import app.request.SongListBody
import app.request.TitleBody
import app.request.UserIdsBody
import app.response.CommentsResponse
import app.response.FolderListResponse
import app.response.LoginResponse
import app.response.ManageTokenResponse
import app.response.NotificationsResponse
import app.response.PlaylistsResponse
import app.response.SignupResponse
import app.response.SongsResponse
import app.response.UnreadActivityResponse
import app.response.UploadResponse
import okhttp3.MultipartBody
import response.UserInfo
import responses.PlansResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app backend. JSON names are snake_case (the Gson set-up in app.di). An error is an HTTP
 * status of 400 or above with the body {"message": "...", "code": "..."}. Every request carries
 * the session token (AuthManager) as "Authorization: Bearer <token>".
 */
interface ActivityApi {

    // Songs

    @GET("songs")
    suspend fun getSongsPage(@Query("limit") limit: Int, @Query("cursor") cursor: String?): SongsResponse

    /**
     * Answers the same response type as the paged song list, not a single Song.
     */
    @GET("songs/{id}")
    suspend fun getSong(@Path("id") audioId: String): SongsResponse

    /**
     * Sends the songs to remove in the body. With no result, an error status arrives only as a
     * thrown exception.
     */
    @POST("songs/delete")
    suspend fun removeSongs(@Body body: SongListBody)

    /**
     * Answers the song as the server stores it after the rename.
     */
    @PUT("songs/{id}")
    suspend fun renameSong(@Path("id") songId: String, @Body body: TitleBody): Song

    /**
     * Marking and unmarking use the same path: POST adds the favourite, DELETE removes it.
     */
    @POST("songs/{id}/favorite")
    suspend fun favoriteSong(@Path("id") songId: String)

    @DELETE("songs/{id}/favorite")
    suspend fun unfavoriteSong(@Path("id") songId: String)

    /** Reserves an upload slot and returns the signed storage form fields. */
    @POST("songs/upload")
    suspend fun uploadFile(@Body body: FileUploadBody): UploadResponse

    /** Confirms an upload once the file is in storage. */
    @POST("songs/confirm")
    suspend fun getAudioKey(@Body body: AudioKeyBody): Song

    /**
     * Answers the link the server created for the song.
     */
    @POST("songs/{id}/link")
    suspend fun createPublicLink(@Path("id") audioId: String): PublicLink

    // Playlists

    @GET("playlists")
    suspend fun refreshPlaylists(@Query("ids") ids: String?): PlaylistsResponse

    /**
     * The title goes as a form field, not as JSON.
     */
    @FormUrlEncoded
    @POST("playlists")
    suspend fun createPlaylist(@Field("title") name: String): Playlist

    @FormUrlEncoded
    @PUT("playlists/{id}")
    suspend fun renamePlaylist(@Path("id") playlistId: String, @Field("title") name: String): Playlist

    /**
     * Returns the raw response, so an error status comes back as a value for the caller to check.
     */
    @DELETE("playlists/{id}")
    suspend fun removePlaylist(@Path("id") playlistId: String): Response<Unit>

    /**
     * Both ids go in the path. The answer is the playlist after the song was added.
     */
    @POST("playlists/{id}/songs/{songId}")
    suspend fun addSongToPlaylist(@Path("id") playlistId: String, @Path("songId") songId: String): Playlist

    /**
     * Removal is a POST with the song list in the body, not a DELETE.
     */
    @POST("playlists/{id}/songs/remove")
    suspend fun removeSongFromPlaylist(@Path("id") playlistId: String, @Body body: SongListBody)

    /** Replaces the whole song list of the playlist, in the given order. */
    @PUT("playlists/{id}/songs")
    suspend fun updatePlaylistSongs(@Path("id") playlistId: String, @Body body: SongIdsBody): Playlist

    /**
     * With a nullable result, an empty response body comes back as null instead of failing the
     * call.
     */
    @GET("playlists/{id}/link")
    suspend fun getPlaylistPublicLink(@Path("id") playlistId: String): PublicLink?

    @POST("playlists/{id}/link")
    suspend fun createPlaylistPublicLink(@Path("id") playlistId: String): PublicLink?

    @POST("playlists/{id}/invitations")
    suspend fun invitePlaylistMembers(@Path("id") playlistId: String, @Body body: InviteBody): Playlist

    /**
     * Addresses a pending invitation by its invitation id. updateUserRole below does the same for
     * a member, addressed by user id.
     */
    @FormUrlEncoded
    @PUT("playlists/{id}/invitations/{invitationId}")
    suspend fun updateMemberRole(
        @Path("id") playlistId: String,
        @Path("invitationId") invitationId: String,
        @Field("role") role: String
    ): Playlist

    @FormUrlEncoded
    @PUT("playlists/{id}/users/{userId}")
    suspend fun updateUserRole(
        @Path("id") playlistId: String,
        @Path("userId") userId: String,
        @Field("role") role: String
    ): Playlist

    /**
     * Removes the given user from the playlist and hands back the raw response, as removePlaylist
     * does.
     */
    @DELETE("playlists/{id}/users/{userId}")
    suspend fun leavePlaylist(@Path("id") playlistId: String, @Path("userId") userId: String): Response<Unit>

    /** Removes a collaborator (by user id) or a pending invitation (by invitation id). */
    @DELETE("playlists/{id}/members")
    suspend fun removePlaylistUser(
        @Path("id") playlistId: String,
        @Query("user_id") userId: String?,
        @Query("invitation_id") invitationId: String?
    ): Playlist?

    // Folders

    @GET("folders")
    suspend fun getFolders(): FolderListResponse

    /**
     * When parentId is null the parent_folder_id field is left out of the form.
     */
    @FormUrlEncoded
    @POST("folders")
    suspend fun createFolder(@Field("name") name: String, @Field("parent_folder_id") parentId: String?): Folder

    /**
     * Answers the renamed folder.
     */
    @FormUrlEncoded
    @PUT("folders/{id}")
    suspend fun renameFolder(@Path("id") folderId: String, @Field("name") name: String): Folder

    /**
     * No result, so failure shows only as a thrown exception.
     */
    @DELETE("folders/{id}")
    suspend fun deleteFolder(@Path("id") folderId: String)

    /** Moves folders and playlists into the target folder (null: the root); answers every folder. */
    @POST("folders/move")
    suspend fun moveItems(@Body body: MoveItemsBody): FolderListResponse

    /** Moves the folder's content up to its parent and removes the folder. */
    @POST("folders/{id}/unpack")
    suspend fun unpackFolder(@Path("id") folderId: String)

    // Comments

    @GET("songs/{id}/comments")
    suspend fun fetchComments(@Path("id") audioId: String): CommentsResponse

    /**
     * Answers the comment list after posting, which lets the caller show it without a second
     * fetch.
     */
    @FormUrlEncoded
    @POST("songs/{id}/comments")
    suspend fun postComment(@Path("id") audioId: String, @Field("text") text: String): CommentsResponse

    /**
     * Returns the raw response, so a failed delete comes back as an error status.
     */
    @DELETE("comments/{id}")
    suspend fun deleteComment(@Path("id") commentId: String): Response<Unit>

    // Account

    /** Logs in (the name is the device registration). */
    @POST("login")
    suspend fun register(@Body body: DeviceRegisterBody): LoginResponse

    @Multipart
    @POST("signup")
    suspend fun signup(
        @Part("name") name: String,
        @Part("email") email: String,
        @Part("password") password: String,
        @Part("device_token") deviceToken: String?,
        @Part("device_token_platform") deviceTokenPlatform: String,
        @Part("artist_name") artistName: String?,
        @Part avatar: MultipartBody.Part?,
        @Part("device_name") deviceName: String?,
        @Part("device_type") deviceType: String,
        @Part("device_os_name") deviceOsName: String,
        @Part("device_os_version") deviceOsVersion: String,
        @Part("device_platform") devicePlatform: String,
        @Part("device_identifier") deviceIdentifier: String?
    ): SignupResponse

    /** Mails the account's owner a link to choose a new password. */
    @FormUrlEncoded
    @POST("password/reset")
    suspend fun resetPassword(@Field("email") email: String)

    /**
     * When deviceToken is null only the platform field is sent.
     */
    @FormUrlEncoded
    @POST("logout")
    suspend fun logoutDevice(@Field("device_token") deviceToken: String?, @Field("platform") platform: String)

    /**
     * Answers the signed-in user's profile.
     */
    @GET("me")
    suspend fun getUserInfo(): UserInfo

    /**
     * Nullable profile fields and the two image parts are left out when null. name and email are
     * always sent.
     */
    @Multipart
    @PUT("me")
    suspend fun updateProfile(
        @Part("name") name: String,
        @Part("artist_name") artistName: String?,
        @Part("occupation") occupation: String?,
        @Part("location") location: String?,
        @Part("phone") phone: String?,
        @Part("email") email: String,
        @Part avatar: MultipartBody.Part?,
        @Part artwork: MultipartBody.Part?
    ): User

    /**
     * Answers a token that the response type names manage token.
     */
    @GET("me/manage-token")
    suspend fun getManageToken(): ManageTokenResponse

    /**
     * Returns the raw response for the caller to check its status.
     */
    @FormUrlEncoded
    @POST("me/login-link")
    suspend fun sendLoginLink(@Field("platform") platform: String): Response<Unit>

    /**
     * Answers the notification settings of the signed-in user.
     */
    @GET("me/notifications")
    suspend fun fetchNotifications(): NotificationsResponse

    /**
     * The type goes in the path and the flag as a form field, which Retrofit writes as "true" or
     * "false".
     */
    @FormUrlEncoded
    @PUT("me/notifications/{type}")
    suspend fun updateNotificationEnabled(@Path("type") type: String, @Field("enabled") enabled: Boolean)

    /**
     * Answers another user's profile by id.
     */
    @GET("users/{id}")
    suspend fun getUser(@Path("id") userId: String): User

    /**
     * The plain list result means an error status is thrown, not returned.
     */
    @GET("devices")
    suspend fun getDevices(): List<Device>

    /**
     * Answers the available plans.
     */
    @GET("plans")
    suspend fun fetchPlans(): PlansResponse

    /**
     * Only the nullable app version, device and OS version fields can be left out of the form.
     */
    @FormUrlEncoded
    @POST("feedback")
    suspend fun submitFeedback(
        @Field("message") message: String,
        @Field("type") type: String,
        @Field("app_version") appVersion: String?,
        @Field("device") device: String?,
        @Field("os_name") osName: String,
        @Field("os_version") osVersion: String?,
        @Field("locale") locale: String
    )

    // Recently played

    @POST("recently-played/songs/{id}")
    suspend fun updateSong(@Path("id") audioId: String): Response<Unit>

    /**
     * Records the artist as recently played. An error comes back as a status, not an exception.
     */
    @POST("recently-played/artists/{id}")
    suspend fun updateArtist(@Path("id") userId: String): Response<Unit>

    /**
     * Records the playlist as recently played, the same way as songs and artists.
     */
    @POST("recently-played/playlists/{id}")
    suspend fun updatePlaylist(@Path("id") playlistId: String): Response<Unit>

    // Activity feed and invitations

    @GET("activities")
    suspend fun getActivities(@Query("offset") offset: Int, @Query("limit") limit: Int): List<Activity2>

    /**
     * Answers the unread-activity summary for the signed-in user.
     */
    @GET("activities/unread")
    suspend fun getUnreadActivity(): UnreadActivityResponse

    /**
     * Accepting and declining an invitation both return the raw response.
     */
    @POST("invitations/{id}/accept")
    suspend fun acceptInvitation(@Path("id") invitationId: String): Response<Unit>

    @POST("invitations/{id}/decline")
    suspend fun declineInvitation(@Path("id") invitationId: String): Response<Unit>

    /**
     * The users to invite go in the JSON body.
     */
    @POST("contacts/invitations")
    suspend fun sendContactInvitation(@Body body: UserIdsBody): Response<Unit>

    /**
     * Contact invitations use the same accept and decline pattern as playlist invitations above.
     */
    @POST("contacts/invitations/{id}/accept")
    suspend fun acceptContactInvitation(@Path("id") invitationId: String): Response<Unit>

    @POST("contacts/invitations/{id}/decline")
    suspend fun declineContactInvitation(@Path("id") invitationId: String): Response<Unit>
}

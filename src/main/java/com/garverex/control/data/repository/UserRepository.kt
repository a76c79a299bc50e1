/*
 * Brokers account and profile data between the remote ActivityApi, the local database's user and
 * song DAOs, and one SharedPreferences file of account flags. Calls that change the server run on
 * the IO dispatcher and write the returned User into the user table, so LiveData built on that
 * table picks up the change. Failures are turned into ApiException, carrying the server's JSON
 * message and code when the error body parses. getUserInfo is where the storage, trial,
 * subscription and desktop flags get copied into preferences, which the synchronous getters and
 * the preference LiveData then read. A block of aliases near the end forwards other names to these
 * members.
 */
package com.garverex.control.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import auth.AuthManager
import com.bumptech.glide.Glide
import com.google.firebase.installations.FirebaseInstallations
import com.garverex.control.db.AppDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.log.Logger
import app.music.model.User
import network.NetworkError
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import preference.PrefsFactory
import api.ActivityApi
import api.ApiException
import api.ApiResult
import app.request.ProfileBody
import response.UserInfo
import retrofit2.HttpException
import retrofit2.Response
import util.PreferenceLiveData
import kotlinx.coroutines.tasks.await
import androidx.lifecycle.map

/**
 * Takes its collaborators by constructor: context feeds both the preference store and Glide image
 * loading, and authManager supplies the current user id and stores the session.
 */
class UserRepository(
    private val context: Context,
    private val api: ActivityApi,
    private val database: AppDatabase,
    private val authManager: AuthManager
) {

    /**
     * Stored by constant name under PREF_SORT_BY, so renaming a constant makes an already stored
     * value fail SortOrder.valueOf in getSortOrder and observeSortOrder.
     */
    enum class SortOrder {
        NAME, DATE_CREATED
    }

    /**
     * Single preference file backing every PREF_ key below; writes use apply, so they reach disk
     * asynchronously but later reads through this object see them at once.
     */
    private val prefs: SharedPreferences = PrefsFactory.create(context)

    /**
     * Stored values are read back by these exact strings, so changing a key orphans whatever was
     * saved under the old one.
     */
    companion object {
        private const val PREF_NEW_ACTIVITY = "new_activity_count"
        private const val PREF_SORT_BY = "sort_by"
        private const val PREF_EMAIL = "email"
        private const val PREF_STORAGE_IS_FULL = "storage_is_full"
        private const val PREF_SUBSCRIPTION_IS_ACTIVE = "subscription_is_active"
        private const val PREF_SUBSCRIPTION_IS_TRIAL = "subscription_is_trial"
        private const val PREF_DESKTOP_USED = "desktop_used"
    }

    suspend fun updateUserProfile(
        userProfile: ProfileBody,
        avatar: Uri?,
        artwork: Uri?
    ) {
        withContext(Dispatchers.IO) {
            try {
                // A null Uri sends no part at all, while Uri.EMPTY sends an empty JPEG part (see
                // createPartImage); image errors here are caught below and rethrown as
                // ApiException.
                val avatarPart = avatar?.let { createPartImage(it, "avatar") }
                val artworkPart = artwork?.let { createPartImage(it, "artwork") }

                // The User the server returns is upserted locally, so observeUser and
                // currentUserLiveData emit the new profile without a separate refresh.
                api.updateProfile(
                    userProfile.name,
                    userProfile.artistName,
                    userProfile.occupation,
                    userProfile.location,
                    userProfile.phone,
                    userProfile.email,
                    avatar = avatarPart,
                    artwork = artworkPart
                ).also { user ->
                    database.userDao().upsertUser(user)
                }
            } catch (e: IOException) {
                throw ApiException(null, e)
            } catch (e: HttpException) {
                // Expects a JSON object with both message and code; a body that is not JSON or
                // lacks either key goes through the JSONException path to a generic ApiException
                // that keeps the HttpException as cause.
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (json != null) {
                        val jsonObj = JSONObject(json)
                        throw ApiException(
                            message = jsonObj.getString("message"),
                            cause = e,
                            code = jsonObj.getString("code")
                        )
                    } else throw ApiException(null, e)
                } catch (jsonException: JSONException) {
                    Logger.logError(jsonException)
                    throw ApiException(null, e)
                }
            } catch (e: NetworkError) {
                Logger.logError(e)
                throw ApiException(null, e)
            } catch (e: Exception) {
                Logger.logError(e)
                throw ApiException(null, e)
            }
        }
    }

    /**
     * Thrown by createPartImage when writing or reading the JPEG fails; updateUserProfile wraps it
     * in ApiException, but signup lets it reach its caller unwrapped.
     */
    class BitmapCompressionException(msg: String) : Exception(msg)

    suspend fun signup(
        name: String,
        email: String,
        password: String,
        token: String,
        artistName: String?,
        avatarUri: Uri?
    ) {
        withContext(Dispatchers.IO) {
            val profilePictureMultipart = avatarUri?.let {
                createPartImage(it, "avatar")
            }

            val deviceType = Build.MODEL
            val osVersion = Build.VERSION.RELEASE

// Get the installation ID
            val firebaseInstallations = FirebaseInstallations.getInstance()
            // await suspends until the Firebase task finishes; a failed task throws out of signup
            // before any request is sent.
            val installationIdTask = firebaseInstallations.id
            val installationId = installationIdTask.await()


            // Not wrapped in try, so IO, HTTP and image errors propagate to the caller as they
            // were thrown, unlike updateUserProfile.
            val authResponse = api.signup(
                name,
                email,
                password,
                token,
                "android",
                artistName,
                profilePictureMultipart,
                deviceType,
                deviceType,
                "Android",
                osVersion,
                "android",
                installationId
            )
            // The session and stored email are saved only after the signup call returns, so a
            // failed request leaves neither behind.
            authManager.saveSession(
                name,
                authResponse.accessToken,
                authResponse.userId
            )
            setEmail(email)
        }
    }

    /**
     * Glide's submit().get() blocks the calling thread, so this must run off the main thread, as
     * both callers ensure with Dispatchers.IO.
     */
    private fun createPartImage(imageUri: Uri, paramName: String): MultipartBody.Part {
        return when (imageUri) {
            // Uri.EMPTY yields a zero-byte image/jpeg part named paramName.jpg, so the form field
            // is sent with no image bytes.
            Uri.EMPTY -> {
                val emptyRequestBody = "".toRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData(
                    paramName,
                    "$paramName.jpg",
                    emptyRequestBody
                )
            }

            else -> {
                // Target size handed to Glide, which loads the bitmap scaled toward these bounds
                // rather than at full resolution.
                val maxWidth = 2048
                val maxHeight = 2048

                val bitmap = Glide.with(context)
                    .asBitmap()
                    .load(imageUri)
                    .submit(maxWidth, maxHeight)
                    .get()


                // The JPEG is staged in a temp file and then read fully into a byte array, so the
                // file can be deleted in finally while the request body still holds the data.
                val tempFile = File.createTempFile(paramName, ".jpg")
                val fileOutputStream = FileOutputStream(tempFile)
                try {
                    // Quality 85 on the 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream)
                    fileOutputStream.close()

                    val requestFile =
                        tempFile.readBytes().toRequestBody("image/jpeg".toMediaTypeOrNull())
                    MultipartBody.Part.createFormData(paramName, "$paramName.jpg", requestFile)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Only IOException is converted here; other failures, such as those from
                    // Glide's get(), propagate unchanged.
                    throw BitmapCompressionException("Bitmap compression failed")
                } finally {
                    // Runs on both paths, closing the stream even when compress throws and
                    // removing the temp file.
                    fileOutputStream.close()
                    tempFile.delete()
                }
            }
        }
    }



    /**
     * No try/catch or dispatcher switch: errors from getManageToken reach the caller as thrown.
     */
    suspend fun getAccountManageToken(): String {
        val response = api.getManageToken()
        return response.token
    }

    // Observe values from SharedPreferences using LiveData
    fun observeDesktopUsed(): LiveData<Boolean> =
        PreferenceLiveData.getBooleanLiveData(prefs, PREF_DESKTOP_USED, false)

    /**
     * Null until setEmail has run, for example after signup or saveUsername.
     */
    fun getEmail(): String? {
        return prefs.getString(PREF_EMAIL, null)
    }

    /** How many songs the library holds. */
    fun getSongCount(): LiveData<Int> = database.songDao().getAllSongs().asLiveData().map { it.size }

    /**
     * Reads 0 when setNewActivityCount has never written a value.
     */
    fun observeNewActivityCount(): LiveData<Int> {
        return PreferenceLiveData.getIntLiveData(prefs, PREF_NEW_ACTIVITY, 0)
    }

    fun getSortOrder(): SortOrder {
        // The non-null default means a missing key still yields NAME; a stored string that matches
        // no constant makes valueOf throw IllegalArgumentException.
        val sortOrderName = prefs.getString(PREF_SORT_BY, SortOrder.NAME.name)!!
        return SortOrder.valueOf(sortOrderName)
    }

    /**
     * LiveData form of getSortOrder: each emitted string goes through valueOf, so the same
     * bad-name rule applies.
     */
    fun observeSortOrder() =
        PreferenceLiveData.getStringLiveData(
            prefs,
            PREF_SORT_BY,
            SortOrder.NAME.name
        ).map { SortOrder.valueOf(it) }

    /**
     * Takes the first emission of the observed query, giving a one-off snapshot rather than a
     * stream.
     */
    suspend fun getAllUsers(): List<User> = database.userDao().observeAllUsers().first()

    /**
     * One-off snapshot of that user's row; null when the table has no such user.
     */
    suspend fun getUser(userId: String): User? = database.userDao().observeUser(userId).first()

    /**
     * Reports failures as ApiResult.Failure instead of throwing, and on success mirrors four
     * account flags into preferences.
     */
    suspend fun getUserInfo(): ApiResult<UserInfo> {
        return try {
            val userInfo = api.getUserInfo()
            // The upcast to Any lets the code test at runtime whether the API handed back a raw
            // Response; when it returns a plain UserInfo the check is false and the value counts
            // as success.
            val response: Any = userInfo
            // A 404 Response, for example, becomes a Failure built from its error body, while a
            // code of 399 or lower is wrapped as Success.
            if (response is Response<*> && response.code() >= 400) {
                ApiResult.Failure(
                    try {
                        val json = response.errorBody()?.string()
                        if (json != null) {
                            val jsonObj = JSONObject(json)
                            ApiException(
                                jsonObj.getString("message"),
                                null,
                                code = jsonObj.getString("code")
                            )
                        } else ApiException("Unknown error", null)
                    } catch (e: JSONException) {
                        // A malformed body keeps the JSONException as cause, with no message or
                        // code from the server.
                        ApiException(null, e)
                    }
                )
            } else ApiResult.Success(userInfo)

        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))
        } catch (e: HttpException) {
            ApiResult.Failure(
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (json != null) {
                        val jsonObj = JSONObject(json)
                        ApiException(
                            jsonObj.getString("message"),
                            e,
                            code = jsonObj.getString("code")
                        )
                    } else ApiException(null, e)
                } catch (jsonException: JSONException) {
                    ApiException(null, e)
                }.also { Logger.logError(it) }
            )
        } catch (e: Exception) {
            Logger.logError(e)
            ApiResult.Failure(ApiException(null, e))
        }.also {
            if (it is ApiResult.Success) {
                setStorageIsFull(it.data.storage.isFull)
                setSubscriptionIsTrial(it.data.subscription.isTrial)
                setSubscriptionIsActive(it.data.subscription.isActive)
                setDesktopUsed(it.data.desktopUsed)
            }
        }
    }

    /**
     * Backed by the DAO flow, so upserts from updateUserProfile or refreshUser show up in this
     * LiveData.
     */
    fun observeUser(userId: String): LiveData<User?> =
        database.userDao().observeUser(userId).asLiveData()

    /**
     * Reads the value getUserInfo last stored; false before any successful call.
     */
    fun isStorageFull() = prefs.getBoolean(PREF_STORAGE_IS_FULL, false)

    fun isSubscriptionActive() = prefs.getBoolean(PREF_SUBSCRIPTION_IS_ACTIVE, false)

    /**
     * Same error mapping as updateUserProfile; on success the fetched User replaces the local row.
     */
    suspend fun refreshUser(userId: String) {
        withContext(Dispatchers.IO) {
            try {
                api.getUser(userId).also { user ->
                    database.userDao().upsertUser(user)
                }
            } catch (e: IOException) {
                throw ApiException(null, e)
            } catch (e: HttpException) {
                try {
                    val json = e.response()?.errorBody()?.string()
                    if (json != null) {
                        val jsonObj = JSONObject(json)
                        throw ApiException(
                            message = jsonObj.getString("message"),
                            cause = e,
                            code = jsonObj.getString("code")
                        )
                    } else throw ApiException(null, e)
                } catch (jsonException: JSONException) {
                    Logger.logError(jsonException)
                    throw ApiException(null, e)
                }
            } catch (e: NetworkError) {
                Logger.logError(e)
                throw ApiException(null, e)
            } catch (e: Exception) {
                Logger.logError(e)
                throw ApiException(null, e)
            }
        }
    }




    /**
     * Local-only search capped at 10 results; the current user id passed along is null when no
     * user id is stored.
     */
    suspend fun searchUsers(query: String) = withContext(Dispatchers.IO) {
        database.userDao().searchUsers(query, authManager.getCurrentUserId(), 10)
    }

    /**
     * The Response is returned as is, so non-2xx statuses that Retrofit reports without throwing
     * reach the caller unchanged for it to inspect.
     */
    @Throws(ApiException::class)
    suspend fun sendUserLoginLink(): Response<Unit> {
        return try {
            api.sendLoginLink("desktop")
        } catch (e: IOException) {
            throw ApiException(null, e)
        } catch (e: HttpException) {
            try {
                val json = e.response()?.errorBody()?.string()
                if (json != null) {
                    val jsonObj = JSONObject(json)
                    throw ApiException(
                        message = jsonObj.getString("message"),
                        cause = e,
                        code = jsonObj.getString("code")
                    )
                } else throw ApiException(null, e)
            } catch (jsonException: JSONException) {
                Logger.logError(jsonException)
                throw ApiException(null, e)
            }
        } catch (e: NetworkError) {
            Logger.logError(e)
            throw ApiException(null, e)
        } catch (e: Exception) {
            Logger.logError(e)
            throw ApiException(null, e)
        }
    }

    // Function to set and store email
    fun setEmail(email: String) {
        prefs.edit().putString(PREF_EMAIL, email).apply()
    }

    // Function to set and store the subscription trial status
    private fun setSubscriptionIsTrial(isTrial: Boolean) {
        prefs.edit().putBoolean(PREF_SUBSCRIPTION_IS_TRIAL, isTrial).apply()
    }

    // Function to set and store the storage fullness status
    private fun setStorageIsFull(value: Boolean) {
        prefs.edit().putBoolean(PREF_STORAGE_IS_FULL, value).apply()
    }

    // Function to set and store new activity count
    fun setNewActivityCount(value: Int) {
        prefs.edit().putInt(PREF_NEW_ACTIVITY, value).apply()
    }

    // Function to set and store the sort order
    fun setSortOrder(field: SortOrder) {
        prefs.edit().putString(PREF_SORT_BY, field.name).apply()
    }

    // Function to set and store the desktop usage status
    private fun setDesktopUsed(isDesktopUsed: Boolean) {
        prefs.edit().putBoolean(PREF_DESKTOP_USED, isDesktopUsed).apply()
    }

    /**
     * Written from getUserInfo; read by isSubscriptionActive and, through it, isSignedIn and
     * isPremium.
     */
    private fun setSubscriptionIsActive(isActive: Boolean) {
        prefs.edit().putBoolean(PREF_SUBSCRIPTION_IS_ACTIVE, isActive).apply()
    }

    // The names the screens and services use for the members above.

    val currentUserId: String?
        get() = authManager.getCurrentUserId()

    /**
     * Lazy, so the switchMap chain is built once on first access; each new user id swaps the
     * source to that user's row, and a null id switches to a MutableLiveData with no value, so
     * nothing new is emitted for it.
     */
    val currentUserLiveData: LiveData<User?> by lazy {
        authManager.observeUserId().asLiveData().switchMap { userId ->
            if (userId != null) observeUser(userId) else MutableLiveData<User?>()
        }
    }

    // Songs play only while the account's subscription is active.
    fun isSignedIn(): Boolean = isSubscriptionActive()

    /**
     * Same stored flag as isSignedIn.
     */
    fun isPremium() = isSubscriptionActive()

    /**
     * Reads the trial flag getUserInfo stores; false until a successful call.
     */
    fun isTrial() = prefs.getBoolean(PREF_SUBSCRIPTION_IS_TRIAL, false)

    /**
     * Same one-off snapshot as getAllUsers.
     */
    suspend fun getUsers(): List<User> = getAllUsers()

    suspend fun register(
        name: String,
        email: String,
        password: String,
        token: String,
        artistName: String?,
        avatarUri: Uri?
    ) = signup(name, email, password, token, artistName, avatarUri)

    suspend fun updateProfile(userProfile: ProfileBody, avatar: Uri?, artwork: Uri?) =
        updateUserProfile(userProfile, avatar, artwork)

    suspend fun sendLoginLink(): Response<Unit> = sendUserLoginLink()

    /** Refreshes the signed-in user and the account's info (subscription and storage flags). */
    suspend fun refreshUser() {
        // The ApiResult is discarded, so a failed info fetch does not stop the profile refresh
        // below; only that refresh throws ApiException on failure.
        loadUser()
        // Skipped without error when no user id is stored.
        authManager.getCurrentUserId()?.let { refreshUser(it) }
    }

    suspend fun refreshUserProfile(userId: String) = refreshUser(userId)

    /**
     * Calling this is what refreshes the preference flags as a side effect.
     */
    suspend fun loadUser(): ApiResult<UserInfo> = getUserInfo()

    /** The account's login name (the e-mail it logs in with). */
    fun saveUsername(username: String) = setEmail(username)

    /** The token that the plan checkout URL ends with. */
    suspend fun fetchCheckoutUrl(): String = getAccountManageToken()

    /** The devices signed in to the account (the devices screen). */
    suspend fun getDevices(): List<app.music.model.Device> = api.getDevices()
}

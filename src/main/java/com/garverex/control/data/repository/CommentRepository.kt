/*
 * Keeps a local comment store in step with the server for each audio item. fetchComments replaces
 * the stored list for one audioId, postComment inserts whatever comments the server returns, and
 * deleteComment removes a row locally only after the server accepts the delete. observeComments
 * only reads from the database, so data reaches its observers solely through these writes.
 * fetchComments throws an ApiException for any failure, deleteComment returns ApiResult.Failure,
 * and postComment lets exceptions through unchanged; cancellation is rethrown in every case.
 */
package com.garverex.control.data.repository

import api.ActivityApi
import api.ApiException
import api.ApiResult
import com.garverex.control.db.AppDatabase
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.log.Logger
import app.music.model.Comment
import network.NetworkError
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class CommentRepository(
    private val api: ActivityApi,
    private val database: AppDatabase
) {
    /**
     * Reads only the local store and starts no network call, so it shows nothing new until
     * fetchComments or postComment writes rows.
     */
    fun observeComments(audioId: String): Flow<List<Comment>> {
        return database.commentDao().observeComments(audioId)
    }

    @Throws(ApiException::class)
    suspend fun fetchComments(audioId: String) {
        try {
            val res = api.fetchComments(audioId)

            // ✅ Konvertiere jedes Comment, setze audioId, und speichere in DB
            val commentEntities = res.comments.filterNotNull().map { comment ->
                comment.copy(audioId = audioId)
            }

            // The whole list for this audioId goes to replaceComments, so an empty server response
            // still passes an empty list.
            database.commentDao().replaceComments(audioId, commentEntities)

        } catch (e: IOException) {
            throw ApiException(null, e)

        } catch (e: HttpException) {
            // The error body is parsed as JSON with string fields "message" and "code"; a body
            // that is not JSON, or one missing either key (for example {"message":"x"}), raises
            // JSONException, which falls back to an ApiException wrapping only the HttpException.
            throw try {
                val json = e.response()?.errorBody()?.string()
                if (json != null) {
                    val jsonObject = JSONObject(json)
                    val message = jsonObject.getString("message")
                    val code = jsonObject.getString("code")
                    ApiException(message, e, code)
                } else {
                    ApiException(null, e)
                }
            } catch (e2: JSONException) {
                Logger.error(e2)
                ApiException(null, e)
            }

        } catch (e: NetworkError) {
            Logger.error(e)
            throw ApiException(null, e)

        } catch (e: CancellationException) {
            // The caller's coroutine was cancelled: it stops, with no error to report.
            throw e
        } catch (e: Exception) {
            // This must follow the CancellationException clause, because CancellationException is
            // itself an Exception and would otherwise be wrapped and reported as an error.
            Logger.error(e)
            throw ApiException(null, e)
        }
    }

    /**
     * Runs on Dispatchers.IO and has no catch, so network, HTTP and database exceptions reach the
     * caller as thrown; returned comments are inserted without replacing existing rows.
     */
    suspend fun postComment(audioId: String, comment: String): Unit = withContext(Dispatchers.IO) {
        val res = api.postComment(audioId, comment)
        val commentEntities = res.comments.map { comment ->
            comment.copy(audioId = audioId)
        }
        database.commentDao().insertComments(commentEntities)
    }

    /**
     * Reports the outcome as an ApiResult instead of throwing; only cancellation propagates.
     */
    suspend fun deleteComment(commentId: String): ApiResult<Response<Unit>> {
        val result: ApiResult<Response<Unit>> = try {
            val res = api.deleteComment(commentId)

            // The status is checked here, so for example 404 yields Failure and 204 yields
            // Success; a null error body gives "Unknown error".
            if(res.code() >= 400) {
                ApiResult.Failure(try {
                    val json = res.errorBody()?.string()
                    if (json != null) {
                        val jsonObject = JSONObject(json)
                        val message = jsonObject.getString("message")
                        val code = jsonObject.getString("code")
                        ApiException(message, null, code)
                    } else {
                        ApiException("Unknown error", null)
                    }
                } catch (e2: JSONException) {
                    ApiException(null, e2)
                })
            } else {
                ApiResult.Success(res)
            }
        } catch (e: IOException) {
            ApiResult.Failure(ApiException(null, e))

        } catch (e: HttpException) {
            val apiException = try {
                val json = e.response()?.errorBody()?.string()
                if (json != null) {
                    val jsonObject = JSONObject(json)
                    val message = jsonObject.getString("message")
                    val code = jsonObject.getString("code")
                    ApiException(message, e, code)
                } else {
                    ApiException(null, e)
                }
            } catch (e2: JSONException) {
                ApiException(null, e)
            }

            Logger.error(apiException)
            ApiResult.Failure(apiException)

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(e)
            ApiResult.Failure(ApiException(null, e))
        }

        // The local row is removed only after the server accepts the delete; a database failure is
        // printed and the result stays Success.
        if(result is ApiResult.Success) {

            // Delete from local DB
            try {
                database.commentDao().deleteComment(commentId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}

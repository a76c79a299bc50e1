/*
 * Runs an API call and maps its outcome to ApiResult: a returned Response with status 400 or
 * above, or a thrown HttpException, becomes a Failure whose ApiException carries the JSON error
 * body's "message" and "code". Other thrown exceptions become a Failure with an ApiException that
 * wraps them, and any other return is a Success.
 */
package app.api

import api.ApiException
import api.ApiResult
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import java.io.IOException

object Api {

    // Runs an API call and turns HTTP error responses and thrown errors into ApiResult.Failure.
    inline fun <T> safeApiCallWithErrorBody(call: () -> T): ApiResult<T> {
        return try {
            val response = call()
            // Only a Response is checked; any other returned value counts as success, and status
            // 399 or lower (e.g. 304) is a Success too.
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
                    // getString throws when "message" or "code" is missing, so such a body lands
                    // here as well as one that is not JSON.
                    ApiException(null, e)
                }
                ApiResult.Failure(error)
            } else {
                ApiResult.Success(response)
            }
        } catch (e: IOException) {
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
            Timber.e(error)
            ApiResult.Failure(error)
        } catch (e: Exception) {
            Timber.e(e)
            ApiResult.Failure(ApiException(null, e))
        }
    }
}

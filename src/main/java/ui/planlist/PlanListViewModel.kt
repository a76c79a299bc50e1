/*
 * Loads the available plans once and exposes them as LiveData, turning each failure path into an
 * ApiException passed to handleError. onFirstLoad folds the call into an ApiResult, and errorFrom
 * reads a message and code out of a JSON error body.
 */
package ui.planlist

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.music.model.Plan
import retrofit2.HttpException
import retrofit2.Response
import kotlinx.coroutines.launch
import api.ActivityApi
import api.ApiException
import api.ApiResult
import responses.PlansResponse
import java.io.IOException
import app.log.Logger
import org.json.JSONException
import org.json.JSONObject

class PlanListViewModel(
    context: Context,
    private val api: ActivityApi
) : BaseViewModel(context) {

    val plans = MutableLiveData<List<Plan>>()

    override fun onFirstLoad() {
        super.onFirstLoad()

        viewModelScope.launch {
            val result = try {
                // Typed as Any so one path serves an API returning a raw Response and one
                // returning PlansResponse directly; a Response with status 400 or above is read as
                // an error body.
                val response: Any = api.fetchPlans()
                if (response is Response<*> && response.code() >= 400) {
                    val errorBody = response.errorBody()
                    val data = errorBody?.string()
                    if (data != null) {
                        ApiResult.Failure(errorFrom(data, null))
                    } else {
                        ApiResult.Failure(ApiException("Unknown error", null))
                    }
                } else {
                    ApiResult.Success(response as PlansResponse)
                }
            } catch (e: IOException) {
                ApiResult.Failure(ApiException(message = null, cause = e))
            } catch (e: HttpException) {
                val data = e.response()?.errorBody()?.string()
                val error = errorFrom(data, e)
                Logger.error(error)
                ApiResult.Failure(error)
            } catch (e: Exception) {
                Logger.error(e)
                ApiResult.Failure(ApiException(message = null, cause = e))
            }
            when (result) {
                is ApiResult.Success -> plans.value = result.value.plans
                is ApiResult.Failure -> handleError(result.error)
            }
        }
    }

    private fun errorFrom(
        json: String?,
        cause: Exception?
    ): ApiException {
        return if (json == null) {
            ApiException(null, cause)
        } else {
            try {
                val jsonObj = JSONObject(json)
                // getString throws when either key is missing, so a body like {"message":"x"} with
                // no code yields a null message; the JSONException becomes the cause only when
                // none was given.
                ApiException(jsonObj.getString("message"), cause, jsonObj.getString("code"))
            } catch (e: JSONException) {
                ApiException(null, cause ?: e)
            }
        }
    }
}

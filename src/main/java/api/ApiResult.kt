package api

/**
 * The outcome of an API call: its value ([Success.value], also read as data) or the exception
 * ([Failure.exception], also read as error).
 */
sealed class ApiResult<out T> {

    data class Success<out T>(val value: T) : ApiResult<T>() {
        val data: T
            get() = value
    }

    data class Failure(val exception: Exception) : ApiResult<Nothing>() {
        val error: Exception
            get() = exception
    }
}

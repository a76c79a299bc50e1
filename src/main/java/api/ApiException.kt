package api

/**
 * A failed API call. [code] is the "code" of the server's error body (also read as [errorCode]);
 * it names a string resource that explains the error.
 */
class ApiException @JvmOverloads constructor(
    message: String?,
    cause: Throwable?,
    val code: String? = null
) : Exception(message, cause) {

    val errorCode: String?
        get() = code
}

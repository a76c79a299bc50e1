package app.request

/**
 * Only fileName is required; size is taken as given.
 */
data class FileUploadBody(
    val size: Long,
    val fileName: String,
    val customName: String? = null,
    val audioId: String? = null
)

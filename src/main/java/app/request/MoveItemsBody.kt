package app.request

/**
 * targetFolderId may be null (the root); both id lists are required.
 */
data class MoveItemsBody(
    val targetFolderId: String?,
    val folderIds: List<String> = emptyList(),
    val playlistIds: List<String> = emptyList()
)

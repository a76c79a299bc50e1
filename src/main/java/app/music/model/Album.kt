package app.music.model

/** The songs that share an album name; [name] and [songCount] are the same as title and count. */
data class Album(
    val title: String?,
    val artist: String?,
    val numberOfSongs: Int,
    val coverImagePath: String? = null
) {
    val name: String?
        get() = title

    val songCount: Int
        get() = numberOfSongs
}

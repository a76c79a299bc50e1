package app.db.dao

import app.music.model.Folder
import app.music.model.Playlist
import kotlinx.coroutines.flow.Flow

/**
 * The folders and the playlists filed in them. FolderDaoImpl serves it (AppDatabase.folderDao()).
 */
interface FolderDao {
    suspend fun insertFolder(folder: Folder)

    suspend fun updateFolder(folder: Folder)

    /** Root folders (no parent). */
    fun observeFolders(): Flow<List<Folder>>

    /**
     * parentFolderId holds the parent's id, so only direct children are returned.
     */
    fun observeChildFolders(parentFolderId: String): Flow<List<Folder>>

    fun observeFolder(id: String): Flow<Folder?>

    fun observeFolderSummaries(folderId: String): Flow<List<Playlist>>

    suspend fun clearFolders()

    // Inserts the folder if new, then writes its current values.
    suspend fun saveFolder(folder: Folder) {
        // With IGNORE an existing row is kept, so the update below writes the new values.
        insertFolder(folder)
        updateFolder(folder)
    }

    suspend fun renameFolder(
        id: String,
        name: String,
    )

    /** Playlists in no folder. */
    fun observeFolderSummaryList(): Flow<List<Playlist>>

    /**
     * Keeps the listed folders and deletes all others: the lists the server answers hold every
     * folder, so after the delete and the saves the table matches the server. An empty list
     * deletes all.
     */
    suspend fun deleteFolders(ids: List<String>)
}

package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.music.model.Folder
import app.music.model.Playlist
import kotlinx.coroutines.flow.Flow

@Dao
interface FolderDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(folder: Folder): Long

    @Update
    suspend fun update(folder: Folder)

    @Query("SELECT * FROM folder ORDER BY position COLLATE NOCASE ASC")
    fun observeFolders(): Flow<List<Folder>>

    /**
     * folderId holds the parent's id, so only direct children are returned.
     */
    @Query("SELECT * FROM folder WHERE folderId = :parentFolderId ORDER BY position COLLATE NOCASE ASC")
    fun observeChildFolders(parentFolderId: String): Flow<List<Folder>>

    @Query("SELECT * FROM folder WHERE id = :folderId")
    fun observeFolder(folderId: String): Flow<Folder>

    @Query("SELECT * FROM folder WHERE folderId = :folderId ORDER BY position COLLATE NOCASE ASC")
    fun observeFolderSummaries(folderId: String): Flow<List<Playlist>>

    @Query("DELETE FROM folder")
    suspend fun clearFolders()

    // Inserts the folder if new, then writes its current values.
    @Transaction
    suspend fun upsert(folder: Folder) {
        // With IGNORE an existing row is kept and -1 returned, so the update below writes the new
        // values. The transaction keeps both steps atomic.
        insert(folder)
        update(folder)
    }

    @Query("UPDATE folder SET name = :name WHERE id = :folderId")
    suspend fun renameFolder(
        folderId: String,
        name: String,
    )

    @Query("SELECT * FROM folder ORDER BY position COLLATE NOCASE ASC")
    fun observeFolderSummaryList(): Flow<List<Playlist>>

    /**
     * An empty list deletes nothing.
     */
    @Query("DELETE FROM folder WHERE id IN (:folderIds)")
    suspend fun deleteFolders(folderIds: List<String>)
}

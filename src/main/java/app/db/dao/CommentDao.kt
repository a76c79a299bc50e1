/*
 * Stores comments per song with Room: replaceComments swaps a song's rows for a new list, and
 * observeComments emits that song's comments newest first, emitting again whenever the table
 * changes.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.music.model.Comment
import kotlinx.coroutines.flow.Flow

@Dao
interface CommentDao {
    /**
     * Both steps run in one transaction, so a failed insert also rolls back the delete.
     */
    @Transaction
    suspend fun replaceComments(
        songId: String,
        comments: List<Comment>,
    ) {
        deleteComments(songId)
        insertComments(comments)
    }

    /**
     * A row that conflicts with a stored one is dropped, not overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertComments(comments: List<Comment>)

    @Query("DELETE FROM comment WHERE song_id = :songId")
    suspend fun deleteComments(songId: String)

    @Query("SELECT * FROM comment WHERE song_id = :songId ORDER BY publish_date DESC")
    fun observeComments(songId: String): Flow<List<Comment>>

    @Query("DELETE FROM comment WHERE song_id = :songId")
    suspend fun deleteCommentsFor(songId: String)

    @Query("DELETE FROM comment WHERE id = :commentId")
    suspend fun deleteComment(commentId: String)
}

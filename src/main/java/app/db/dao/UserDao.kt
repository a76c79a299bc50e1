/*
 * Room access to the users table, with an upsert that runs an ignoring insert and then an update
 * in one transaction. It also offers Flow observers for all users or for one user, and paging and
 * text search that both leave out the given userId.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.music.model.User
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertUser(user: User)

    @Update
    suspend fun updateUserRecord(user: User)

    /**
     * In SQLite, LIMIT -1 sets no upper bound, so this returns every other user, ordered by id,
     * after skipping offset rows.
     */
    @Query("SELECT * FROM users WHERE id != :userId ORDER BY id ASC LIMIT -1 OFFSET :offset")
    suspend fun getUsersPage(
        userId: String,
        offset: Int
    ): List<User>

    @Query("SELECT * FROM users ORDER BY id ASC")
    fun observeAllUsers(): Flow<List<User>>

    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    fun observeUser(userId: String): Flow<User?>

    @Query("DELETE FROM users")
    suspend fun deleteAllUsers()

    @Transaction
    suspend fun upsertUser(user: User) {
        insertUser(user)
        updateUserRecord(user)
    }

    /**
     * The parentheses make the id exclusion apply to both the displayName match and the email
     * match.
     */
    @Query("SELECT * FROM users WHERE id != :userId AND (displayName LIKE '%' || :query || '%' OR email LIKE '%' || :query || '%') LIMIT :limit")
    suspend fun searchUsers(query: String, userId: String, limit: Int): List<User>
}

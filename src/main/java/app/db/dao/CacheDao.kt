package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

/** The cached lists that belong to the signed-in user: comments, recently played and searched. */
@Dao
interface CacheDao {
    @Query("DELETE FROM comment")
    suspend fun deleteComments()

    @Query("DELETE FROM RecentlyPlayed")
    suspend fun deleteRecentlyPlayed()

    @Query("DELETE FROM recently_searched")
    suspend fun deleteRecentlySearched()

    @Transaction
    suspend fun clearCache() {
        deleteComments()
        deleteRecentlyPlayed()
        deleteRecentlySearched()
    }
}

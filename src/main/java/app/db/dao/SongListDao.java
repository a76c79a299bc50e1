/*
 * Declares Room access to the recently_searched table, from which Room builds the implementation:
 * an insert that replaces on conflict, a full clear, and five capped reads that each keep only the
 * rows where one column is set.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.music.model.ActivityFeedItem;

import java.util.List;

/**
 * The recently searched entries, newest first. These methods return plain values, not Flows, so a
 * result does not follow later table changes.
 */
@Dao
public interface SongListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ActivityFeedItem song);

    @Query("DELETE FROM recently_searched")
    void clear();

    /**
     * A row with several of these columns set shows up in every matching list. size caps each call
     * on its own, so size 5 returns up to five rows per call.
     */
    @Query("SELECT * FROM recently_searched WHERE audioId IS NOT NULL ORDER BY timestamp DESC LIMIT :size")
    List<ActivityFeedItem> songEntries(int size);

    @Query("SELECT * FROM recently_searched WHERE albumTitle IS NOT NULL ORDER BY timestamp DESC LIMIT :size")
    List<ActivityFeedItem> albumEntries(int size);

    @Query("SELECT * FROM recently_searched WHERE artist IS NOT NULL ORDER BY timestamp DESC LIMIT :size")
    List<ActivityFeedItem> artistEntries(int size);

    @Query("SELECT * FROM recently_searched WHERE playlistId IS NOT NULL ORDER BY timestamp DESC LIMIT :size")
    List<ActivityFeedItem> playlistEntries(int size);

    @Query("SELECT * FROM recently_searched WHERE userId IS NOT NULL ORDER BY timestamp DESC LIMIT :size")
    List<ActivityFeedItem> collaboratorEntries(int size);
}

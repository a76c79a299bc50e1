/*
 * Declares a blocking insert and delete-all for PlaylistActivity records, plus a Flow read taking
 * a limit and owner id.
 */
package app.db.dao;

import app.music.model.PlaylistActivity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface RecentlyPlayedDao {
    void insert(PlaylistActivity activity);

    Flow<List<PlaylistActivity>> getRecentlyPlayed(int limit, String ownerId);

    void deleteAll();
}

package app.db.dao;

import app.music.model.ActivityFeedItem;

import java.util.List;

/**
 * These methods return plain values, not Flows, so a result does not follow later table changes.
 */
public interface SongListDao {

    void insert(ActivityFeedItem song);

    void clear();

    List<ActivityFeedItem> getSongsGroupA(int size);

    List<ActivityFeedItem> getSongsGroupB(int size);

    List<ActivityFeedItem> getSongsGroupC(int size);

    List<ActivityFeedItem> getSongsGroupD(int size);

    List<ActivityFeedItem> getSongsGroupE(int size);
}

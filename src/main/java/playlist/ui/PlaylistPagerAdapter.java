/*
 * Pager adapter with one tab per SongTab value, each a SongsFragment for the same playlist and
 * user. A tab's enum position picks its title and whether its fragment lists recently played or
 * recently added songs. getItem reads both playlistId and userId, so they must be set through
 * their setters before the pager asks for a page.
 */
package playlist.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garverex.control.R;
import com.garverex.control.ui.songs.SongsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    /**
     * Read through getters that throw UninitializedPropertyAccessException while unset.
     */
    public String playlistId;
    public String userId;

    /**
     * Declaration order fixes page order: RECENTLY_ADDED is page 0 and RECENTLY_PLAYED is page 1.
     * The count and titles follow the enum.
     */
    public enum SongTab {
        RECENTLY_ADDED(R.string.recently_added),
        RECENTLY_PLAYED(R.string.recently_played);

        private final int titleRes;

        SongTab(int titleRes) {
            this.titleRes = titleRes;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }
    }

    public PlaylistPagerAdapter(Context context, FragmentManager fragmentManager) {
        // Behavior 1 lets only the current page's fragment reach the resumed state.
        super(fragmentManager, 1);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fragmentManager, "fm");
        this.context = context;
    }

    @Override
    public int getCount() {
        return SongTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(SongTab.values()[position].getTitleRes());
    }

    @Override
    public Fragment getItem(int position) {
        SongsFragment.Companion companion;
        String userId;
        boolean recentlyPlayed;
        // Position 0 builds the recently added list (false) and 1 the recently played list (true);
        // any other position throws. Both pass the same user and playlist ids and false as the
        // last argument.
        if (position == SongTab.RECENTLY_ADDED.ordinal()) {
            companion = SongsFragment.Companion;
            userId = getUserId();
            recentlyPlayed = false;
        } else {
            if (position != SongTab.RECENTLY_PLAYED.ordinal()) {
                throw new IllegalArgumentException("Invalid item position");
            }
            companion = SongsFragment.Companion;
            userId = getUserId();
            recentlyPlayed = true;
        }
        return companion.newInstance(userId, recentlyPlayed, getPlaylistId(), false);
    }

    public final String getPlaylistId() {
        String str = this.playlistId;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("playlistId");
        return null;
    }

    public final String getUserId() {
        String str = this.userId;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userId");
        return null;
    }

    public final void setPlaylistId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.playlistId = str;
    }

    public final void setUserId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.userId = str;
    }
}

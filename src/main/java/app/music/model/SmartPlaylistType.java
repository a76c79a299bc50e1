/*
 * Lists the built-in playlist kinds, each tied to an artwork drawable and a title string resource
 * that callers read through the getters. The constructor takes the icon first and the title
 * second, the reverse of CollaboratorRole's title-first order.
 */
package app.music.model;

import com.garverex.control.R;

public enum SmartPlaylistType {
    YOUR_SONGS(R.drawable.artwork_your_songs, R.string.your_songs),
    STARRED_SONGS(R.drawable.artwork_starred_songs, R.string.starred_songs);

    private final int iconRes;
    private final int titleRes;

    SmartPlaylistType(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}

/*
 * Menu options for the action sheets. Each carries a title string, an icon drawable, whether a
 * trailing arrow is shown and whether it is destructive, and ActionItemAdapter reads these to draw
 * each row. Entries given six arguments go through the default-argument constructor, whose mask of
 * 8 forces destructive to false.
 */
package folder.sheet;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.garverex.control.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SongMenuOption {
    /**
     * The mask 8 overrides destructive to false here; the value passed is already false, so the
     * result is the same.
     */
    GO_TO_ALBUM(R.string.go_to_album, R.drawable.ic_sheet_go_to_album, false, false, 8, null),
    ADD_TO_PLAYLIST(R.string.add_to_playlist, R.drawable.ic_sheet_add_to_playlist, false, false, 8, null),
    SHARE(R.string.share, R.drawable.ic_sheet_share, false, false, 8, null),
    RENAME(R.string.rename, R.drawable.ic_rename, false, false),
    RENAME_FOLDER(R.string.rename_folder, R.drawable.ic_rename, false, false),
    RENAME_PLAYLIST(R.string.rename_playlist, R.drawable.ic_rename, false, false),
    RENAME_SONG(R.string.rename_song, R.drawable.ic_rename, false, false),
    EDIT(R.string.reorder_songs, R.drawable.ic_sheet_edit, false, false),
    /**
     * LEAVE and REMOVE are the only entries with destructive set, so the adapter colors their text
     * red.
     */
    LEAVE(R.string.leave, R.drawable.ic_sheet_leave, false, true),
    REMOVE_FROM_PLAYLIST(R.string.remove_from_playlist, R.drawable.ic_remove_from_playlist, false, false, 8, null),
    UNPACK(R.string.unpack, R.drawable.ic_unpack, false, false),
    REMOVE(R.string.delete, R.drawable.ic_sheet_delete, false, true),
    PLAY_NEXT(R.string.play_next, R.drawable.ic_sheet_play_next, false, false, 8, null),
    ADD_TO_QUEUE(R.string.add_to_queue, R.drawable.ic_sheet_add_to_queue, false, false, 8, null),
    COMMENTS(R.string.show_comments, R.drawable.ic_sheet_show_comments, false, false, 8, null),
    ADD_TO_FOLDER(R.string.add_to_folder, R.drawable.ic_move_to_folder, false, false, 8, null),
    COPY_LINK(R.string.copy_link, R.drawable.ic_sheet_copy_link, false, false, 8, null),
    LIKE(R.string.like, R.drawable.ic_sheet_favourite, false, false, 8, null),
    LIKED(R.string.liked, R.drawable.ic_sheet_favourited, false, false, 8, null);

    @StringRes
    private final int titleRes;
    @DrawableRes
    private final int iconRes;
    /**
     * Every entry passes false here, so no row gets the trailing arrow.
     */
    private final boolean showArrow;
    private final boolean destructive;

    SongMenuOption(@StringRes int titleRes, @DrawableRes int iconRes, boolean showArrow, boolean destructive) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.showArrow = showArrow;
        this.destructive = destructive;
    }

    // Default-argument form: bit 8 in the mask makes destructive fall back to false.
    SongMenuOption(@StringRes int titleRes, @DrawableRes int iconRes, boolean showArrow, boolean destructive, int mask, DefaultConstructorMarker marker) {
        // Trace: mask 8 gives (8 & 8) = 8, which is nonzero, so destructive becomes false; a mask
        // without bit 8, such as 0, would keep the passed value. The marker argument is never
        // read.
        this(titleRes, iconRes, showArrow, (mask & 8) != 0 ? false : destructive);
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    @StringRes
    public final int getTitleRes() {
        return this.titleRes;
    }

    public final boolean isShowArrow() {
        return this.showArrow;
    }

    public final boolean isDestructive() {
        return this.destructive;
    }
}

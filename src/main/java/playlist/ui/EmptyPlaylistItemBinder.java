/*
 * Binds EmptyPlaylistItem rows to the item_empty_playlist layout by setting the message of a
 * single text view.
 */
package playlist.ui;

import android.view.View;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyPlaylistItemBinder extends adapter.BaseAdapter<EmptyPlaylistItem, View> {
    public EmptyPlaylistItemBinder() {
        super(EmptyPlaylistItem.class);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_empty_playlist;
    }

    @Override
    public void bindView(EmptyPlaylistItem emptyPlaylistItem, View view) {
        // A true flag shows empty_playlist_message and false shows
        // empty_playlist_no_songs_message. The text view is found by ResourceIds.emptyPlaylistText
        // on every bind.
        Intrinsics.checkNotNullParameter(emptyPlaylistItem, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(ResourceIds.emptyPlaylistText)).setText(view.getResources().getString(emptyPlaylistItem.isEmptyPlaylist() ? R.string.empty_playlist_message : R.string.empty_playlist_no_songs_message));
    }
}

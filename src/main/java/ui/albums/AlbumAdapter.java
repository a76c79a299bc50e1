/*
 * Turns each AlbumItem into one row of the albums list, for use inside BaseAdapter. createView
 * inflates an empty item_album row, and bindView fills it with the album's title, song count,
 * artwork and left padding, then wires its click. A row click is passed to the optional
 * onItemClick callback, so the adapter never navigates on its own. The inLibrary flag picks the
 * left padding and does nothing else.
 */
package ui.albums;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.music.model.Album;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumAdapter extends BaseAdapter<AlbumItem, View> {

    /**
     * Chooses the left padding in bindView; AlbumsFragment passes true.
     */
    private final boolean inLibrary;
    /**
     * May be null, in which case a row click does nothing.
     */
    private final Function1<AlbumItem, Unit> onItemClick;

    public AlbumAdapter(boolean inLibrary, Function1<? super AlbumItem, Unit> onItemClick) {
        super(AlbumItem.class);
        this.inLibrary = inLibrary;
        this.onItemClick = (Function1<AlbumItem, Unit>) onItemClick;
    }

    /**
     * Applies default arguments by bit: bit 1 forces inLibrary to false and bit 2 forces
     * onItemClick to null. For example, mask 3 builds an adapter with no library padding and no
     * click callback.
     */
    public /* synthetic */ AlbumAdapter(boolean inLibrary, Function1 onItemClick, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : inLibrary,
                (mask & 2) != 0 ? null : onItemClick);
    }

    public final boolean isInLibrary() {
        return inLibrary;
    }

    /**
     * Forwards the bound item to the click callback, and is a no-op if no callback was given.
     */
    private static final void notifyItemClick(AlbumAdapter this$0, AlbumItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function1<AlbumItem, Unit> listener = this$0.onItemClick;
        if (listener != null) {
            listener.invoke(item);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // With attachToRoot false, inflate returns the row itself rather than the parent; the
        // parent only supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…tem_album, parent, false)");
        return view;
    }

    @Override
    public void bindView(AlbumItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        // An album with a null name is the group of songs that had no album name, so the title
        // falls back to the untitled string.
        Album album = item.getAlbum();

        // Text labels
        ((TextView) view.findViewById(ResourceIds.albumTitle)).setText(
                album.getName() != null ? album.getName() : view.getContext().getString(R.string.untitled_album)
        );

        ((TextView) view.findViewById(ResourceIds.albumSongCount)).setText(
                view.getResources().getQuantityString(R.plurals.x_songs, album.getSongCount(), album.getSongCount())
        );

        // Album cover
        ((ArtworkView) view.findViewById(ResourceIds.albumArtwork)).setAlbum(item.getAlbum());

        // Only the left padding changes; the top, right and bottom padding keep the values from
        // the layout.
        int start = isInLibrary() ? R.dimen.library_item_padding_left : R.dimen.item_padding_horizontal;
        ((View) view).setPadding(
                view.getContext().getResources().getDimensionPixelSize(start),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom()
        );

        // The listener is set again on every bind, replacing the old one, so a reused row reports
        // the item it currently shows.
        view.setOnClickListener(v -> notifyItemClick(this, item, v));
    }
}

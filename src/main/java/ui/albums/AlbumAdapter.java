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

import md.l_2;

public final class AlbumAdapter extends BaseAdapter<AlbumItem, View> {

    private final boolean inLibrary;
    private final ld.l_2<AlbumItem, ad.v_2> onItemClick;

    public AlbumAdapter(boolean inLibrary, ld.l_2<? super AlbumItem, ad.v_2> onItemClick) {
        super(AlbumItem.class);
        this.inLibrary = inLibrary;
        this.onItemClick = (ld.l_2<AlbumItem, ad.v_2>) onItemClick;
    }

    /**
     * The mask selects defaults. Bit 1 forces inLibrary to false and bit 2 forces the listener to
     * null, so mask 3 gives a non-library adapter whose clicks do nothing.
     */
    public /* synthetic */ AlbumAdapter(boolean inLibrary, ld.l_2 onItemClick, int mask, md.g_2 marker) {
        this((mask & 1) != 0 ? false : inLibrary,
                (mask & 2) != 0 ? null : onItemClick);
    }

    public final boolean isInLibrary() {
        return inLibrary;
    }

    private static final void notifyItemClick(AlbumAdapter this$0, AlbumItem item, View v) {
        l_2.e(this$0, "this$0");
        l_2.e(item, "$item");
        ld.l_2<AlbumItem, ad.v_2> listener = this$0.onItemClick;
        // Without a listener, a click does nothing.
        if (listener != null) {
            listener.b(item);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        l_2.e(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        l_2.d(view, "inflater.inflate(R.layou…tem_album, parent, false)");
        return view;
    }

    @Override
    public void bindView(AlbumItem item, View view) {
        l_2.e(item, "item");
        l_2.e(view, "view");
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

        // Only the start padding changes. Top, right and bottom keep the values from the layout,
        // and library rows get their own left inset.
        int start = isInLibrary() ? R.dimen.library_item_padding_left : R.dimen.item_padding_horizontal;
        ((View) view).setPadding(
                view.getContext().getResources().getDimensionPixelSize(start),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom()
        );

        // The listener is set again on every bind so that a recycled row reports the item it shows
        // now, not the item it showed earlier.
        view.setOnClickListener(v -> notifyItemClick(this, item, v));
    }
}

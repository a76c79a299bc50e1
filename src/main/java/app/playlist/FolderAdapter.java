/*
 * Binds FolderItem entries to rows inflated from item_playlist: the title shows the folder name,
 * the subtitle a pluralised playlist count, and the artwork a folder placeholder. Row and
 * more-button clicks are forwarded to two optional callbacks set through the setters.
 * showMoreButton decides whether the more button is shown at all.
 */
package app.playlist;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FolderAdapter extends BaseAdapter<FolderItem, View> {

    /**
     * Null until setOnItemClickListener is called; row clicks are ignored until then.
     */
    private Function1<? super FolderItem, Unit> onItemClick;

    private Function1<? super FolderItem, Unit> onMoreClick;
    private final boolean showMoreButton;

    public FolderAdapter(boolean showMoreButton) {
        super(FolderItem.class);
        this.showMoreButton = showMoreButton;
    }

    /**
     * Reads the callback at click time, so a listener set after binding still receives clicks on
     * rows that are already bound.
     */
    private static final void onItemClicked(FolderAdapter playlistAdapter, FolderItem folderItem, View view) {

        Intrinsics.checkNotNullParameter(playlistAdapter, "this$0");

        Intrinsics.checkNotNullParameter(folderItem, "$item");
        Function1<? super FolderItem, Unit> consumer = playlistAdapter.onItemClick;
        if (consumer != null) {
            consumer.invoke(folderItem);
        }
    }

    private static final void onMoreClicked(FolderAdapter playlistAdapter, FolderItem folderItem, View view) {

        Intrinsics.checkNotNullParameter(playlistAdapter, "this$0");

        Intrinsics.checkNotNullParameter(folderItem, "$item");
        Function1<? super FolderItem, Unit> consumer = playlistAdapter.onMoreClick;
        if (consumer != null) {
            consumer.invoke(folderItem);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup) {

        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Passing false keeps the row detached and makes inflate return the row itself instead of
        // the parent.
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playlist, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflater.inflate(R.layou…_playlist, parent, false)");
        return viewInflate;
    }

    @Override
    public void bindView(final FolderItem folderItem, View view) {

        Intrinsics.checkNotNullParameter(folderItem, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(ResourceIds.txtTitle)).setText(folderItem.getFolder().getName());
        // getQuantityString picks the plural form from playlistCount and also passes it as the
        // format argument, so a count of 3 fills the number 3 into the chosen form.
        int playlistCount = folderItem.getFolder().getPlaylistCount();
        ((TextView) view.findViewById(ResourceIds.txtSubtitle)).setText(view.getContext().getResources().getQuantityString(R.plurals.x_playlists, playlistCount, Integer.valueOf(playlistCount)));
        // Both listeners are replaced on every bind and capture folderItem, so a click reports the
        // item last bound to this view.
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view2) {
                FolderAdapter.onItemClicked(FolderAdapter.this, folderItem, view2);
            }
        });
        ((ImageButton) view.findViewById(ResourceIds.btnMore)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view2) {
                FolderAdapter.onMoreClicked(FolderAdapter.this, folderItem, view2);
            }
        });
        ((ArtworkView) view.findViewById(ResourceIds.playlistArtwork)).showFolderPlaceholder();
        TextView textView = (TextView) view.findViewById(ResourceIds.txtRole);
        Intrinsics.checkNotNullExpressionValue(textView, "txtRole");
        // 8 is View.GONE, so the role label takes no space in folder rows.
        textView.setVisibility(8);
        ImageButton imageButton = (ImageButton) view.findViewById(ResourceIds.btnMore);
        Intrinsics.checkNotNullExpressionValue(imageButton, "btnMore");
        // 0 is View.VISIBLE. Otherwise the button is GONE, and the listener set above cannot fire.
        imageButton.setVisibility(this.showMoreButton ? 0 : 8);
    }

    public final void setOnItemClickListener(Function1<? super FolderItem, Unit> consumer) {
        this.onItemClick = consumer;
    }

    public final void setOnMoreClickListener(Function1<? super FolderItem, Unit> consumer) {
        this.onMoreClick = consumer;
    }

    // Default-argument constructor: bit 0 of the mask selects the default for showMoreButton.
    public FolderAdapter(boolean showMoreButton, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: mask 1 gives showMoreButton true whatever was passed; mask 0 keeps the passed
        // value.
        this((defaultsMask & 1) != 0 ? true : showMoreButton);
    }
}

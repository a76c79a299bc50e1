/*
 * Adapter for smart playlist rows that reuses the regular playlist row layout. It fills the title
 * from a string resource, the song count from the item's song list, and the artwork from the smart
 * playlist. The more button and role line are hidden on every bind. Only row clicks are handled,
 * and they are forwarded to an optional listener.
 */
package playlistui;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import playlist.ui.SmartPlaylistItem;

import kotlin.Unit;

public final class SmartPlaylistAdapter extends BaseAdapter<SmartPlaylistItem, View> {
    private Function1<? super SmartPlaylistItem, Unit> onItemClick;

    public SmartPlaylistAdapter() {
        super(SmartPlaylistItem.class);
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.item_playlist, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…_playlist, parent, false)");
        return inflate;
    }

    @Override
    public void bindView(final SmartPlaylistItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(ResourceIds.txtTitle)).setText(item.getPlaylist().getTitleRes());
        // The count is the size of the item's songs list, so an empty list formats 0 into the
        // plural text.
        final int songCount = item.getSongs().size();
        ((TextView) view.findViewById(ResourceIds.txtSubtitle)).setText(view.getContext().getResources().getQuantityString(R.plurals.x_songs, songCount, new Object[]{Integer.valueOf(songCount)}));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SmartPlaylistAdapter.onItemClicked(SmartPlaylistAdapter.this, item, v);
            }
        });

        ImageButton btnMore = (ImageButton) view.findViewById(ResourceIds.btnMore);
        Intrinsics.checkNotNullExpressionValue(btnMore, "btnMore");
        // The shared row layout also carries the more button and the role line; this adapter uses
        // neither and sets both to GONE (8).
        btnMore.setVisibility(8);

        TextView txtRole = (TextView) view.findViewById(ResourceIds.txtRole);
        Intrinsics.checkNotNullExpressionValue(txtRole, "txtRole");
        txtRole.setVisibility(8);

        ((ArtworkView) view.findViewById(ResourceIds.playlistArtwork)).setSmartPlaylist(item.getPlaylist());
    }

    /**
     * Ignores the click when no listener is set.
     */
    private static final void onItemClicked(SmartPlaylistAdapter this$0, SmartPlaylistItem item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function1 onItemClick = this$0.onItemClick;
        if (onItemClick != null) {
            onItemClick.invoke(item);
        }
    }

    public final void setOnItemClickListener(Function1<? super SmartPlaylistItem, Unit> function1) {
        this.onItemClick = function1;
    }
}

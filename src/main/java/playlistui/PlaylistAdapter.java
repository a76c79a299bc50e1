/*
 * Adapter that inflates a playlist row and fills it from a PlaylistItem: title, song count,
 * artwork, and a role line made of an optional icon and label. Row and more-button clicks are
 * forwarded to listeners set through the two setters, and a click does nothing while its listener
 * is unset. Two flags fixed at construction decide whether the role line and the more button may
 * appear at all.
 */
package playlistui;

import adapter.BaseAdapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class PlaylistAdapter extends BaseAdapter<PlaylistItem, View> {
    /**
     * When false, the role line stays hidden even if a role label applies.
     */
    private final boolean showRole;

    private final boolean showMoreButton;

    /**
     * Nullable; row clicks are ignored while this is null.
     */
    private Function1<? super PlaylistItem, Unit> onItemClick;

    private Function2<? super View, ? super PlaylistItem, Unit> onMoreClick;

    public PlaylistAdapter(boolean showRole, boolean showMoreButton) {
        super(PlaylistItem.class);
        this.showRole = showRole;
        this.showMoreButton = showMoreButton;
    }

    public PlaylistAdapter(boolean z, boolean z2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // The bits of i pick defaults: bit 1 forces showRole to false and bit 2 forces
        // showMoreButton to true. For example, i = 3 gives (false, true) whatever z and z2 hold.
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? true : z2);
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so parent only supplies layout params and the row is not attached
        // here.
        View inflate = inflater.inflate(R.layout.item_playlist, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…_playlist, parent, false)");
        return inflate;
    }

    @Override
    public void bindView(final PlaylistItem item, View view) {
        int stringRes;
        int iconRes;
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(ResourceIds.txtTitle)).setText(item.getPlaylist().getTitle());
        int songCount = item.getPlaylist().getSongCount();
        ((TextView) view.findViewById(ResourceIds.txtSubtitle)).setText(view.getContext().getResources().getQuantityString(R.plurals.x_songs, songCount, new Object[]{Integer.valueOf(songCount)}));

        // Both listeners are replaced on every bind and capture this item, so a reused row always
        // reports the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                PlaylistAdapter.onItemClicked(PlaylistAdapter.this, item, view2);
            }
        });

        ((ImageButton) view.findViewById(ResourceIds.btnMore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                PlaylistAdapter.onMoreClicked(PlaylistAdapter.this, item, view2);
            }
        });

        ImageButton btnMore = (ImageButton) view.findViewById(ResourceIds.btnMore);
        Intrinsics.checkNotNullExpressionValue(btnMore, "btnMore");
        // GONE (8) whenever the adapter was built without the more button.
        btnMore.setVisibility(this.showMoreButton ? 0 : 8);

        // Icon choice: an OWNER gets the share icon only with at least one collaborator, a
        // COLLABORATOR gets none, and EDITOR and AUDIENCE get their own icons. 0 means no icon,
        // and any other role throws.
        switch (item.getPlaylist().getRole()) {
            case OWNER:
                if (!item.getPlaylist().getCollaborators().isEmpty()) {
                    iconRes = R.drawable.ic_playlist_share;
                    break;
                } else {
                    iconRes = 0;
                    break;
                }

            case COLLABORATOR:
                iconRes = 0;
                break;

            case EDITOR:
                iconRes = R.drawable.ic_playlist_edit;
                break;

            case AUDIENCE:
                iconRes = R.drawable.ic_playlist_view;
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        // The label rules differ from the icon rules: an OWNER gets "shared" only with more than
        // one collaborator.
        switch (item.getPlaylist().getRole()) {
            case OWNER:
                if (item.getPlaylist().getCollaborators().size() > 1) {
                    stringRes = R.string.shared;
                    break;
                } else {
                    stringRes = 0;
                    break;
                }

            case COLLABORATOR:
                stringRes = 0;
                break;

            case EDITOR:
                stringRes = R.string.can_edit;
                break;

            case AUDIENCE:
                stringRes = R.string.can_view;
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        // Resource ids are positive, so 0 means no drawable, and passing null clears any start
        // icon left from an earlier bind.
        Drawable drawable = iconRes > 0 ? ResourcesCompat.getDrawable(view.getResources(), iconRes, null) : null;
        TextView txtRole = (TextView) view.findViewById(ResourceIds.txtRole);
        // The relative variant puts the icon at the start edge, which is mirrored in right-to-left
        // layouts.
        txtRole.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        txtRole.setText(stringRes > 0 ? view.getResources().getString(stringRes) : null);

        TextView txtRole2 = (TextView) view.findViewById(ResourceIds.txtRole);
        Intrinsics.checkNotNullExpressionValue(txtRole2, "txtRole");
        // The role line is visible only when showRole is true and a label was chosen, and an icon
        // alone does not keep it visible. For example, an OWNER with exactly one collaborator has
        // the share icon set, but the line is GONE.
        txtRole2.setVisibility(!this.showRole || stringRes <= 0 ? 8 : 0);

        ((ArtworkView) view.findViewById(ResourceIds.playlistArtwork)).setPlaylist(item.getPlaylist());
    }

    private static final void onItemClicked(PlaylistAdapter this$0, PlaylistItem item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function1 onItemClick = this$0.onItemClick;
        if (onItemClick != null) {
            onItemClick.invoke(item);
        }
    }

    /**
     * Passes the clicked more button along with the item; nothing happens while no listener is
     * set.
     */
    private static final void onMoreClicked(PlaylistAdapter this$0, PlaylistItem item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function2 function2 = this$0.onMoreClick;
        if (function2 != null) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            function2.invoke(view, item);
        }
    }

    public final void setOnItemClickListener(Function1<? super PlaylistItem, Unit> function1) {
        this.onItemClick = function1;
    }

    public final void setOnMoreClickListener(Function2<? super View, ? super PlaylistItem, Unit> function2) {
        this.onMoreClick = function2;
    }
}

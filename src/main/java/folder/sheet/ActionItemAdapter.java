/*
 * Binds ActionItem rows to the bottom-sheet row layout. Each row's text view gets the option's
 * title, its icon, an optional trailing arrow and either a red or the primary text color. Tapping
 * the text view hands the row's option to the callback given at construction.
 */
package folder.sheet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.BaseAdapter;
import app.navigation.ResourceIds;

import com.garverex.control.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ActionItemAdapter extends BaseAdapter<ActionItem, View> {
    private final Function1<SongMenuOption, Unit> onItemClick;

    public ActionItemAdapter(@NotNull Function1<? super SongMenuOption, Unit> onItemClick) {
        super(ActionItem.class);
        // The wildcard-typed callback is cast to the exact type so it can be invoked with a
        // SongMenuOption.
        this.onItemClick = (Function1<SongMenuOption, Unit>)onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_bottom_sheet;
    }

    @Override
    public void bindView(ActionItem item,  View view) {
        ((TextView)view.findViewById(ResourceIds.itemText)).setText(item.getAction().getTitleRes());
        Drawable arrow = view.getContext().getDrawable(R.drawable.ic_item_arrow_small);
        // An icon resource of zero or less means no icon, so the start drawable stays empty
        // instead of loading resource 0.
        Drawable icon = (item.getAction().getIconRes() > 0) ? view.getContext().getDrawable(item.getAction().getIconRes()) : null;

        ((TextView)view.findViewById(ResourceIds.itemText)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon, null, !item.getAction().isShowArrow() ? null : arrow
                , null);
        ((TextView)view.findViewById(ResourceIds.itemText)).setOnClickListener((View.OnClickListener) (v)->{
            onItemClicked( this,item,v);
        });
        // Destructive options, LEAVE and REMOVE in SongMenuOption, get the red color; every other
        // option gets the primary text color.
        int colorRes = item.getAction().isDestructive() ? R.color.red : R.color.text_primary;
        ((TextView)view.findViewById(ResourceIds.itemText)).setTextColor(ContextCompat.getColor(view.getContext(), colorRes));

    }

    /**
     * Receives the adapter and the row's item explicitly, so the click reaches the callback with
     * the option of the row that was bound.
     */
    private static final void onItemClicked(ActionItemAdapter this$0, ActionItem $item, View it) {
        this$0.onItemClick.invoke($item.getAction());
    }
}

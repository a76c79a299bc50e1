/*
 * Displays a ShowAllItem as a tappable row labelled with its section's show-all string, and passes
 * that HomeSection to a callback when the row is tapped. The callback is required and is
 * null-checked at construction, so notifyClick invokes it without a guard.
 */
package app.search;

import adapter.BaseAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;
import app.navigation.ResourceIds;

import kotlin.jvm.functions.Function1;


public final class ShowAllDelegate extends BaseAdapter<ShowAllItem, View> {
   private final Function1<HomeSection, Unit> onItemClick;

   public ShowAllDelegate(Function1<? super HomeSection, Unit> onItemClick) {
      super(ShowAllItem.class);
      Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
      // Narrows the wildcard type: a function that accepts any supertype of HomeSection can take a
      // HomeSection, and a HomeSection is the only argument notifyClick passes.
      this.onItemClick = (Function1<HomeSection, Unit>) onItemClick;
   }

   private static final void notifyClick(ShowAllDelegate this$0, ShowAllItem $item, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($item, "$item");
      this$0.onItemClick.invoke($item.getSection());
   }

   @Override
   public View createView(ViewGroup parent) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_show_all, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…_show_all, parent, false)");
      return view;
   }

   @Override
   public void bindView(final ShowAllItem item, View view) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(view, "view");
      ((TextView)view.findViewById(ResourceIds.txtShowAll)).setText(item.getSection().getShowAllRes());
      // Each bind replaces the earlier listener, so a reused view reports the section of the item
      // it was last bound to.
      view.setOnClickListener(it -> notifyClick(ShowAllDelegate.this, item, it));
   }
}

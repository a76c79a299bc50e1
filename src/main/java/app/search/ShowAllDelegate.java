package app.search;

import adapter.BaseAdapter;

import ad.v_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;

import ld.l_2;

import app.navigation.ResourceIds;

public final class ShowAllDelegate extends BaseAdapter<ShowAllItem, View> {
   private final l_2<HomeSection, v_2> onItemClick;

   public ShowAllDelegate(l_2<? super HomeSection, v_2> onItemClick) {
      super(ShowAllItem.class);
      // The click path has no null check on this callback, unlike the collaborator delegates, so
      // it must be supplied here.
      md.l_2.e(onItemClick, "onItemClick");
      // The cast drops the wildcard; the field is only ever called with a HomeSection.
      this.onItemClick = (l_2<HomeSection, v_2>) onItemClick;
   }

   private static final void notifyClick(ShowAllDelegate this$0, ShowAllItem $item, View it) {
      md.l_2.e(this$0, "this$0");
      md.l_2.e($item, "$item");
      // Passes the item's HomeSection, not the item, to the callback.
      this$0.onItemClick.b($item.getSection());
   }

   @Override
   public View createView(ViewGroup parent) {
      md.l_2.e(parent, "parent");
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_show_all, parent, false);
      md.l_2.d(view, "inflater.inflate(R.layou…_show_all, parent, false)");
      return view;
   }

   @Override
   public void bindView(final ShowAllItem item, View view) {
      md.l_2.e(item, "item");
      md.l_2.e(view, "view");
      ((TextView)view.findViewById(ResourceIds.txtShowAll)).setText(item.getSection().getShowAllRes());
      // Set on every bind so the click reports the section of the item now shown.
      view.setOnClickListener(it -> notifyClick(ShowAllDelegate.this, item, it));
   }
}

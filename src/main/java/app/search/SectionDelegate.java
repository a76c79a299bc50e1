/*
 * Displays a SectionItem as a header row. createView inflates the item_section layout, and
 * bindView writes the item's string resource id into the title text. No click listener is set, so
 * these rows are display-only.
 */
package app.search;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;
import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;


public final class SectionDelegate extends BaseAdapter<SectionItem, View> {
   public SectionDelegate() {
      super(SectionItem.class);
   }

   @Override
   public View createView(ViewGroup parent) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…m_section, parent, false)");
      return view;
   }

   /**
    * Uses the int overload of setText, which resolves the value as a string resource, so titleRes
    * must be a valid string id.
    */
   @Override
   public void bindView(SectionItem item, View view) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(view, "view");
      ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getTitleRes());
   }
}

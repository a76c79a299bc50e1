package app.search;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;

import md.l_2;

import app.navigation.ResourceIds;

/**
 * Header row whose title is a SectionItem's string resource.
 */
public final class SectionDelegate extends BaseAdapter<SectionItem, View> {
   public SectionDelegate() {
      super(SectionItem.class);
   }

   @Override
   public View createView(ViewGroup parent) {
      l_2.e(parent, "parent");
      // The parent supplies layout params only; the caller attaches the view.
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
      l_2.d(view, "inflater.inflate(R.layou…m_section, parent, false)");
      return view;
   }

   /**
    * getTitleRes is a resource id, so setText(int) looks it up. An id with no matching string
    * throws Resources.NotFoundException.
    */
   @Override
   public void bindView(SectionItem item, View view) {
      l_2.e(item, "item");
      l_2.e(view, "view");
      ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getTitleRes());
   }
}

package app.search;

import adapter.BaseAdapter;

import ad.v_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import collaborators.CollaboratorTextItem;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import ld.l_2;

import app.music.model.User;

import app.navigation.ResourceIds;

/**
 * Row for a collaborator known only by name. The name fills both avatar and title, and a click
 * reports the name.
 */
public final class CollaboratorTextDelegate extends BaseAdapter<CollaboratorTextItem, View> {
   private l_2<? super String, v_2> onItemClick;

   public CollaboratorTextDelegate(l_2<? super String, v_2> onItemClick) {
      super(CollaboratorTextItem.class);
      this.onItemClick = onItemClick;
   }

   /**
    * onItemClick may be null; then a click does nothing.
    */
   private static final void notifyClick(CollaboratorTextDelegate this$0, CollaboratorTextItem $item, View it) {
      md.l_2.e(this$0, "this$0");
      md.l_2.e($item, "$item");
      l_2<? super String, v_2> callback = this$0.onItemClick;
      if (callback != null) {
         callback.b($item.getName());
      }

   }

   @Override
   public View createView(ViewGroup parent) {
      md.l_2.e(parent, "parent");
      // The parent is passed only for layout params; false leaves attaching the view to the
      // caller.
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_small, parent, false);
      md.l_2.d(view, "inflater.inflate(R.layou…tor_small, parent, false)");
      return view;
   }

   @Override
   public void bindView(final CollaboratorTextItem item, View view) {
      md.l_2.e(item, "item");
      md.l_2.e(view, "view");
      ((UserAvatarView)view.findViewById(ResourceIds.avatarView)).setUser(new User(item.getName(), null, null, item.getName(), null, null, null, null, null, 496, null));
      ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getName());
      TextView subtitle = (TextView)view.findViewById(ResourceIds.txtSubtitle);
      md.l_2.d(subtitle, "txtSubtitle");
      // 8 is View.GONE, so the unused subtitle takes no space.
      subtitle.setVisibility(8);
      // Set on every bind so the listener captures the item now shown in this view.
      view.setOnClickListener(it -> notifyClick(CollaboratorTextDelegate.this, item, it));
   }
}

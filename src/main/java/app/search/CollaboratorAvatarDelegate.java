package app.search;

import adapter.BaseAdapter;

import ad.v_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import ld.l_2;

import app.music.model.User;

import app.navigation.ResourceIds;

import users.CollaboratorUserItem;

/**
 * Shares the small collaborator layout with CollaboratorTextDelegate, but binds a full User and
 * reports that User on click.
 */
public final class CollaboratorAvatarDelegate extends BaseAdapter<CollaboratorUserItem, View> {
   private l_2<? super User, v_2> onUserClick;

   public CollaboratorAvatarDelegate(l_2<? super User, v_2> onUserClick) {
      super(CollaboratorUserItem.class);
      this.onUserClick = onUserClick;
   }

   /**
    * onUserClick may be null; then a click does nothing.
    */
   private static final void notifyClick(CollaboratorAvatarDelegate this$0, CollaboratorUserItem $item, View it) {
      md.l_2.e(this$0, "this$0");
      md.l_2.e($item, "$item");
      l_2<? super User, v_2> callback = this$0.onUserClick;
      if (callback != null) {
         callback.b($item.getUser());
      }

   }

   @Override
   public View createView(ViewGroup parent) {
      md.l_2.e(parent, "parent");
      // The parent supplies layout params only; false leaves attaching the view to the caller.
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_small, parent, false);
      md.l_2.d(view, "inflater.inflate(R.layou…tor_small, parent, false)");
      return view;
   }

   @Override
   public void bindView(final CollaboratorUserItem item, View view) {
      md.l_2.e(item, "item");
      md.l_2.e(view, "view");
      ((UserAvatarView)view.findViewById(ResourceIds.avatarView)).setUser(item.getUser());
      ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getUser().getName());
      TextView subtitle = (TextView)view.findViewById(ResourceIds.txtSubtitle);
      md.l_2.d(subtitle, "txtSubtitle");
      // 8 is View.GONE, hiding the subtitle this row never fills.
      subtitle.setVisibility(8);
      // Rebound on each bind so the click reports the user currently shown.
      view.setOnClickListener(it -> notifyClick(CollaboratorAvatarDelegate.this, item, it));
   }
}

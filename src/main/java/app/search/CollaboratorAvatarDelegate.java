/*
 * Displays a CollaboratorUserItem as a compact row showing the user's avatar and name, and hands
 * the row's User to an optional callback when the row is tapped. createView inflates the
 * item_collaborator_small layout and bindView fills it in. setOnClickListener replaces any earlier
 * listener, so a view that is bound again reports the User of its latest item.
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
import com.garverex.control.ui.UserAvatarView;

import kotlin.jvm.functions.Function1;

import app.music.model.User;

import app.navigation.ResourceIds;

import users.CollaboratorUserItem;

public final class CollaboratorAvatarDelegate extends BaseAdapter<CollaboratorUserItem, View> {
   /**
    * May be null, in which case notifyClick ignores taps instead of failing.
    */
   private Function1<? super User, Unit> onUserClick;

   public CollaboratorAvatarDelegate(Function1<? super User, Unit> onUserClick) {
      super(CollaboratorUserItem.class);
      this.onUserClick = onUserClick;
   }

   /**
    * Called from the click lambda in bindView; it reads the callback when the tap happens, not
    * when the row is bound.
    */
   private static final void notifyClick(CollaboratorAvatarDelegate this$0, CollaboratorUserItem $item, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($item, "$item");
      Function1<? super User, Unit> callback = this$0.onUserClick;
      if (callback != null) {
         callback.invoke($item.getUser());
      }

   }

   @Override
   public View createView(ViewGroup parent) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_small, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…tor_small, parent, false)");
      return view;
   }

   @Override
   public void bindView(final CollaboratorUserItem item, View view) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(view, "view");
      ((UserAvatarView)view.findViewById(R.id.imgAvatar)).setUser(item.getUser());
      ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getUser().getName());
      TextView subtitle = (TextView)view.findViewById(ResourceIds.txtSubtitle);
      Intrinsics.checkNotNullExpressionValue(subtitle, "txtSubtitle");
      // 8 is View.GONE: the subtitle is hidden and takes no space, because this row shows only the
      // avatar and the name.
      subtitle.setVisibility(8);
      view.setOnClickListener(it -> notifyClick(CollaboratorAvatarDelegate.this, item, it));
   }
}

/*
 * Displays a CollaboratorTextItem, which carries only a name, in the same item_collaborator_small
 * layout that CollaboratorAvatarDelegate uses, and hands that name string to an optional callback
 * when the row is tapped. There is no User to show, so bindView builds one from the name to set on
 * the avatar view. Each bind also installs a new click listener for the current item.
 */
package app.search;

import adapter.BaseAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import collaborators.CollaboratorTextItem;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import kotlin.jvm.functions.Function1;

import app.music.model.User;

import app.navigation.ResourceIds;

public final class CollaboratorTextDelegate extends BaseAdapter<CollaboratorTextItem, View> {
   /**
    * May be null, in which case notifyClick does nothing on a tap.
    */
   private Function1<? super String, Unit> onItemClick;

   public CollaboratorTextDelegate(Function1<? super String, Unit> onItemClick) {
      super(CollaboratorTextItem.class);
      this.onItemClick = onItemClick;
   }

   private static final void notifyClick(CollaboratorTextDelegate this$0, CollaboratorTextItem $item, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($item, "$item");
      Function1<? super String, Unit> callback = this$0.onItemClick;
      if (callback != null) {
         callback.invoke($item.getName());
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
   public void bindView(final CollaboratorTextItem item, View view) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(view, "view");
      ((UserAvatarView)view.findViewById(R.id.imgAvatar)).setUser(new User(item.getName(), null, null, item.getName(), null, null, null, null, null));
      ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getName());
      TextView subtitle = (TextView)view.findViewById(ResourceIds.txtSubtitle);
      Intrinsics.checkNotNullExpressionValue(subtitle, "txtSubtitle");
      // View.GONE (8) hides the unused subtitle and removes the space it would take.
      subtitle.setVisibility(8);
      view.setOnClickListener(it -> notifyClick(CollaboratorTextDelegate.this, item, it));
   }
}

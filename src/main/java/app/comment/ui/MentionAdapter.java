/*
 * Binds UserItem suggestions to item_comment_mention rows, showing each user's avatar and username
 * with the typed query highlighted. A tapped row passes its User to the onItemClick callback.
 */
package app.comment.ui;

import adapter.BaseAdapter;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.music.model.User;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MentionAdapter extends BaseAdapter<UserItem, View>
{
	private final Function1<User, Unit> onItemClick;
	
	public MentionAdapter(Function1<? super User, Unit> onItemClick)
	{
		super(UserItem.class);
		Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
		this.onItemClick = (Function1<User, Unit>) onItemClick;
	}
	
	private static final void onMentionClick(MentionAdapter this$0, User user, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(user, "$user");
		this$0.onItemClick.invoke(user);
	}
	
	@Override
	public int getLayoutRes()
	{
		return R.layout.item_comment_mention;
	}
	
	@Override
	public void bindView(UserItem item, View view)
	{
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(view, "view");
		User user = item.getUser();
		((UserAvatarView) view.findViewById(ResourceIds.imgAvatar)).setUser(user);
		SpannableString username = new SpannableString(user.getUsername());
		// highlight the typed query inside the user name, ignoring case
		int matchIndex = StringsKt.indexOf(username, item.getQuery(), 0, true);
		// A result of -1 means no match, and the name is then shown plain.
		if (matchIndex >= 0) {
			int colorId = ResourcesCompat.getColor(view.getResources(), R.color.mention_compose, null);
			username.setSpan(new ForegroundColorSpan(colorId), matchIndex, item.getQuery().length() + matchIndex, 0);
		}
		((TextView) view.findViewById(ResourceIds.txtName)).setText(username);
		// Set again on each bind so a recycled row reports its current user.
		view.setOnClickListener(it -> onMentionClick(this, user, it));
	}
}

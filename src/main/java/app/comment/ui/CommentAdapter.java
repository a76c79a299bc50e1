/*
 * Binds CommentItem entries to item_comment views and forwards taps to the two callbacks given at
 * construction. Avatar or name taps pass a User built from the comment's fields to onUserClick,
 * and long presses on the row or its comment frame pass the item to onLongClick. Rows within a
 * group are styled by their first and last flags: only the first shows the name and gets the
 * larger top padding, and only the last shows the avatar and tail.
 */
package app.comment.ui;

import adapter.BaseAdapter;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.music.model.Comment;
import app.music.model.User;
import app.navigation.ResourceIds;
import app.util.UtilsKt;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CommentAdapter extends BaseAdapter<CommentItem, View>
{
	private final Function1<User, Unit> onUserClick;
	private final Function1<CommentItem, Boolean> onLongClick;
	private final DateFormat dateFormat;
	
	/**
	 * Both callbacks are required; a null one makes the not-null check throw before anything is
	 * stored.
	 */
	public CommentAdapter(Function1<? super User, Unit> onUserClick,
                          Function1<? super CommentItem, Boolean> onLongClick)
	{
		super(CommentItem.class);
		Intrinsics.checkNotNullParameter(onUserClick, "onUserClick");
		Intrinsics.checkNotNullParameter(onLongClick, "onLongClick");
		this.onUserClick = (Function1<User, Unit>) onUserClick;
		this.onLongClick = (Function1<CommentItem, Boolean>) onLongClick;
		this.dateFormat = SimpleDateFormat.getDateTimeInstance();
	}
	
	/**
	 * Avatar and name taps both end here in the same onUserClick callback, with the User captured
	 * when the row was bound.
	 */
	private static final void onAvatarClick(CommentAdapter this$0, User user, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(user, "$user");
		this$0.onUserClick.invoke(user);
	}
	
	private static final void onNameClick(CommentAdapter this$0, User user, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(user, "$user");
		this$0.onUserClick.invoke(user);
	}
	
	/**
	 * Returns the callback's own answer, so the long press counts as handled only when onLongClick
	 * returns true.
	 */
	private static final boolean onItemLongClick(CommentAdapter this$0, CommentItem item, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(item, "$item");
		return ((Boolean) this$0.onLongClick.invoke(item)).booleanValue();
	}
	
	private static final boolean onFrameLongClick(CommentAdapter this$0, CommentItem item, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(item, "$item");
		return ((Boolean) this$0.onLongClick.invoke(item)).booleanValue();
	}
	
	@Override
	public View createView(ViewGroup parent)
	{
		Intrinsics.checkNotNullParameter(parent, "parent");
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false, so the row comes back unattached while the parent still supplies
		// its layout params.
		View view = inflater.inflate(R.layout.item_comment, parent, false);
		Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…m_comment, parent, false)");
		return view;
	}
	
    @Override
	public void bindView(CommentItem item, View view)
	{
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(view, "view");
        Comment comment = item.getComment();
		((TextView) view.findViewById(ResourceIds.txtName)).setText(comment.getDisplayName());
		((TextView) view.findViewById(ResourceIds.txtName)).setTextColor(UtilsKt.getHashColor(comment.getUserId()));
		// relativeDate feeds both the trailing padding width and the txtTime label; for example "5
		// minutes ago" has 13 characters, so 26 spaces are appended to the comment text.
		CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(comment.getCreatedAt().getTime());
		// pad the text with spaces so it leaves room for the time label shown beside it
		((TextView) view.findViewById(ResourceIds.txtComment))
                .setText(new SpannableStringBuilder(item.getText())
                .append(StringsKt.repeat(" ", relativeDate.length() * 2)));
		// Mentions are ClickableSpans, which take taps only through a link movement method.
		((TextView) view.findViewById(ResourceIds.txtComment)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) view.findViewById(ResourceIds.txtTime)).setText(relativeDate);
		TextView txtName = (TextView) view.findViewById(ResourceIds.txtName);
		Intrinsics.checkNotNullExpressionValue(txtName, "txtName");
		// GONE removes the name's space entirely on every row but a group's first.
		txtName.setVisibility(item.isFirst() ? View.VISIBLE : View.GONE);
		((UserAvatarView) view.findViewById(ResourceIds.imgAvatar)).setVisibility(item.isLast() ? View.VISIBLE : View.INVISIBLE);
		((ImageView) view.findViewById(ResourceIds.imgTail)).setVisibility(item.isLast() ? View.VISIBLE : View.INVISIBLE);
        // Only id, username and display name come from the comment; every other User field is
        // null.
        User user = new User(comment.getUserId(), comment.getUsername(), null, comment.getDisplayName(), null, null, null, null, null);
		((UserAvatarView) view.findViewById(ResourceIds.imgAvatar)).setUser(user);
		((UserAvatarView) view.findViewById(ResourceIds.imgAvatar)).setOnClickListener(it -> onAvatarClick(this, user, it));
		((TextView) view.findViewById(ResourceIds.txtName)).setOnClickListener(it -> onNameClick(this, user, it));
		// A group's first row gets the group spacing and later rows the smaller item spacing;
		// left, right and bottom padding keep their current values.
		int paddingTop = (item.isFirst() ? view.getResources().getDimensionPixelSize(R.dimen.comment_group_spacing) : view.getResources().getDimensionPixelSize(R.dimen.comment_item_spacing));
		view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
		// Both the row and the comment frame get the long-click listener, so a long press reaches
		// onLongClick whether it lands on the frame or elsewhere in the row.
		view.setOnLongClickListener(it -> onItemLongClick(this, item, it));
		((FrameLayout) view.findViewById(ResourceIds.frameComment)).setOnLongClickListener(it -> onFrameLongClick(this, item, it));
	}
}

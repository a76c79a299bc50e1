/*
 * Binds the signed-in user's own comment rows. Each row shows the comment text with tappable
 * links, a relative time label, and top padding that depends on whether the row starts a run of
 * comments. A long press on the row or on the bubble frame goes to the callback passed to the
 * constructor.
 */
package app.comment.ui;

import adapter.BaseAdapter;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.music.model.Comment;
import app.navigation.ResourceIds;

import com.garverex.control.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Binds OwnCommentItem rows: the user's own bubble, without name or avatar. Long presses go to
 * the callback given at construction.
 */
public final class OwnCommentAdapter extends BaseAdapter<OwnCommentItem, View>
{
	private final Function1<OwnCommentItem, Boolean> onLongClick;
	
	public OwnCommentAdapter(Function1<? super OwnCommentItem, Boolean> onLongClick)
	{
		super(OwnCommentItem.class);
		Intrinsics.checkNotNullParameter(onLongClick, "onLongClick");
		// The wildcard type is narrowed to OwnCommentItem, so invoke can take the bound row
		// directly.
		this.onLongClick = (Function1<OwnCommentItem, Boolean>) onLongClick;
	}
	
	@Override
	public int getLayoutRes()
	{
		return R.layout.item_comment_own;
	}
	
	@Override
	public void bindView(OwnCommentItem item, View view)
	{
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(view, "view");
		Comment comment = item.getComment();
		// Measured against the clock at bind time, so the label changes only when the row is bound
		// again.
		CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(comment.getCreatedAt().getTime());
		// Padded as in CommentAdapter, so the text leaves room for the time label.
		TextView txtComment = (TextView) view.findViewById(ResourceIds.txtComment);
		// Appends twice as many spaces as the time label has characters. For example, an
		// 11-character label such as "3 hours ago" adds 22 spaces.
		txtComment.setText(new SpannableStringBuilder(item.getText()).append(StringsKt.repeat(" ", relativeDate.length() * 2)));
		// Without LinkMovementMethod, link spans in the text would show but not respond to taps.
		txtComment.setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) view.findViewById(ResourceIds.txtTime)).setText(relativeDate);
		// The first row of a run gets the group spacing and the others the item spacing. It is set
		// on every bind, because views are recycled.
		int paddingTop = view.getResources().getDimensionPixelSize(item.isFirst() ? R.dimen.comment_group_spacing : R.dimen.comment_item_spacing);
		view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
		// The row and the bubble frame share one callback, whose Boolean result decides whether
		// the long press is consumed.
		view.setOnLongClickListener(it -> onLongClick.invoke(item));
		((FrameLayout) view.findViewById(ResourceIds.frameComment)).setOnLongClickListener(it -> onLongClick.invoke(item));
	}
}

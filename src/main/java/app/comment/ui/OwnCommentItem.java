package app.comment.ui;

import adapter.ListItem;
import app.music.model.Comment;
import kotlin.jvm.internal.Intrinsics;

/**
 * List row for one comment of the signed-in user. first and last mark its place in a run of
 * comments, as in CommentItem.
 */
public final class OwnCommentItem extends ListItem
{
	private final Comment comment;
	private final CharSequence text;
	private final boolean first;
	private final boolean last;
	
	public OwnCommentItem(Comment comment, CharSequence text, boolean first, boolean last)
	{
		super();
		this.comment = comment;
		this.text = text;
		this.first = first;
		this.last = last;
	}
	
	public final Comment getComment()
	{
		return this.comment;
	}
	
	public final CharSequence getText()
	{
		return this.text;
	}
	
	public final boolean isFirst()
	{
		return this.first;
	}
	
	public final boolean isLast()
	{
		return this.last;
	}
	
	@Override
	public int hashCode()
	{
		int result = this.comment.hashCode();
		result = result * 31 + this.text.hashCode();
		result = result * 31 + (this.first ? 1 : 0);
		result = result * 31 + (this.last ? 1 : 0);
		return result;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof OwnCommentItem))
			return false;
		OwnCommentItem other = (OwnCommentItem) o;
		return Intrinsics.areEqual(this.comment, other.comment) && Intrinsics.areEqual(this.text, other.text)
				&& this.first == other.first && this.last == other.last;
	}
	
	@Override
	public String toString()
	{
		return "OwnCommentItem(comment=" + this.comment + ", text=" + this.text + ", isFirst=" + this.first + ", isLast=" + this.last + ")";
	}
}

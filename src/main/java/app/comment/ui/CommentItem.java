/*
 * Immutable value holding one comment, its display text and whether it opens or closes its group;
 * equality and hashing cover all four fields, so two items built from the same data compare equal.
 */
package app.comment.ui;

import adapter.ListItem;
import app.music.model.Comment;
import kotlin.jvm.internal.Intrinsics;

public final class CommentItem extends ListItem
{
	private final Comment comment;
	private final CharSequence text;
	private final boolean first;
	private final boolean last;
	
	public CommentItem(Comment comment,
                       CharSequence text,
                       boolean first,
                       boolean last)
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
		// Combines the fields with the usual multiply-by-31 scheme; comment and text must be
		// non-null here, since their hashCode is called directly.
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
		// The class is final, so this check accepts only CommentItem objects.
		if (!(o instanceof CommentItem))
			return false;
		CommentItem commentItem = (CommentItem) o;
		if (!Intrinsics.areEqual(this.comment, commentItem.comment))
			return false;
		if (!Intrinsics.areEqual(this.text, commentItem.text))
			return false;
		if (this.first != commentItem.first)
			return false;
		if (this.last != commentItem.last)
			return false;
		return true;
	}
	
	@Override
	public String toString()
	{
		return "CommentItem(comment=" + this.comment + ", text=" + this.text + ", isFirst=" + this.first + ", isLast=" + this.last + ")";
	}
}

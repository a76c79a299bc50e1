/*
 * Pairs a suggested user with the query typed after '@'. equals and hashCode compare both fields,
 * so ListItem's default diff checks count two suggestions as the same only when user and query
 * both match. Typing another character therefore makes every suggestion a new row for the diff.
 */
package app.comment.ui;

import adapter.ListItem;
import app.music.model.User;
import kotlin.jvm.internal.Intrinsics;

/**
 * One mention suggestion: the user and the query typed after '@', which MentionAdapter
 * highlights in the name.
 */
public final class UserItem extends ListItem
{
	private final User user;
	private final String query;
	
	public UserItem(User user, String query)
	{
		super();
		Intrinsics.checkNotNullParameter(user, "user");
		Intrinsics.checkNotNullParameter(query, "query");
		this.user = user;
		this.query = query;
	}
	
	public final User getUser()
	{
		return this.user;
	}
	
	public final String getQuery()
	{
		return this.query;
	}
	
	@Override
	public int hashCode()
	{
		// Combines the same two fields that equals compares, so equal items always have equal
		// hashes.
		return this.user.hashCode() * 31 + this.query.hashCode();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof UserItem))
			return false;
		UserItem other = (UserItem) o;
		// Both fields must match. With a different query, the same user counts as a different row.
		return Intrinsics.areEqual(this.user, other.user) && Intrinsics.areEqual(this.query, other.query);
	}
}

package app.comment.ui

import adapter.ListItem
import app.music.model.Comment

/**
 * List row for one comment of the signed-in user. isFirst and isLast mark its place in a run of
 * comments, as in CommentItem.
 */
data class OwnCommentItem(
    val comment: Comment,
    val text: CharSequence,
    val isFirst: Boolean,
    val isLast: Boolean
) : ListItem()

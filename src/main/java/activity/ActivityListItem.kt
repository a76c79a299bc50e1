package activity

import adapter.ListItem
import app.music.model.Activity2

/**
 * One row of the activity feed. [ignoreShowUser] is set for the signed-in user's own activity,
 * which the row names as "you".
 */
data class ActivityListItem(val activity: Activity2, private val ignoreShowUser: Boolean) : ListItem() {
    fun isFromMe(): Boolean = ignoreShowUser
}

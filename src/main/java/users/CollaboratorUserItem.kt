package users

import adapter.ListItem
import app.music.model.User

/** A row for a user: avatar and name. */
data class CollaboratorUserItem(val user: User) : ListItem()

package collaborators

import adapter.ListItem

/** A row for someone known only by name, such as an artist. */
data class CollaboratorTextItem(val name: String) : ListItem()

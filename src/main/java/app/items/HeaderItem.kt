package app.items

import adapter.ListItem

/**
 * The row above the user's own songs that offers a sign-in link for the desktop uploader.
 */
class HeaderItem : ListItem() {
    override fun areItemsTheSame(other: ListItem): Boolean = other is HeaderItem

    override fun areContentsTheSame(other: ListItem): Boolean = other is HeaderItem
}

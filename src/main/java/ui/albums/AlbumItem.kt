package ui.albums

import adapter.ListItem
import app.music.model.Album

/** An album row. */
class AlbumItem(val album: Album) : ListItem()

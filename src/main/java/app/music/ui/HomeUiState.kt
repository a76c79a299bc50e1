package app.music.ui

/** What the home screen shows: [itemCount] songs (none: the empty view). */
data class HomeUiState(val itemCount: Int)

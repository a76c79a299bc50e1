package app.request

data class SongIdsBody(val songIds: List<String>)

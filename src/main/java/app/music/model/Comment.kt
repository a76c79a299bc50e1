package app.music.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/** A comment on a song; [mentions] maps a mentioned user id to the name written in [text]. */
@Entity(tableName = "comment")
data class Comment(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "song_id") val audioId: String?,
    val userId: String?,
    val text: String?,
    @ColumnInfo(name = "publish_date") val createdAt: Date?,
    val displayName: String?,
    val username: String?,
    val mentions: Map<String, String>? = null
)

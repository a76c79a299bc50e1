package app.music.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/** A user as the API sends it and the users table keeps it. */
@Entity(tableName = "users")
data class User(
    @PrimaryKey val id: String,
    val username: String?,
    val email: String?,
    val displayName: String?,
    val avatarUrl: String? = null,
    val artistName: String? = null,
    val occupation: String? = null,
    val location: String? = null,
    val phone: String? = null
) : Serializable {

    val userId: String
        get() = id

    val name: String?
        get() = displayName
}

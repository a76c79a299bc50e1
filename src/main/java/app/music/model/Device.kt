package app.music.model

import java.util.Date

/** A device signed in to the account. */
data class Device(
    val name: String?,
    val model: String?,
    val lastLogin: Date?,
    val location: String?,
    val isPhone: Boolean
)

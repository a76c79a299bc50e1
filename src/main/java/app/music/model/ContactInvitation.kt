/*
 * A contact invitation's id and acceptance time, null when none is recorded.
 */
package app.music.model

import java.util.Date

data class ContactInvitation(val id: String, val acceptedAt: Date?)

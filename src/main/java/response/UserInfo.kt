package response

import app.music.model.SegmentSummary
import app.music.model.Subscription

/** The signed-in account: storage use, subscription and whether a desktop app was used. */
data class UserInfo(
    val storage: SegmentSummary,
    val subscription: Subscription,
    val desktopUsed: Boolean
)

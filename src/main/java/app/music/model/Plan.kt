package app.music.model

/** A subscription plan; its checkout URL is [checkoutPrefix] followed by the account's token. */
data class Plan(val planId: String, val title: String?, val checkoutPrefix: String)

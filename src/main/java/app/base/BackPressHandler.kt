package app.base

/**
 * A fragment that wants the back press first. Returning true consumes it.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}

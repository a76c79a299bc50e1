package app.navigation

/**
 * A fragment that acts on the toolbar's Done button.
 */
interface ActionHandler {
    fun onSave()
}

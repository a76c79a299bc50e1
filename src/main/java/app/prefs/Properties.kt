package app.prefs

import java.util.concurrent.ConcurrentHashMap

/**
 * Simple key-value properties. Stored values must be non-null.
 */
data class Properties internal constructor(
    private val data: MutableMap<String, Any> = ConcurrentHashMap()
) {
    /**
     * A null value throws at the cast, enforcing the non-null rule.
     */
    fun <T> put(key: String, value: T) {
        data[key] = value as Any
    }
}

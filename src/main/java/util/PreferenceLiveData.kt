/*
 * Wraps one SharedPreferences key as LiveData. The value is read again whenever the LiveData
 * becomes active, and while it is active a change listener rereads it each time that key is
 * written. The read lambda that each factory below supplies picks the typed getter.
 */
package util

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/** A preference value as LiveData: it emits the stored value and each later change of its key. */
class PreferenceLiveData<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    private val read: SharedPreferences.(String) -> T
) : LiveData<T>() {

    /**
     * Kept in a field because SharedPreferences holds listeners only weakly; without this
     * reference the listener could be collected while still registered.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) value = prefs.read(key)
    }

    override fun onActive() {
        value = prefs.read(key)
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    companion object {
        fun getBooleanLiveData(prefs: SharedPreferences, key: String, default: Boolean): LiveData<Boolean> =
            PreferenceLiveData(prefs, key) { getBoolean(it, default) }

        fun getIntLiveData(prefs: SharedPreferences, key: String, default: Int): LiveData<Int> =
            PreferenceLiveData(prefs, key) { getInt(it, default) }

        fun getStringLiveData(prefs: SharedPreferences, key: String, default: String): LiveData<String> =
            PreferenceLiveData(prefs, key) { getString(it, default) ?: default }
    }
}

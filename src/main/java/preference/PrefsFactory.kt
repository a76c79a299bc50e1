package preference

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences file for account flags and settings. */
object PrefsFactory {
    private const val NAME = "user_prefs"

    @JvmStatic
    fun create(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
}

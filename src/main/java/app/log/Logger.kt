package app.log

import timber.log.Timber

/**
 * The app's logger, over Timber (ControlApplication plants CrashlyticsTree, which sends messages
 * above debug level to Crashlytics). The call forms the code uses all land here.
 */
object Logger {
    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun warn(message: String) = Timber.w(message)

    @JvmStatic
    fun error(throwable: Throwable) = Timber.e(throwable)

    @JvmStatic
    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun log(throwable: Throwable) = Timber.e(throwable)

    @JvmStatic
    fun logError(throwable: Throwable) = Timber.e(throwable)

    fun d(message: String) = debug(message)

    fun e(throwable: Throwable) = error(throwable)
}

fun Throwable.log() = Logger.error(this)

fun logError(throwable: Throwable) = Logger.error(throwable)

// HandlerContext is internal to kotlinx-coroutines-android.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

class MainHandlerProvider {
    companion object {

        @Volatile private var choreographer: Choreographer? = null

        /**
         * Handler wrapper for the main looper using an async handler,
         * or null if creating it fails.
         */
        val mainHandler: HandlerDispatcher? = runCatching {
            HandlerContext(
                createHandler(
                    looper = Looper.getMainLooper(),
                    async = true
                )
            )
        }.getOrNull()

        /**
         * Create a [Handler] for the given looper. When [async] is set, reflection is used
         * to make it asynchronous where the platform allows it.
         */
        fun createHandler(looper: Looper, async: Boolean): Handler {
            // Below API 16, or when async is not requested, a plain synchronous Handler is
            // returned.
            if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return Handler(looper)
            }
            // From API 28 createAsync exists. Reflection errors here propagate to the caller, and
            // mainHandler turns them into null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            // Between API 16 and 27 the hidden (Looper, Callback, boolean) constructor is tried.
            // Only NoSuchMethodException falls back.
            return try {
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(looper, null, true)
            } catch (exception: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to normal Handler.
                Handler(looper)
            }
        }
    }
}

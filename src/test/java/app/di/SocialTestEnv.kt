package app.di

import android.os.Looper
import androidx.lifecycle.LiveData
import app.analytics.AnalyticsTracker
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Job
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Runs the main looper (where view models resume) until [done] holds or 10 s have passed. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
    check(done()) { "timed out" }
}

fun Job.await() = waitFor { isCompleted }

/** The value of [data] once an observer has made it load something. */
fun <T> LiveData<T>.awaitValue(done: (T) -> Boolean = { true }): T {
    observeForever { }
    waitFor { value?.let(done) == true }
    return value!!
}

fun DataTestEnv.tracker() = AnalyticsTracker(MixpanelAPI.getInstance(context, AppConfig.getSharedKey()))

/** Signs the app in as another account of the stand-in server. */
fun DataTestEnv.switchTo(name: String, email: String, password: String, userId: String) =
    auth.saveSession(name, stub.signIn(email, password), userId)

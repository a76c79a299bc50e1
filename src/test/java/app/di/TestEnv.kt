package app.di

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import androidx.lifecycle.LiveData
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import app.analytics.AnalyticsTracker
import auth.AuthManager
import com.garverex.control.media.MediaPlaybackService
import com.google.firebase.FirebaseApp
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Job
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StubServer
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

/** Starts the stand-in server and points the app at it (before ControlApplication starts Koin). */
fun startStubServer(): StubServer = StubServer.start(0).also {
    System.setProperty("control.apiBaseUrl", it.baseUrl())
    System.setProperty("control.storageBaseUrl", it.storageUrl())
}

/** Signs the running app (Koin's AuthManager) in as the server's account [email], password "secret". */
fun StubServer.signInApp(name: String, email: String, userId: String) =
    GlobalContext.get().koin.get<AuthManager>().saveSession(name, signIn(email, "secret"), userId)

/**
 * The main screen's media browser binds MediaPlaybackService; Robolectric hands it the service's
 * own binder, as the host would.
 */
fun bindPlaybackService() {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(MediaPlaybackService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, MediaPlaybackService::class.java),
        service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
    )
}

/**
 * What Android does for the app's process before the app runs, which Robolectric leaves out: the
 * process is named after the package, and the manifest's content providers are set up in their
 * initOrder (FirebaseInitProvider, from the options in values/base.xml; androidx.startup's, which
 * starts WorkManager). Robolectric has run Application.onCreate already, which needs neither (it
 * plants the log tree and logs nothing). Each test is a new process: the last test's FirebaseApp,
 * androidx.startup record and WorkManager are gone.
 */
fun startHost() {
    val app = RuntimeEnvironment.getApplication()
    // Android gives every process a default handler for uncaught exceptions (it ends the process);
    // here it ends the test.
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
    }
    app.applicationInfo.processName = app.packageName
    FirebaseApp.clearInstancesForTest()
    ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
    ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
    WorkManagerImpl.setDelegate(null)
    val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
    for (info in providers.sortedByDescending { it.initOrder }) {
        Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider::class.java)).create(info)
    }
}

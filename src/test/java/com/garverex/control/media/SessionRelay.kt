/*
 * Shadows MediaSession, MediaController and MediaController.TransportControls so that they talk to
 * each other in-process. A session registers itself under its token's binder when it is
 * constructed. A controller joins a set under that same binder when it registers a callback. A
 * session setter stores the value in the session's shadow and then calls every registered
 * controller's callback stub. Controller getters read those stored values back. A transport call
 * finds its session through the enclosing controller and calls the session's callback stub with
 * the app's package, pid and uid. A controller that never registered a callback can still read
 * published values through its getters, but receives no pushed updates.
 */
package com.garverex.control.media

import android.content.Context
import android.content.pm.ParceledListSlice
import android.media.MediaMetadata
import android.media.Rating
import android.media.session.ISessionControllerCallback
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Process
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Test stand-in for the system's media session service, which Robolectric leaves as an empty
 * proxy (robolectric.properties installs it for every test). As the system hands them on, every
 * transport control of a controller reaches the session through the session's callback stub, and
 * the playback state, metadata, queue and queue title the session publishes reach each controller's
 * callback stub (and so its callbacks) and its getters. Repeat and shuffle modes travel, as on a
 * device, through the compat session's own binder that the service hands its browsers.
 */
object SessionRelay {
    /**
     * Keyed by the session token's binder, which is also how a controller finds its session. Weak
     * keys let an entry go once nothing else holds the binder.
     */
    private val sessions = java.util.WeakHashMap<Any, MediaSession>()
    /**
     * The sets are weak as well, so a controller that is no longer referenced drops out without an
     * explicit removal.
     */
    private val controllers = java.util.WeakHashMap<Any, MutableSet<MediaController>>()

    private fun sessionOf(controller: MediaController) = sessions[controller.sessionToken.binder]

    /**
     * toList copies the set first, so delivery neither iterates a set that a callback or garbage
     * collection changes mid-loop. Each controller's private mCbStub is called directly, standing
     * in for the call over binder, and the stub then dispatches to that controller's registered
     * callbacks.
     */
    private fun MediaSession.toControllers(call: ISessionControllerCallback.() -> Unit) =
        controllers[sessionToken.binder].orEmpty().toList().forEach {
            ReflectionHelpers.getField<ISessionControllerCallback>(it, "mCbStub").call()
        }

    @Implements(MediaSession::class)
    class Session {
        /**
         * The MediaSession instance this shadow belongs to.
         */
        @field:RealObject
        lateinit var session: MediaSession
        /**
         * The last values the session published, returned by the Controller getters. Each is null
         * until the session first sets it.
         */
        var publishedState: PlaybackState? = null
        var published: MediaMetadata? = null
        var publishedQueue: List<MediaSession.QueueItem>? = null
        var publishedTitle: CharSequence? = null

        @Implementation
        protected fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?) {
            // The real constructor runs first, so the session has a token before it is registered
            // under that token's binder.
            reflector(SessionReflector::class.java, session).__constructor__(context, tag, sessionInfo)
            sessions[session.sessionToken.binder] = session
        }

        @Implementation
        protected fun setPlaybackState(state: PlaybackState?) {
            // Stored before dispatch, so a callback that calls back into a controller's getters
            // already sees the new value.
            publishedState = state
            session.toControllers { onPlaybackStateChanged(state) }
        }

        @Implementation
        protected fun setMetadata(metadata: MediaMetadata?) {
            published = metadata
            session.toControllers { onMetadataChanged(metadata) }
        }

        @Implementation
        protected fun setQueue(queue: List<MediaSession.QueueItem>?) {
            publishedQueue = queue
            // The callback stub takes the queue as a ParceledListSlice; a null queue is passed on
            // as null.
            session.toControllers { onQueueChanged(queue?.let { ParceledListSlice(it) }) }
        }

        @Implementation
        protected fun setQueueTitle(title: CharSequence?) {
            publishedTitle = title
            session.toControllers { onQueueTitleChanged(title) }
        }
    }

    @Implements(MediaController::class)
    class Controller : ShadowMediaController() {
        @field:RealObject
        lateinit var controller: MediaController

        /**
         * Null when no session is registered under this controller's token binder; all four
         * getters below then return null.
         */
        private fun published() = sessionOf(controller)?.let { Shadow.extract<Session>(it) }

        @Implementation
        override fun getPlaybackState(): PlaybackState? = published()?.publishedState

        @Implementation
        override fun getMetadata(): MediaMetadata? = published()?.published

        @Implementation
        protected fun getQueue(): List<MediaSession.QueueItem>? = published()?.publishedQueue

        @Implementation
        protected fun getQueueTitle(): CharSequence? = published()?.publishedTitle

        @Implementation
        override fun registerCallback(callback: MediaController.Callback, handler: Handler?) {
            // super keeps ShadowMediaController's own callback list. The direct call runs the
            // platform registration, which is what lets calls into mCbStub reach this callback.
            super.registerCallback(callback, handler)
            reflector(ControllerReflector::class.java, controller).registerCallback(callback, handler)
            // A controller joins the set only here. unregisterCallback leaves it in place, so
            // later deliveries reach its stub but no longer reach the removed callback.
            controllers.getOrPut(controller.sessionToken.binder) {
                java.util.Collections.newSetFromMap(java.util.WeakHashMap())
            }.add(controller)
        }

        @Implementation
        override fun unregisterCallback(callback: MediaController.Callback) {
            super.unregisterCallback(callback)
            reflector(ControllerReflector::class.java, controller).unregisterCallback(callback)
        }
    }

    @Implements(MediaController.TransportControls::class)
    class Controls {
        @field:RealObject
        lateinit var controls: MediaController.TransportControls

        private fun send(call: MediaSession.CallbackStub.(String, Int, Int) -> Unit) {
            // TransportControls is an inner class, and this$0 is its enclosing MediaController,
            // used to find the session. If no session is found, the call is dropped.
            val session = sessionOf(ReflectionHelpers.getField(controls, "this$0")) ?: return
            // Calls the session's own callback stub the way the system service would, naming this
            // app's package, pid and uid as the caller.
            ReflectionHelpers.getField<MediaSession.CallbackStub>(session, "mCbStub")
                .call(RuntimeEnvironment.getApplication().packageName, Process.myPid(), Process.myUid())
        }

        @Implementation
        protected fun prepare() = send { pkg, pid, uid -> onPrepare(pkg, pid, uid) }

        @Implementation
        protected fun prepareFromMediaId(mediaId: String, extras: Bundle?) =
            send { pkg, pid, uid -> onPrepareFromMediaId(pkg, pid, uid, mediaId, extras) }

        @Implementation
        protected fun prepareFromSearch(query: String?, extras: Bundle?) =
            send { pkg, pid, uid -> onPrepareFromSearch(pkg, pid, uid, query, extras) }

        @Implementation
        protected fun prepareFromUri(uri: Uri, extras: Bundle?) =
            send { pkg, pid, uid -> onPrepareFromUri(pkg, pid, uid, uri, extras) }

        @Implementation
        protected fun play() = send { pkg, pid, uid -> onPlay(pkg, pid, uid) }

        @Implementation
        protected fun playFromMediaId(mediaId: String, extras: Bundle?) =
            send { pkg, pid, uid -> onPlayFromMediaId(pkg, pid, uid, mediaId, extras) }

        @Implementation
        protected fun playFromSearch(query: String?, extras: Bundle?) =
            send { pkg, pid, uid -> onPlayFromSearch(pkg, pid, uid, query, extras) }

        @Implementation
        protected fun playFromUri(uri: Uri, extras: Bundle?) =
            send { pkg, pid, uid -> onPlayFromUri(pkg, pid, uid, uri, extras) }

        /**
         * The stub's method for this call is onSkipToTrack.
         */
        @Implementation
        protected fun skipToQueueItem(id: Long) = send { pkg, pid, uid -> onSkipToTrack(pkg, pid, uid, id) }

        @Implementation
        protected fun pause() = send { pkg, pid, uid -> onPause(pkg, pid, uid) }

        @Implementation
        protected fun stop() = send { pkg, pid, uid -> onStop(pkg, pid, uid) }

        @Implementation
        protected fun seekTo(pos: Long) = send { pkg, pid, uid -> onSeekTo(pkg, pid, uid, pos) }

        @Implementation
        protected fun fastForward() = send { pkg, pid, uid -> onFastForward(pkg, pid, uid) }

        /**
         * The session stub's names are onNext and onPrevious, not skipTo.
         */
        @Implementation
        protected fun skipToNext() = send { pkg, pid, uid -> onNext(pkg, pid, uid) }

        @Implementation
        protected fun rewind() = send { pkg, pid, uid -> onRewind(pkg, pid, uid) }

        @Implementation
        protected fun skipToPrevious() = send { pkg, pid, uid -> onPrevious(pkg, pid, uid) }

        @Implementation
        protected fun setRating(rating: Rating) = send { pkg, pid, uid -> onRate(pkg, pid, uid, rating) }

        @Implementation
        protected fun setPlaybackSpeed(speed: Float) =
            send { pkg, pid, uid -> onSetPlaybackSpeed(pkg, pid, uid, speed) }

        @Implementation
        protected fun sendCustomAction(action: String, args: Bundle?) =
            send { pkg, pid, uid -> onCustomAction(pkg, pid, uid, action, args) }
    }

    @ForType(MediaSession::class)
    private interface SessionReflector {
        @Direct
        fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?)
    }

    @ForType(MediaController::class)
    private interface ControllerReflector {
        @Direct
        fun registerCallback(callback: MediaController.Callback, handler: Handler?)

        @Direct
        fun unregisterCallback(callback: MediaController.Callback)
    }
}

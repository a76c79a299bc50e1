package com.garverex.control.media

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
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
 * proxy: a controller's transport controls reach the session through the session's callback stub,
 * as the system hands them on, and controllers read the metadata and queue the session publishes.
 */
object SessionRelay {
    private val sessions = java.util.WeakHashMap<Any, MediaSession>()

    private fun sessionOf(controller: MediaController) = sessions[controller.sessionToken.binder]

    @Implements(MediaSession::class)
    class Session {
        @field:RealObject
        lateinit var session: MediaSession
        var published: MediaMetadata? = null
        var publishedQueue: List<MediaSession.QueueItem>? = null

        @Implementation
        protected fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?) {
            reflector(SessionReflector::class.java, session).__constructor__(context, tag, sessionInfo)
            sessions[session.sessionToken.binder] = session
        }

        @Implementation
        protected fun setMetadata(metadata: MediaMetadata?) {
            published = metadata
        }

        @Implementation
        protected fun setQueue(queue: List<MediaSession.QueueItem>?) {
            publishedQueue = queue
        }
    }

    @Implements(MediaController::class)
    class Controller : ShadowMediaController() {
        @field:RealObject
        lateinit var controller: MediaController

        private fun published() = sessionOf(controller)?.let { Shadow.extract<Session>(it) }

        @Implementation
        override fun getMetadata(): MediaMetadata? = published()?.published

        @Implementation
        protected fun getQueue(): List<MediaSession.QueueItem>? = published()?.publishedQueue
    }

    @Implements(MediaController.TransportControls::class)
    class Controls {
        @field:RealObject
        lateinit var controls: MediaController.TransportControls

        private fun send(call: MediaSession.CallbackStub.(String, Int, Int) -> Unit) {
            val session = sessionOf(ReflectionHelpers.getField(controls, "this$0")) ?: return
            ReflectionHelpers.getField<MediaSession.CallbackStub>(session, "mCbStub")
                .call(RuntimeEnvironment.getApplication().packageName, Process.myPid(), Process.myUid())
        }

        @Implementation
        protected fun sendCustomAction(action: String, args: Bundle?) =
            send { pkg, pid, uid -> onCustomAction(pkg, pid, uid, action, args) }

        @Implementation
        protected fun skipToNext() = send { pkg, pid, uid -> onNext(pkg, pid, uid) }

        @Implementation
        protected fun skipToPrevious() = send { pkg, pid, uid -> onPrevious(pkg, pid, uid) }

        @Implementation
        protected fun seekTo(pos: Long) = send { pkg, pid, uid -> onSeekTo(pkg, pid, uid, pos) }
    }

    @ForType(MediaSession::class)
    private interface SessionReflector {
        @Direct
        fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?)
    }
}

/*
 * Detects a vertical swipe by recording where a touch sequence starts and comparing that point
 * with the release point. onTouch must receive every event of the gesture in order. A down event
 * records the start; an up event measures the movement, calls the listener for a long enough,
 * nearly vertical drag, and clears the start.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeGestureDetector {
    public static final Companion Companion = new Companion(null);

    private final Context context;
    private final SwipeListener listener;
    /**
     * startX and startY are both 0 when no start point has been recorded.
     */
    private float startX;
    private float startY;

    public SwipeGestureDetector(final Context context, final SwipeListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.listener = listener;
    }

    public final void onTouch(final MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        Log.d("SwipeGestureDetector",
                "onTouch " + motionEvent.getActionMasked() + " "
                        + motionEvent.getX() + " " + motionEvent.getY());

        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startX = motionEvent.getX();
            startY = motionEvent.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A start point of (0, 0) means none was recorded yet
            if (startX == 0f && startY == 0f) {
                startX = motionEvent.getX();
                startY = motionEvent.getY();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            float deltaX = motionEvent.getX() - startX;
            float deltaY = motionEvent.getY() - startY;
            Log.d("SwipeGestureDetector", "ACTION_UP " + deltaX + " " + deltaY);
            // A swipe down needs more than 100 dp of downward movement with less than 50 dp of
            // sideways drift. For example, at density 2, deltaY 250 px and deltaX 60 px trigger
            // it, since the limits are 200 px and 100 px.
            if (deltaY > AndroidExtensionsKt.dpToPx(context, 100) &&
                    Math.abs(deltaX) < AndroidExtensionsKt.dpToPx(context, 50)) {
                listener.onSwipeDown();
            } else if (deltaY < -AndroidExtensionsKt.dpToPx(context, 100) &&
                    Math.abs(deltaX) < AndroidExtensionsKt.dpToPx(context, 50)) {
                // A swipe up mirrors this with more than 100 dp of upward movement; shorter or
                // more diagonal moves call neither method.
                listener.onSwipeUp();
            }
            // Reset after every release so the next gesture, even one with no down event, takes
            // its start from its first move.
            startX = 0f;
            startY = 0f;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture is discarded without calling the listener.
            startX = 0f;
            startY = 0f;
        }
    }

    public interface SwipeListener {
        void onSwipeDown();
        void onSwipeUp();
    }

    // Companion class defined as a nested static class
    public static final class Companion {
        private Companion() {}

        public Companion(final kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

/*
 * Android helpers: a suspending await that bridges a Play services Task into a coroutine,
 * dp-to-pixel conversion, fade animations for views, and lookups of resource ids by name. await
 * returns the result directly when the task has already finished. Otherwise it registers success
 * and failure listeners that resume one shared continuation. fadeOut passes the view to
 * hideAfterFadeOut when its animation ends, so the view leaves the layout only once it is fully
 * transparent. getStringResourceId delegates to getResourceId with the string type.
 */
package app.util;

import kotlin.Result;
import kotlin.ResultKt;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidExtensionsKt {
    /**
     * Returns the task's value or throws its exception. When the task is still running, it returns
     * COROUTINE_SUSPENDED so the caller suspends until a listener resumes it.
     */
    public static final <T> Object await(Task<T> receiver, Continuation<? super T> callback) {
        try {
            if(receiver.isComplete()) {
                if(!receiver.isSuccessful()) {
                    Exception exception = receiver.getException();
                    Intrinsics.checkNotNull(exception);
                    Intrinsics.checkNotNullExpressionValue(
                            exception, "exception!!");
                    // A completed but unsuccessful task holds its exception, which is rethrown
                    // unchanged.
                    throw exception;
                }

                T taskResult = receiver.getResult();
                // A successful task may have a null result, as a void task has.
                return taskResult;
            }

            // SafeContinuation lets getOrThrow tell whether a listener has already resumed. If one
            // has, getOrThrow returns that value; otherwise it returns the suspended marker.
            SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted(callback));
            Continuation cont = continuation;
            receiver.addOnSuccessListener(new OnSuccessListener<T>() {
                @Override
                public final void onSuccess(T t) {
                    Continuation<T> target = cont;  // Reference the outer cont
                    Result.Companion companion = Result.Companion;
                    target.resumeWith(t);  // Resume with success
                }
            });
            receiver.addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    Continuation<T> target = cont;  // Reference the outer cont
                    Result.Companion companion = Result.Companion;
                    target.resumeWith(ResultKt.createFailure(it));  // Resume with failure
                }
            });
            Object result = continuation.getOrThrow();

            // Only a real suspension is reported to the debug probes.
            if(result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended(callback);
            }

            return result;
        } catch (Throwable thrown) {
            // Rethrows without wrapping, so callers see the task's own exception type even when it
            // is a checked exception.
            throw sneakyThrow(thrown);
        }
    }

    public static final float dpToPx(Context context, int dp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. For example, 100 dp on a screen with density 2.0
        // gives 200f.
        return TypedValue.applyDimension(1, ((float)dp), context.getResources().getDisplayMetrics());
    }

    public static final void fadeIn(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        boolean visible = false;
        // Visibility 0 is View.VISIBLE. Only a hidden view is made visible and reset to
        // transparent; an already shown view animates from its current alpha.
        if(view.getVisibility() == 0) {
            visible = true;
        }

        if(!visible) {
            view.setVisibility(0);
            view.setAlpha(0f);
        }

        view.animate().alpha(1f).start();
    }

    public static final void fadeOut(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The visibility change waits until the fade ends; the 8 in hideAfterFadeOut is View.GONE.
        view.animate().alpha(0f).withEndAction(() -> hideAfterFadeOut(view)).start();
    }

    private static final void hideAfterFadeOut(View view) {
        Intrinsics.checkNotNullParameter(view, "$this_fadeOut");
        view.setVisibility(8);
    }

    public static final int getResourceId(Context $this$getResourceId, String code, String type) {
        Intrinsics.checkNotNullParameter($this$getResourceId, "<this>");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");

        int resourceId = $this$getResourceId
                .getResources()
                .getIdentifier(code, type, $this$getResourceId.getPackageName());

        // getIdentifier returns 0 when no resource matches. The 0 is logged and still returned, so
        // callers must check for it.
        if(resourceId == 0) {
            Log.e("getResourceId", (type + " resource not found: " + code));
        }

        return resourceId;
    }

    public static final int getStringResourceId(Context context, String code) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(code, "code");
        return AndroidExtensionsKt.getResourceId(context, code, "string");
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

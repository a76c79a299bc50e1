/*
 * Toggles the soft keyboard for the window that holds the given view.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardUtils {
    public static final void toggleKeyboard(Context context, View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Object systemService = context.getSystemService("input_method");
        // A missing input method service fails at this check rather than in the cast. Show flag 2
        // is SHOW_FORCED, and hide flag 0 puts no condition on hiding.
        Intrinsics.checkNotNull(systemService);
        ((InputMethodManager)systemService).toggleSoftInputFromWindow(view.getWindowToken(), 2, 0);
    }
}

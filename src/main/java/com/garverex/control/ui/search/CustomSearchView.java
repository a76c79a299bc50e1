/*
 * A SearchView that gives up focus when a key event with key code 4 arrives before the input
 * method handles it, then lets the normal SearchView handling run.
 */
package com.garverex.control.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CustomSearchView extends SearchView {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // No action check is made, so both the down and the up event clear focus. The superclass
        // result is still returned, so this override never consumes the event itself.
        if (event.getKeyCode() == 4) {
            this.clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }
}

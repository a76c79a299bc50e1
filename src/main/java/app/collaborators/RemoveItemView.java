/*
 * Frame that inflates the remove row of the permission popup into itself. RolePopupView reads its
 * title view through findCachedView to set the leave or remove text and attaches the click
 * listener to the whole frame.
 */
package app.collaborators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveItemView extends FrameLayout {
    public java.util.Map<Integer, View> viewCache;

    public RemoveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflated into this frame with attachToRoot true, before the cache exists; the cache is
        // consulted only after construction.
        LayoutInflater.from(context).inflate(R.layout.item_permission_popup_remove, this, true);
        this.viewCache = new LinkedHashMap<Integer, View>();
    }

    // Default-argument constructor: bit 2 of the mask drops the attribute set.
    public RemoveItemView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    // Finds a child view once and keeps it in the cache by id.
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        // A null result is not stored, so an id absent from the layout is searched again each
        // time.
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                view = null;
            } else {
                cache.put(id, view);
            }
        }
        return view;
    }
}

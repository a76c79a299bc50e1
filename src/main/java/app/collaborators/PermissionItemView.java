/*
 * Frame that inflates the permission popup row into itself and shows a title and a description in
 * its child text views. The setters write the text to views found through the id cache and keep
 * the last value, so the getters return it without reading the views.
 */
package app.collaborators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionItemView extends FrameLayout {
    public java.util.Map<Integer, View> viewCache;
    private CharSequence title;
    private CharSequence description;

    public PermissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // attachToRoot is true, so the layout's views become children of this frame and
        // findViewById on this view reaches them.
        LayoutInflater.from(context).inflate(R.layout.item_permission_popup, this, true);
        this.viewCache = new LinkedHashMap<Integer, View>();
    }

    // Default-argument constructor: bit 2 of the mask drops the attribute set.
    public PermissionItemView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    // Finds a child view once and keeps it in the cache by id.
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        // Only found views are cached; a missing id is searched again on every call and yields
        // null.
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

    public final CharSequence getDescription() {
        return this.description;
    }

    public final CharSequence getTitle() {
        return this.title;
    }

    /**
     * The view is written before the field; if no txtDescription view exists the call on the null
     * result throws and the stored value stays unchanged.
     */
    public final void setDescription(CharSequence description) {
        ((TextView)this.findCachedView(ResourceIds.txtDescription)).setText(description);
        this.description = description;
    }

    public final void setTitle(CharSequence title) {
        ((TextView)this.findCachedView(ResourceIds.txtTitle)).setText(title);
        this.title = title;
    }
}

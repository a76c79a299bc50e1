/*
 * Fills one item_device row from a DeviceItem. The name view shows the device name, or the model
 * when the name is null. The details view holds the formatted last-login time and the location on
 * two lines, and the icon is a phone or laptop drawable picked by isPhone.
 */
package jc;

import adapter.BaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverex.control.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceViewBinder extends BaseAdapter<DeviceItem, View> {
    private final DateFormat dateFormat;

    public DeviceViewBinder() {
        super(DeviceItem.class);
        // A date-time formatter in the default locale and style, created once per binder and
        // reused for every bound row.
        dateFormat = SimpleDateFormat.getDateTimeInstance();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_device;
    }

    @Override
    public void bindView(DeviceItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        Context ctx = view.getContext();
        TextView nameView = (TextView)view.findViewById(ResourceIds.deviceName);
        String name = item.getDevice().getName();
        String title;
        // Falls back to the model only when the name is null. An empty name is still shown as is.
        if (name != null) {
            title = name;
        } else {
            title = item.getDevice().getModel();
        }

        nameView.setText(title);
        StringBuilder builder = new StringBuilder();
        // Each line is built from a format string resource with one placeholder. Here the
        // placeholder is the last-login value passed through dateFormat.
        builder.append(ctx.getString(R.string.last_login_x, dateFormat.format(item.getDevice().getLastLogin())));
        // The newline puts location on its own line beneath the last-login line in the same
        // TextView.
        builder.append('\n');
        builder.append(ctx.getString(R.string.location_x, item.getDevice().getLocation()));
        String details = builder.toString();
        Intrinsics.checkNotNullExpressionValue(details, "StringBuilder().apply(builderAction).toString()");
        ((TextView)view.findViewById(ResourceIds.deviceDetails)).setText(details);
        boolean isPhone = item.getDevice().isPhone();
        ((ImageView)view.findViewById(ResourceIds.deviceIcon))
                .setImageResource(isPhone ? R.drawable.ic_device_phone : R.drawable.ic_device_laptop);
    }
}

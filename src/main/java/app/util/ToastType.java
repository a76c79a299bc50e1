/*
 * Two toast styles, each tied to the drawable resource used as its background.
 */
package app.util;

import com.garverex.control.R;

public enum ToastType {
    SUCCESS(R.drawable.bg_blue_toast),
    ERROR(R.drawable.bg_red_toast);

    private final int drawableRes;

    private ToastType(final int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public final int getDrawableRes() {
        return this.drawableRes;
    }
}

/*
 * Deferred half of the welcome background load in SignupWelcomeFragment. It is registered on the
 * background image view when that view has no size yet, and it runs when the view is next laid
 * out. It then unregisters itself and has Glide load the welcome drawable into the fragment's
 * background view, cropped from the top to the view's measured width and height, with 20 dp
 * rounded corners.
 */
package com.garverex.control.ui.login;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garverex.control.R;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.navigation.ResourceIds;

import app.util.AndroidExtensionsKt;

import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * Loads the welcome background once the image view has been laid out.
 */
public final class BackgroundLayoutListener implements View.OnLayoutChangeListener {

    /**
     * Used only for its Context, which supplies the display density for the dp-to-pixel
     * conversion.
     */
    final View anchorView;
    final SignupWelcomeFragment fragment;

    public BackgroundLayoutListener(View view, SignupWelcomeFragment fragment) {
        this.anchorView = view;
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes the load run once; otherwise every later layout change would
        // start another Glide request.
        view.removeOnLayoutChangeListener(this);

        Context context = anchorView.getContext();
        float cornerRadius = AndroidExtensionsKt.dpToPx(context, 20);
        ((RequestBuilder) Glide.with(fragment).load(R.drawable.img_signup_welcome).transform(new CropTransformation(view.getWidth(), view.getHeight(), CropTransformation.CropType.TOP), new RoundedCorners((int) cornerRadius))).into((ImageView) fragment.findCachedView(ResourceIds.imgBackground));
    }
}

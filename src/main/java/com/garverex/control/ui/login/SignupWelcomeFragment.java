/*
 * Dialog fragment for the post-signup welcome screen. onCreateView inflates its layout, and
 * onStart makes the dialog window transparent and full-size. onViewCreated loads the background
 * image with Glide, either at once or through BackgroundLayoutListener once the view has a size.
 * It then wires the continue and close buttons, and both dismiss the dialog and finish the hosting
 * activity. Views are found through findCachedView, and onDestroyView empties its map so a
 * recreated view never gets stale references.
 */
package com.garverex.control.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.navigation.ResourceIds;

import app.util.AndroidExtensionsKt;

import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * Full-screen welcome dialog shown after signing up.
 */
public final class SignupWelcomeFragment extends DialogFragment {
    /**
     * Id-to-view map used by findCachedView, including the lookup made from
     * BackgroundLayoutListener; its entries are valid only between onViewCreated and
     * onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private static void onCtaClicked(SignupWelcomeFragment this_, View view) {
        this_.dismiss();
        // Shown inside its own activity, so the activity closes with it.
        this_.requireActivity().finish();
    }

    /**
     * Close behaves the same as continue: the dialog goes away and the activity ends with it.
     */
    private static void onCloseClicked(SignupWelcomeFragment this_, View view) {
        this_.dismiss();
        this_.requireActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null dialog or window skips the change and leaves the window defaults in place.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so the default dialog background does not
                // show behind the inflated layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        Dialog sizedDialog = getDialog();
        if (sizedDialog != null) {
            Window window = sizedDialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, so the dialog window fills the
                // screen.
                window.setLayout(-1, -1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        ImageView imageView = (ImageView) findCachedView(ResourceIds.imgBackground);
        // The crop needs the view's size, so wait for layout if it has not happened yet.
        if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested()) {
            // A 20 dp corner radius is converted to pixels for this display, then truncated to int
            // for RoundedCorners.
            Context context = view.getContext();
            float cornerRadius = AndroidExtensionsKt.dpToPx(context, 20);
            ((RequestBuilder) Glide.with(this).load(R.drawable.img_signup_welcome).transform(new CropTransformation(imageView.getWidth(), imageView.getHeight(), CropTransformation.CropType.TOP), new RoundedCorners((int) cornerRadius))).into((ImageView) findCachedView(ResourceIds.imgBackground));
        } else {
            // The listener performs the same Glide load once layout gives the image view a real
            // width and height.
            imageView.addOnLayoutChangeListener(new BackgroundLayoutListener(view, this));
        }

        ((Button) findCachedView(ResourceIds.btnContinue)).setOnClickListener(clicked -> onCtaClicked(this, clicked));
        ((ImageButton) findCachedView(ResourceIds.btnClose)).setOnClickListener(clicked -> onCloseClicked(this, clicked));
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Same caching as the activity's version but searching the fragment's root view; when getView
     * is null the result is null and nothing is cached.
     */
    public View findCachedView(int i2) {
        Map<Integer, View> map = this.viewCache;
        View viewFindViewById = map.get(i2);
        if (viewFindViewById == null) {
            View view = getView();
            View viewFindViewById2 = view == null ? null : view.findViewById(i2);
            if (viewFindViewById2 != null) {
                map.put(i2, viewFindViewById2);
            }
            viewFindViewById = viewFindViewById2;
        }
        return viewFindViewById;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_signup_welcome, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops the map from returning views of the old
        // hierarchy when the fragment creates a new one.
        clearViewCache();
    }
}

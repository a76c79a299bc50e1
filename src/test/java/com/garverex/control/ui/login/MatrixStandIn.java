package com.garverex.control.ui.login;

import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyMatrix;

/**
 * Stand-in for Android's Matrix under Robolectric's legacy graphics: ShadowLegacyMatrix.set(m)
 * resets the matrix before copying m, so m.set(m) wipes m to identity, where Android leaves it as
 * it is. uCrop's TransformImageView copies its current matrix into itself after each pan or zoom
 * step, so without this the crop screen's image reads as unscaled at the view's origin.
 */
@Implements(Matrix.class)
public class MatrixStandIn extends ShadowLegacyMatrix {
    @RealObject
    private Matrix real;

    @Implementation
    @Override
    protected void set(Matrix src) {
        if (src != real) {
            super.set(src);
        }
    }
}

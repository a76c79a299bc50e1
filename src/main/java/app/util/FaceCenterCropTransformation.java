/*
 * Glide bitmap transformation that crops an image to the requested size, centering the crop on the
 * first face found by Android's FaceDetector, or on the image center when no face is found. The
 * crop is clamped to stay inside the source and is never scaled, so a source smaller than the
 * target keeps its own size in that dimension. Cache identity comes from one constant string: its
 * bytes feed the disk cache key, its hash is the hashCode, and every instance equals every other.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

import kotlin.collections.ArraysKt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FaceCenterCropTransformation extends BitmapTransformation {
    public static final Companion Companion = new Companion(null);
    private static final String ID = "com.garverex.control.util.FaceCenterCrop";
    /**
     * Filled once by the static block with the UTF-8 bytes of ID.
     */
    private static final byte[] ID_BYTES;

    public FaceCenterCropTransformation() {
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(toTransform, "toTransform");
        Log.d("FaceCenterCrop", (("Transform " + toTransform.getWidth()) +
                " x " + toTransform.getHeight() + " -> " + outWidth + " x " + outHeight));
        // A source already at the target size is returned as is, with no face detection.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        // The detector is asked for at most one face, which matches the one-slot array below.
        FaceDetector detector = new FaceDetector(toTransform.getWidth(), toTransform.getHeight(), 1);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // FaceDetector requires a bitmap in RGB_565 format, hence the copy.
        Bitmap bitmap = toTransform.copy(Bitmap.Config.RGB_565, false);

        Log.d("FaceCenterCrop", "Finding faces");

        int facesCount = detector.findFaces(bitmap, faces);

        // The copy is released right after detection; afterwards only midpoint data from the faces
        // array is used.
        if (!Intrinsics.areEqual(bitmap, toTransform)) {
            bitmap.recycle();
        }

        Log.d("FaceCenterCrop", "Found " + facesCount + " faces");

        // findFaces leaves unfilled slots null, so firstOrNull yields null when no face was found.
        FaceDetector.Face face = ((FaceDetector.Face) ArraysKt.firstOrNull(faces));
        PointF midPoint = new PointF();

        if (face != null) {
            face.getMidPoint(midPoint);
            Log.d("FaceCenterCrop", "midPoint: " + midPoint + " confidence: " + face.confidence());
        } else {
            midPoint.x = toTransform.getWidth() / 2.0f;
            midPoint.y = toTransform.getHeight() / 2.0f;
        }

        // The crop never exceeds the source. For example, a 300x200 target on a 200x400 image
        // crops 200x200.
        int cropWidth = Math.min(outWidth, toTransform.getWidth());
        int cropHeight = Math.min(outHeight, toTransform.getHeight());
        // Centers the crop on the midpoint, then clamps it to the range 0 to width minus
        // cropWidth. For example, width 1000, crop 400 and midpoint x 900 give 700, which is
        // clamped to 600.
        int x = Math.min(Math.max(0, (((int) (midPoint.x - ((float) (cropWidth / 2))))))
                , toTransform.getWidth() - cropWidth);
        int y = Math.min(Math.max(0, (((int) (midPoint.y - ((float) (cropHeight / 2))))))
                , toTransform.getHeight() - cropHeight);
        Log.d("FaceCenterCrop", "x = " + x + ", y = " + y);

        Bitmap croppedBitmap = Bitmap.createBitmap(toTransform, x, y, cropWidth, cropHeight);

        Log.d("FaceCenterCrop", "Finished");
        Intrinsics.checkNotNullExpressionValue(croppedBitmap, "croppedBitmap");
        return croppedBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores state because every instance transforms the same way, so Glide can
        // reuse cached results across instances.
        return obj instanceof FaceCenterCropTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    static {
        String CHARSET = "UTF-8";

        Charset charset = Charset.forName(CHARSET);

        Intrinsics.checkNotNullExpressionValue(charset,
                "forName(\"UTF-8\")");

        byte[] bytes = ID.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes,
                "this as java.lang.String).getBytes(charset)");

        ID_BYTES = bytes;

    }
}

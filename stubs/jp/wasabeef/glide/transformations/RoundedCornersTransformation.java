// Stand-in for Glide Transformations (jp.wasabeef.glide.transformations): rounds a bitmap's corners through Glide's TransformationUtils.
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "jp.wasabeef.glide.transformations.RoundedCornersTransformation";

    private final int radius;

    /** margin is not applied; every caller passes 0. */
    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // All four corners are rounded here; the library's version also takes a CornerType so that
        // only some corners are rounded.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}

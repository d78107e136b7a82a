/*
 * Glide bitmap transformation that rotates each image by the angle given at construction, ignoring
 * the requested output size. equals, hashCode and updateDiskCacheKey all derive from the same
 * class id and angle, so Glide treats two instances with equal angles as the same transformation
 * and reuses cached results between them.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Turns the loaded bitmap by a fixed angle, in degrees clockwise.
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.norbelia.tlc.go.TLCRewardsHK.utilities.image.RotateTransformation";

    private float rotateRotationAngle;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // The output takes the rotated bounds: at 90 degrees a 100x50 bitmap becomes 50x100;
        // filtering smooths the turned pixels.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The angle's four bytes enter the key, so 90 and 180 cache apart.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(rotateRotationAngle).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation
                && ((RotateTransformation) o).rotateRotationAngle == rotateRotationAngle;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(rotateRotationAngle);
    }
}

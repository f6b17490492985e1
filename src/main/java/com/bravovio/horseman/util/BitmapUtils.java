package com.bravovio.horseman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loading and scaling of photos.
 */
public class BitmapUtils {
    /** Longest side a shown photo is decoded to. */
    private static final int SHOW_MAX_SIDE = 1280;
    /** Longest side of a photo scaled down for upload. */
    private static final int UPLOAD_MAX_SIDE = 1080;

    /**
     * The picture behind uri (gallery or camera), decoded at most SHOW_MAX_SIDE pixels on its
     * longer side.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, SHOW_MAX_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(input, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not a picture: " + uri);
        }
        return bitmap;
    }

    /**
     * Writes the photo at srcPath to dstPath as JPEG, scaled to at most UPLOAD_MAX_SIDE pixels on
     * its longer side. Returns false when it cannot be read or written.
     */
    public static boolean FileChangeScale(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, UPLOAD_MAX_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dstPath))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * A Base64 image (as the face check returns it); null when empty or not a picture.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The power-of-two sample size that brings the longer side to at most maxSide.
     */
    static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        int longer = Math.max(width, height);
        while (longer / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }
}

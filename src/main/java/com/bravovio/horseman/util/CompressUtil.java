package com.bravovio.horseman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Compresses photos before upload.
 */
public class CompressUtil {

    /**
     * Writes a smaller JPEG copy of the photo at path into the app directory on a background
     * thread. The callbacks run on the main thread: onStart, then onSuccess with the new file's
     * path, or onError when the photo cannot be read or written.
     */
    public static void compressFile(final String path, final OnCompressCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File out = FileUtils.createFile(FileUtils.getCardFile(), "compress_", ".jpg");
                final boolean done = path != null && BitmapUtils.FileChangeScale(path, out.getAbsolutePath());
                if (!done) {
                    out.delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            callback.onSuccess(out.getAbsolutePath());
                        } else {
                            callback.onError(new IOException("cannot compress " + path));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The picture behind uri, decoded for display.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        return BitmapUtils.getBitmapFormUri(context, uri);
    }

    public interface OnCompressCallback {
        void onStart();

        void onSuccess(String path);

        void onError(Throwable e);
    }
}

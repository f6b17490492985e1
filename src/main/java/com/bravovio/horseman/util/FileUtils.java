package com.bravovio.horseman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the app: photos, compressed uploads and the update package.
 */
public class FileUtils {

    /**
     * Whether external storage is mounted.
     */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's directory on external storage, or its internal files directory when there is none.
     */
    public static File getCardFile() {
        Context context = UIUtils.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new empty file in dir named prefix + time + suffix, e.g. IMG_1700000000000.jpg.
     */
    public static File createFile(File dir, String prefix, String suffix) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, prefix + System.currentTimeMillis() + suffix);
        int index = 1;
        while (file.exists()) {
            file = new File(dir, prefix + System.currentTimeMillis() + "_" + index++ + suffix);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Saves the bitmap as PNG on a background thread; the callback runs on that thread.
     */
    public static void savePhoto(Context context, Bitmap bitmap, SaveResultCallback callback) {
        save(bitmap, Bitmap.CompressFormat.PNG, ".png", callback);
    }

    /**
     * Saves the bitmap as JPEG on a background thread; the callback runs on that thread.
     */
    public static void savePhotoJpg(Context context, Bitmap bitmap, SaveResultCallback callback) {
        save(bitmap, Bitmap.CompressFormat.JPEG, ".jpg", callback);
    }

    private static void save(final Bitmap bitmap, final Bitmap.CompressFormat format, final String suffix,
                             final SaveResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    callback.onSavedFailed();
                    return;
                }
                File file = createFile(getCardFile(), "IMG_", suffix);
                boolean saved;
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    saved = bitmap.compress(format, 100, out);
                } catch (IOException e) {
                    saved = false;
                }
                if (saved) {
                    callback.onSavedSuccess(file);
                } else {
                    file.delete();
                    callback.onSavedFailed();
                }
            }
        }).start();
    }

    public interface SaveResultCallback {
        void onSavedSuccess(File file);

        void onSavedFailed();
    }
}

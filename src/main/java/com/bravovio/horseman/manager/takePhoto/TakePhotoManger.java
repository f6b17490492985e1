/*
 * Takes a picture from the gallery or the camera, optionally crops it to a 300x300 square, and
 * hands the result File to the registered TakePhotoInterface. registerPhotoCallBack must be called
 * before any flow starts, because every result goes straight to photoInterface.onFile. Each open
 * method picks a target directory (SD card when it exists and storage permission is held, else the
 * app files directory), then creates cropImageFile there before cropping. startPhotoZoomOld later
 * delivers that field, not its output argument. Results come back through OnActivityForResultUtils
 * under request codes 999 (album), 998 (camera) and 997 (crop).
 */
package com.bravovio.horseman.manager.takePhoto;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bravovio.horseman.framework.PermissionUtil;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.util.FileUtils;

import java.io.File;

public class TakePhotoManger {

    /**
     * One receiver at a time; each registration replaces the previous one.
     */
    private TakePhotoInterface photoInterface;

    /**
     * Crop target set by the open methods just before cropping and delivered when the crop
     * returns.
     */
    private File cropImageFile;


    private static TakePhotoManger sInstance;

    public static TakePhotoManger getInstance() {
        if (sInstance == null) {
            synchronized (TakePhotoManger.class) {
                if (sInstance == null) {
                    sInstance = new TakePhotoManger();
                }
            }
        }
        return sInstance;
    }

    public void registerPhotoCallBack(TakePhotoInterface photoCallBack) {
        this.photoInterface = photoCallBack;
    }


    public void openAlbumOld(final Activity activity, final boolean isCut) {
        // Asks any app that handles ACTION_PICK to choose from external images.
        Intent local = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        local.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        OnActivityForResultUtils.startActivityForResult(activity, 999, local, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The path comes from the DATA column of the first row when that column
                    // exists; otherwise the URI's own path part is used.
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    String path;
                    if (cursor == null) {
                        path = uri.getPath();
                    } else {
                        try {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            path = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                        } finally {
                            // finally closes the cursor even if reading the row throws.
                            cursor.close();
                        }
                        if (path == null) {
                            path = uri.getPath();
                        }
                    }
                    // The crop target goes on the SD card when one exists and storage permission
                    // is held, and otherwise under the app's files directory.
                    if (FileUtils.existSDCard() && PermissionUtil.verifyStoragePermissions(activity, false)) {
                        cropImageFile = FileUtils.getCardFile();
                    } else {
                        cropImageFile = activity.getFilesDir();
                    }
                    // createFile makes an IMG_...jpg file in the chosen directory, and that file
                    // replaces the directory in the field.
                    cropImageFile = FileUtils.createFile(cropImageFile, "IMG_", ".jpg");
                    // The crop target is created before this branch, so it is set even when no
                    // crop follows.
                    if (isCut) {
                        startPhotoZoomOld(activity, new File(path), cropImageFile);
                    } else {
                        // Without cropping, the picked file itself is delivered.
                        photoInterface.onFile(new File(path));
                    }
                }
            }
        });

    }

    public void openCamera(final Activity activity, final boolean isCut) {
        // The capture target is fixed before launch so the callback reads the same file the camera
        // wrote.
        final File finalTakeImageFile;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (FileUtils.existSDCard() && PermissionUtil.verifyStoragePermissions(activity, false)) {
            finalTakeImageFile = FileUtils.createFile(FileUtils.getCardFile(), "IMG_", ".jpg");
        } else {
            finalTakeImageFile = FileUtils.createFile(activity.getFilesDir(), "IMG_", ".jpg");
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", finalTakeImageFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(finalTakeImageFile);
        }
        // EXTRA_OUTPUT makes the camera write the full image to the file; the returned intent is
        // not read.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        OnActivityForResultUtils.startActivityForResult(activity, 998, captureIntent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                // Same storage choice as the album path, made again when the result arrives.
                if (FileUtils.existSDCard() && PermissionUtil.verifyStoragePermissions(activity, false)) {
                    cropImageFile = FileUtils.getCardFile();
                } else {
                    // 若无sd卡，则使用应用私有目录
                    cropImageFile = activity.getFilesDir();
                }
                cropImageFile = FileUtils.createFile(cropImageFile, "IMG_", ".jpg");
                if (isCut) {
                    startPhotoZoomOld(activity, finalTakeImageFile, cropImageFile);
                } else {
                    photoInterface.onFile(finalTakeImageFile);
                }
            }
        });
    }

    /**
     * 裁剪图片，结果写入 output
     */
    public void startPhotoZoomOld(final Activity activity, File file, File output) {
        // Creates the output's parent directories if they are missing.
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri imageUri;

        // outPutUri ,output= uri文件
        if (Build.VERSION.SDK_INT >= 24) {
            // Both branches give the output as a file URI; on API 24 and above, the input becomes
            // a MediaStore content URI and the app grants itself read and write access to the
            // output.
            imageUri = Uri.fromFile(output);
            activity.grantUriPermission(activity.getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri inputUri = getImageContentUri(activity, file);
            intent.setDataAndType(inputUri, "image/*");
        } else {
            imageUri = Uri.fromFile(output);
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        }
        // Square 1:1 aspect, 300x300 output, JPEG, and return-data false so the image goes to
        // EXTRA_OUTPUT instead of the result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        //回调
        OnActivityForResultUtils.startActivityForResult(activity, 997, intent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                // The field is delivered, so it matches output only when called from the two open
                // methods.
                photoInterface.onFile(cropImageFile);
            }
        });
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}

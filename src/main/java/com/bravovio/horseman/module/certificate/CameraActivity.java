/*
 * Shows a portrait camera preview on a SurfaceView using the android.hardware.Camera API. The
 * camera is opened in onResume and released in onPause, and surfaceReady records whether the
 * surface can take a preview; whichever of openCamera or surfaceCreated finds both the camera and
 * the surface present starts the preview. A tap on the shutter sets takingPicture, the JPEG bytes
 * arrive in the picture callback, and savePhoto writes them to app storage and finishes with the
 * file path. If writing fails, the flag is cleared and the preview restarts.
 */
package com.bravovio.horseman.module.certificate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.util.LogOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen shared by every photo screen. It is always started with request code 19 and
 * answers with result code 20 and the path of the taken JPEG under "result", or with 21 when the
 * user asks for the gallery instead (the caller then opens the system chooser). The gallery
 * button is hidden when opened through openCertificateCameraNoAblum. The int given by the caller
 * only keeps the files of different photo slots apart.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    public static final int REQUEST_CODE = 19;
    public static final int RESULT_PHOTO = 20;
    public static final int RESULT_ALBUM = 21;
    public static final String RESULT = "result";
    /**
     * Intent extra keys, written by open and read back in onCreate.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SHOW_ALBUM = "showAlbum";
    private static final String TAG = "CameraActivity";

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed, so openCamera knows whether it can
     * start the preview itself.
     */
    private boolean surfaceReady;
    /**
     * Blocks repeated shutter taps. It is cleared when taking or saving the picture fails and when
     * the camera is released.
     */
    private boolean takingPicture;
    /**
     * Used only to build the saved file's name.
     */
    private int type;

    public static void openCertificateCamera(Activity activity, int type) {
        open(activity, type, true);
    }

    public static void openCertificateCameraNoAblum(Activity activity, int type) {
        open(activity, type, false);
    }

    private static void open(Activity activity, int type, boolean showAlbum) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SHOW_ALBUM, showAlbum);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Path of the taken photo carried by a result-code-20 answer, or null.
     */
    public static String getResult(Intent data) {
        return data == null ? null : data.getStringExtra(RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws once the content view has been
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        // Defaults to 0 when the caller passed no type.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);

        SurfaceView surfaceView = findViewById(R.id.camera_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        View btnAlbum = findViewById(R.id.btn_album);
        // The button is shown when the extra is missing. INVISIBLE keeps the button's space in the
        // layout, so the other buttons do not move.
        btnAlbum.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_ALBUM, true) ? View.VISIBLE : View.INVISIBLE);
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album result carries no intent data; the caller only checks the result code.
                setResult(RESULT_ALBUM);
                finish();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened again on every resume, because onPause always releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so other apps can open it as soon as this
        // screen leaves the foreground.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // The camera is already open, so a second open is skipped.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null on a device
            // without one; that case and a thrown exception both end up at the null check below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // Another app holds the camera, or permission was withdrawn.
            LogOut.showLog(TAG, "open camera failed: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            LogOut.showToast(this, R.string.sa_camera_open_failed);
            return;
        }
        try {
            // The screen is portrait: turn the preview and the saved JPEG upright.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogOut.showLog(TAG, "camera parameters: " + e.getMessage());
        }
        // If the surface does not exist yet, surfaceCreated will start the preview once it does.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The preview surface must be attached before startPreview, or there is nothing to
            // draw the frames on.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogOut.showLog(TAG, "start preview failed: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release so the surface is detached while the camera is
            // still valid.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared so that a capture cut off by onPause does not block the shutter after the next
        // resume.
        takingPicture = false;
    }

    private void takePicture() {
        if (camera == null) {
            LogOut.showToast(this, R.string.sa_camera_open_failed);
            return;
        }
        // One picture per tap; a second tap while the first is being taken is ignored.
        if (takingPicture) {
            return;
        }
        takingPicture = true;
        try {
            // The shutter and raw callbacks are null; only the JPEG callback receives data.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePhoto(data);
                }
            });
        } catch (RuntimeException e) {
            // When takePicture throws, no callback will come, so the flag is reset here to allow
            // another tap.
            takingPicture = false;
            LogOut.showToast(this, R.string.sa_take_photo_failed);
        }
    }

    private void savePhoto(byte[] data) {
        // getExternalFilesDir returns null when shared storage is not available; the app's
        // internal files directory is then used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // Example: type 2 at currentTimeMillis 123 gives certificate_2_123.jpg. The timestamp
        // keeps photos of the same slot from overwriting each other.
        File file = new File(dir, "certificate_" + type + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            takingPicture = false;
            LogOut.showToast(this, R.string.sa_take_photo_failed);
            // The preview stops once a picture is taken, so it is restarted here to let the user
            // try again.
            startPreview();
            return;
        }
        Intent result = new Intent();
        // The caller receives the absolute path and reads the file from there.
        result.putExtra(RESULT, file.getAbsolutePath());
        setResult(RESULT_PHOTO, result);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // On a size or format change the preview is restarted against the new surface, but not
        // while a capture is in progress.
        if (camera != null && !takingPicture) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here. The camera itself stays open until onPause releases it.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}

package com.bravovio.horseman.module.certificate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What the certificate tests do in the user's place: take a photo, pick, open and return from screens. */
public final class Certs {
    private Certs() {
    }

    /**
     * Taps the screen's photo button and takes a picture in the camera screen it opens, then hands
     * the camera's answer back. Robolectric's camera gives an empty JPEG, so a real small picture
     * is put in the taken file first.
     */
    public static void shoot(Activity screen, int button) throws IOException {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(button).performClick();
        CameraActivity camera = open(screen, CameraActivity.class);
        camera.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity shot = shadowOf(camera);
        assertEquals(20, shot.getResultCode());
        picture(CameraActivity.getResult(shot.getResultIntent()));
        shadowOf(screen).receiveResult(camera.getIntent(), shot.getResultCode(), shot.getResultIntent());
    }

    /** Writes a small real JPEG to the path. */
    public static void picture(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The bytes the image host keeps under this path. */
    public static byte[] download(String path) throws IOException {
        try (InputStream in = new URL(Host.server().url() + "/image/downloadImage?imageUrl=" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Builds the screen that the activity started last, with that Intent. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the screen's result back to the one that started it, as Android does when it finishes. */
    public static void finishTo(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the picker behind the view and confirms what it shows (if it opens: some wait for their choices). */
    public static void pick(Activity screen, int opener) {
        screen.findViewById(opener).performClick();
        View ok = screen.findViewById(R.id.btn_ok);
        if (ok != null) {
            ok.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view ("" while the screen doesn't show it yet). */
    public static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Puts back a record taken with rider(). */
    public static void restore(JsonObject copy) {
        synchronized (Host.server().state()) {
            JsonObject r = Host.server().state().find("riders", "hId", copy.get("hId").getAsInt());
            new ArrayList<>(r.keySet()).forEach(r::remove);
            copy.entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
        }
    }

    /** A snapshot of the rider's record on the server. */
    public static JsonObject rider(int hId) {
        synchronized (Host.server().state()) {
            return Host.server().state().find("riders", "hId", hId).deepCopy();
        }
    }

    public static void set(int hId, String field, Object value) {
        synchronized (Host.server().state()) {
            Host.server().state().find("riders", "hId", hId).add(field, new Gson().toJsonTree(value));
        }
    }
}

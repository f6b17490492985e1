/*
 * Drives the health certificate screens against the test server behind Host. A rider uploads their
 * own card from the personal centre, a manager passes another rider's pending card, a manager
 * adding a rider gets a gallery image handed back without anything saved, and the ID-card camera
 * opens without an album button. Tests that change a rider record snapshot it with Certs.rider and
 * put it back with Certs.restore in finally, so later tests see the seeded data. Host.await waits
 * for screens that fill in from background replies.
 */
package com.bravovio.horseman.module.certificate;

import static com.bravovio.horseman.module.certificate.Certs.shown;
import static com.bravovio.horseman.module.certificate.Certs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.StandInRunner;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The health certificate: a rider's own (personal centre) and any rider's (rider management). */
@RunWith(StandInRunner.class)
public class HealthCertificateTest {

    /** 周八 (hId 21) has none: takes one with the camera from the personal centre, then sees it waiting. */
    @Test
    public void riderUploadsAndViewsOwnCard() throws Exception {
        JsonObject saved = Certs.rider(21);
        // The flag is changed on the server's copy of rider 21; the finally block undoes it
        // together with anything the upload writes.
        Certs.set(21, "healthCardOn", 1);
        try {
            Host.signIn(21);
            MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            main.findViewById(R.id.btn_personal_center).performClick();
            String pending = main.getString(R.string.pending_review);
            // Waits for the status to load as not uploaded, so the rider is known to start with no
            // card before the row is tapped.
            Host.await(() -> text(main, R.id.certificate_status).equals(main.getString(R.string.not_uploaded)));
            main.findViewById(R.id.lin_health_certificate).performClick();

            UploadCertificateActivity upload = Certs.open(main, UploadCertificateActivity.class);
            // shoot puts a real JPEG in the taken file so the upload has bytes to send; pick
            // confirms the date picker's default choice.
            Certs.shoot(upload, R.id.uploading);
            Certs.pick(upload, R.id.item_selected_date);
            ((EditText) upload.findViewById(R.id.edt_health_num)).setText("JK-T21");
            assertTrue(upload.findViewById(R.id.btn_submit).isEnabled());
            upload.findViewById(R.id.btn_submit).performClick();
            Host.await(upload::isFinishing);
            JsonObject card = Certs.rider(21).getAsJsonObject("healthCard");
            assertEquals("JK-T21", card.get("healthCardNumber").getAsString());
            // examineStatus 2 is what later shows as pending review; the manager test moves a card
            // to 1.
            assertEquals(2, card.get("examineStatus").getAsInt());
            // Downloading the stored URL shows the image itself reached the image host, not just
            // the record.
            assertTrue(Certs.download(card.get("healthCardURL").getAsString()).length > 0);

            // Plays the upload's result back into main, which then reloads the status shown below.
            Certs.finishTo(upload, main);
            Host.await(() -> text(main, R.id.certificate_status).equals(pending));
            main.findViewById(R.id.lin_health_certificate).performClick();
            CertificateDetailActivity detail = Certs.open(main, CertificateDetailActivity.class);
            // The detail screen loads in the background, so the number is awaited before the
            // status is read.
            Host.await(() -> text(detail, R.id.tv_health_num).equals("JK-T21"));
            assertEquals(pending, text(detail, R.id.tv_status));
        } finally {
            Certs.restore(saved);
        }
    }

    /** 李四 (manager, may review) opens 孙七's waiting card from the rider list and passes it. */
    @Test
    public void managerPassesRidersCard() {
        JsonObject saved = Certs.rider(5);
        try {
            // Signed in as hId 2, the manager; rider 5 is named by horsemanId with role 0.
            Host.signIn(2);
            Activity screen = Robolectric.buildActivity(HorsemanHealthCertificateActivity.class, new Intent()
                    .putExtra("horsemanId", 5).putExtra("horsemanRole", 0)).setup().get();
            // The review buttons sit in this layout, so it must be visible before btn_set_pass is
            // tapped.
            Host.await(() -> shown(screen, R.id.btn_check_layout));
            assertEquals(screen.getString(R.string.pending_review), text(screen, R.id.tv_status));
            assertEquals("JK2024005", text(screen, R.id.edt_health_num));
            screen.findViewById(R.id.btn_set_pass).performClick();
            Host.await(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // 1 is the passed status, against 2 for pending in the first test.
            assertEquals(1, Certs.rider(5).getAsJsonObject("healthCard").get("examineStatus").getAsInt());
        } finally {
            Certs.restore(saved);
        }
    }

    /**
     * Adding a rider: the camera screen's album button switches to the gallery; the picked image
     * is uploaded and handed back with the date and number, nothing is saved for a rider yet.
     */
    @Test
    public void newRidersCardFromGalleryGoesBackToCaller() throws Exception {
        Host.signIn(2);
        // Built with no extras, so there is no horsemanId, as when adding a new rider.
        Activity screen = Robolectric.buildActivity(HorsemanHealthCertificateActivity.class).setup().get();
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.uploading).performClick();
        CameraActivity camera = Certs.open(screen, CameraActivity.class);
        assertTrue(shown(camera, R.id.btn_album));
        camera.findViewById(R.id.btn_album).performClick();
        // 21 is the result after the album button, against 20 after a photo in Certs.shoot;
        // getting it back makes the screen open a chooser.
        assertEquals(21, shadowOf(camera).getResultCode());
        Certs.finishTo(camera, screen);

        // The test plays the gallery's part by answering this GET_CONTENT request with a file Uri.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Certs.picture(picked.getPath());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Certs.pick(screen, R.id.item_selected_date);
        ((EditText) screen.findViewById(R.id.edt_health_num)).setText("JK-NEW");
        // The picked image is written to a file in the background: submit once that is done.
        Host.await(() -> {
            // The reset makes the check see only this tap's toast; a toast marks a refused submit,
            // so await taps again until none appears.
            ShadowToast.reset();
            screen.findViewById(R.id.btn_submit).performClick();
            return ShadowToast.getTextOfLatestToast() == null;
        });
        Host.await(screen::isFinishing);
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals("JK-NEW", back.getStringExtra("number"));
        // The chosen date comes back as a day with a midnight time.
        assertTrue(back.getStringExtra("endTime").endsWith(" 00:00:00"));
        // fileUrl points at the uploaded copy on the image host, so its bytes can be fetched.
        assertTrue(Certs.download(back.getStringExtra("fileUrl")).length > 0);
    }

    /** The screens that take an ID card photo open the camera without the album button. */
    @Test
    public void cameraWithoutAlbum() {
        // A bare Activity is enough to start from, since only the Intent it starts is checked.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.openCertificateCameraNoAblum(from, 1);
        CameraActivity camera = Certs.open(from, CameraActivity.class);
        assertFalse(shown(camera, R.id.btn_album));
        camera.findViewById(R.id.btn_close).performClick();
        assertTrue(camera.isFinishing());
        // Closing gives RESULT_CANCELED, unlike the 20 and 21 returned after a photo or the album
        // button.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}

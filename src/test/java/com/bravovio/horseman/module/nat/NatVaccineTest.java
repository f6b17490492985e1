/*
 * Tests nucleic-acid test and vaccination records: a rider uploads them from the personal centre,
 * and a manager reviews them on the detail screens, with server records read through Certs. Each
 * test that edits a rider's record saves it first and passes it to Certs.restore in finally. The
 * assertions show each status moving from the not-uploaded text to pending review after an upload,
 * then to 2 after a pass or 3 after a refusal. The review helper opens a detail screen for rider 5
 * with permissionEdt set and waits until the check controls appear.
 */
package com.bravovio.horseman.module.nat;

import static com.bravovio.horseman.module.certificate.Certs.shown;
import static com.bravovio.horseman.module.certificate.Certs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.certificate.CameraActivity;
import com.bravovio.horseman.module.certificate.Certs;
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Nucleic-acid test and vaccination records: a rider's own upload, a manager's review. */
@RunWith(StandInRunner.class)
public class NatVaccineTest {

    @Test
    public void riderUploadsNatAndVaccinationFromPersonalCentre() throws Exception {
        JsonObject saved = Certs.rider(21);
        // Both statuses are set to 0 so that both entries start at the not-uploaded text.
        Certs.set(21, "natStatus", 0);
        Certs.set(21, "vaccinationStatus", 0);
        try {
            Host.signIn(21);
            MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            main.findViewById(R.id.btn_personal_center).performClick();
            String none = main.getString(R.string.not_uploaded);
            String pending = main.getString(R.string.pending_review);
            // Both status lines are checked in one wait, so the test goes on only once both have
            // loaded.
            Host.await(() -> text(main, R.id.hs_status).equals(none) && text(main, R.id.ym_status).equals(none));

            main.findViewById(R.id.lin_hs).performClick();
            // Certs.open returns the upload activity that the click asked main to start.
            UploadNATActivity nat = Certs.open(main, UploadNATActivity.class);
            Certs.shoot(nat, R.id.uploading);
            Certs.pick(nat, R.id.item_selected_date);
            Certs.pick(nat, R.id.item_validity);
            nat.findViewById(R.id.btn_submit).performClick();
            // The upload screen finishing is the signal that the record can be read.
            Host.await(nat::isFinishing);
            JsonObject rider = Certs.rider(21);
            assertEquals(1, rider.get("natStatus").getAsInt());
            // The stored card URL must return a non-empty download, which shows the picture itself
            // was stored.
            assertTrue(Certs.download(rider.getAsJsonObject("natCard").get("cardUrl").getAsString()).length > 0);
            Certs.finishTo(nat, main);
            // Once control returns to main, the status line turns to pending review.
            Host.await(() -> text(main, R.id.hs_status).equals(pending));

            main.findViewById(R.id.lin_ym).performClick();
            UploadVaccineActivity vaccine = Certs.open(main, UploadVaccineActivity.class);
            Certs.pick(vaccine, R.id.item_selected_complete);
            Certs.pick(vaccine, R.id.item_selected_num);
            Certs.pick(vaccine, R.id.item_selected_date);
            Certs.shoot(vaccine, R.id.uploading);
            // Checked before the click, so a disabled button fails here instead of timing out in
            // the wait below.
            assertTrue(vaccine.findViewById(R.id.btn_submit).isEnabled());
            vaccine.findViewById(R.id.btn_submit).performClick();
            Host.await(vaccine::isFinishing);
            JsonObject card = Certs.rider(21).getAsJsonObject("vaccinationCard");
            // The card stores the picked values: vaccinated 0 and lastVaccinationTimes 1.
            assertEquals(0, card.get("vaccinated").getAsInt());
            assertEquals(1, card.get("lastVaccinationTimes").getAsInt());
            Certs.finishTo(vaccine, main);
            Host.await(() -> text(main, R.id.ym_status).equals(pending));
        } finally {
            // Runs even if an assertion fails, so the rider's seeded record is back for the next
            // test.
            Certs.restore(saved);
        }
    }

    /** Both dates first, then a gallery picture: submit opens once the picture is saved for the upload. */
    @Test
    public void natPictureFromTheGalleryAfterTheDatesCanBeSubmitted() throws Exception {
        Host.signIn(21);
        UploadNATActivity nat = Robolectric.buildActivity(UploadNATActivity.class,
                new Intent().putExtra(UploadNATActivity.HORSEMAN_ID, 21)).setup().get();
        // Here the dates are picked before the picture, the reverse of the first test's order.
        Certs.pick(nat, R.id.item_selected_date);
        Certs.pick(nat, R.id.item_validity);
        // The camera permission is granted before the tap, and the tap opens CameraActivity.
        shadowOf(nat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        nat.findViewById(R.id.uploading).performClick();
        CameraActivity camera = Certs.open(nat, CameraActivity.class);
        camera.findViewById(R.id.btn_album).performClick();
        Certs.finishTo(camera, nat);
        // The album button leads the upload screen to start a chooser. Its result is answered by
        // hand with a file URI, because Robolectric does not return results on its own.
        Intent chooser = shadowOf(nat).getNextStartedActivity();
        File picked = new File(nat.getCacheDir(), "picked.jpg");
        // Certs.picture is given the path before the result points at it.
        Certs.picture(picked.getPath());
        shadowOf(nat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.await(() -> nat.findViewById(R.id.btn_submit).isEnabled());
    }

    /** 李四 with the NAT/vaccine review permission passes 孙七's NAT report and refuses the vaccination. */
    @Test
    public void managerReviewsRidersRecords() {
        JsonObject rider = Certs.rider(5);
        JsonObject manager = Certs.rider(2);
        synchronized (Host.server().state()) {
            // The added permission code is removed again when the saved manager record is restored
            // in finally.
            Host.server().state().find("riders", "hId", 2).getAsJsonArray("permissionCode").add("1034");
        }
        try {
            Host.signIn(2);
            Activity nat = review(NATDetailActivity.class);
            nat.findViewById(R.id.btn_pass).performClick();
            Host.await(nat::isFinishing);
            // A pass sets natStatus to 2.
            assertEquals(2, Certs.rider(5).get("natStatus").getAsInt());

            Activity vaccine = review(VaccineDetailActivity.class);
            vaccine.findViewById(R.id.btn_reject).performClick();
            Host.await(vaccine::isFinishing);
            // A refusal sets vaccinationStatus to 3.
            assertEquals(3, Certs.rider(5).get("vaccinationStatus").getAsInt());
            // A fresh detail screen for the same rider must show the refusal: status text fail,
            // check controls hidden, reason shown.
            Activity again = Robolectric.buildActivity(VaccineDetailActivity.class, new Intent()
                    .putExtra("horsemanId", 5).putExtra("permissionEdt", true)).setup().get();
            Host.await(() -> text(again, R.id.tv_status).equals(again.getString(R.string.fail)));
            assertFalse(shown(again, R.id.item_check));
            assertTrue(shown(again, R.id.item_reason));
        } finally {
            Certs.restore(rider);
            Certs.restore(manager);
        }
    }

    /** The rider's record opened from the rider's info screen, waiting for review. */
    private static Activity review(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type, new Intent()
                .putExtra("horsemanId", 5).putExtra("permissionEdt", true)).setup().get();
        // item_check appears once the record has loaded as pending, and the rider's submit button
        // stays hidden on this view.
        Host.await(() -> shown(screen, R.id.item_check));
        assertEquals(screen.getString(R.string.pending_review), text(screen, R.id.tv_status));
        assertFalse(shown(screen, R.id.btn_submit));
        return screen;
    }
}

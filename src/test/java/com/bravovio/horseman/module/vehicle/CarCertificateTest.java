/*
 * Walks the certificate flows in two roles against the shared server state. Rider 21 uploads a
 * driving licence, a vehicle and a vehicle number from the personal centre. Manager account 2
 * passes or rejects rider 5's records from the detail screens. Both tests keep the rider record
 * from Certs.rider before changing anything and hand it to Certs.restore in finally. Uploads go
 * through submit, which waits for the upload screen to finish and passes its result to the main
 * screen; the manager's screens are built by open.
 */
package com.bravovio.horseman.module.vehicle;

import static com.bravovio.horseman.module.certificate.Certs.shown;
import static com.bravovio.horseman.module.certificate.Certs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.certificate.Certs;
import com.bravovio.horseman.module.driverLicense.DriverLicenseDetailActivity;
import com.bravovio.horseman.module.driverLicense.UploadDriverLicenseActivity;
import com.bravovio.horseman.module.vehicleNumber.UploadVehicleNumberActivity;
import com.bravovio.horseman.module.vehicleNumber.VehicleNumberDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Driving licence, vehicle certificate and vehicle number: a rider's uploads, a manager's audit. */
@RunWith(StandInRunner.class)
public class CarCertificateTest {

    @Test
    public void riderUploadsLicenceVehicleAndNumberFromPersonalCentre() throws Exception {
        JsonObject saved = Certs.rider(21);
        // Sets carCertificateEnable before sign-in, so the main screen is built with the setting
        // already in place.
        Certs.set(21, "carCertificateEnable", 1);
        try {
            Host.signIn(21);
            MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            main.findViewById(R.id.btn_personal_center).performClick();
            // Resolved once up front: each later wait compares a status text against this pending
            // label.
            String pending = main.getString(R.string.pending_review);
            // Starting point: the licence is shown as not uploaded once the personal centre has
            // loaded.
            Host.await(() -> text(main, R.id.id_driver_license).equals(main.getString(R.string.not_uploaded)));

            main.findViewById(R.id.item_driver_license).performClick();
            // Certs.open returns the upload screen the click opened, so the test can drive its
            // fields.
            UploadDriverLicenseActivity licence = Certs.open(main, UploadDriverLicenseActivity.class);
            // The type list can arrive after the screen opens, so the pick is retried inside the
            // wait until the chosen type reads 自有电动车.
            Host.await(() -> {
                Certs.pick(licence, R.id.item_selected_type);
                return text(licence, R.id.selected_type).equals("自有电动车");
            });
            Certs.pick(licence, R.id.item_selected_time);
            ((EditText) licence.findViewById(R.id.selected_validity)).setText("310104200001011234");
            // Certs.shoot supplies the photo for the uploading slot; submit later checks that the
            // button became enabled.
            Certs.shoot(licence, R.id.uploading);
            submit(licence, main);
            Host.await(() -> text(main, R.id.id_driver_license).equals(pending));
            // The text typed into the validity field is stored on the server as the licence
            // number.
            assertEquals("310104200001011234", Certs.rider(21).getAsJsonObject("licence").get("number").getAsString());

            // An own vehicle needs its battery's photo and number too.
            main.findViewById(R.id.item_vehicle_select).performClick();
            UploadVehicleActivity vehicle = Certs.open(main, UploadVehicleActivity.class);
            // Picking the type is retried until the battery section is shown, which brings in the
            // battery fields filled below.
            Host.await(() -> {
                Certs.pick(vehicle, R.id.item_selected_type);
                return shown(vehicle, R.id.ll_battery);
            });
            ((EditText) vehicle.findViewById(R.id.selected_validity)).setText("沪C00021");
            ((EditText) vehicle.findViewById(R.id.et_battery_num)).setText("BT-21");
            Certs.shoot(vehicle, R.id.uploading);
            // With only the vehicle photo taken, submit stays disabled; the battery photo in the
            // second slot is also needed.
            assertFalse(vehicle.findViewById(R.id.btn_submit).isEnabled());
            Certs.shoot(vehicle, R.id.uploading2);
            submit(vehicle, main);
            Host.await(() -> text(main, R.id.id_vehicle).equals(pending));
            JsonObject plate = Certs.rider(21).getAsJsonObject("plate");
            assertEquals("BT-21", plate.get("carBatteryNumber").getAsString());
            // The battery photo is uploaded, so its stored URL starts with the server's own base
            // URL.
            assertTrue(plate.get("carBatteryUrl").getAsString().startsWith(Host.server().url()));

            main.findViewById(R.id.item_vehicle_number).performClick();
            UploadVehicleNumberActivity number = Certs.open(main, UploadVehicleNumberActivity.class);
            Host.await(() -> {
                Certs.pick(number, R.id.item_selected_type);
                // Any non-empty type is accepted; the test does not depend on which type comes
                // first.
                return !text(number, R.id.selected_type).isEmpty();
            });
            ((EditText) number.findViewById(R.id.selected_validity)).setText("310104021");
            Certs.shoot(number, R.id.uploading);
            submit(number, main);
            Host.await(() -> text(main, R.id.id_vehicle_number).equals(pending));
        } finally {
            // Puts rider 21's record back even when an assertion fails.
            Certs.restore(saved);
        }
    }

    /** 李四 (car certificate auditor) passes 孙七's vehicle and refuses the licence; a passed number has nothing to audit. */
    @Test
    public void managerAuditsRidersCertificates() {
        JsonObject saved = Certs.rider(5);
        try {
            Host.signIn(2);
            Activity vehicle = open(VehicleDetailActivity.class);
            // The audit row appears once the detail has loaded.
            Host.await(() -> shown(vehicle, R.id.item_check));
            assertTrue(shown(vehicle, R.id.ll_company));
            vehicle.findViewById(R.id.btn_pass).performClick();
            Host.await(vehicle::isFinishing);
            // Passing sets the vehicle's certificateState to 3 on the server.
            assertEquals(3, Certs.rider(5).getAsJsonObject("plate").get("certificateState").getAsInt());

            Activity licence = open(DriverLicenseDetailActivity.class);
            Host.await(() -> shown(licence, R.id.item_check));
            // The licence's stored expiry is shown as a yyyy-MM-dd date.
            assertEquals("2031-05-31", text(licence, R.id.selected_time));
            licence.findViewById(R.id.btn_reject).performClick();
            Host.await(licence::isFinishing);
            // Rejecting sets the licence's certificateState to 2.
            assertEquals(2, Certs.rider(5).getAsJsonObject("licence").get("certificateState").getAsInt());

            Activity number = open(VehicleNumberDetailActivity.class);
            // Waits for the approved status to load before checking that no audit row is offered.
            Host.await(() -> text(number, R.id.tv_status).equals(number.getString(R.string.approve)));
            assertFalse(shown(number, R.id.item_check));
        } finally {
            Certs.restore(saved);
        }
    }

    /** Sends the upload and hands its result to the personal centre, which reloads the three. */
    private static void submit(Activity upload, MainNavigationActivity main) {
        // Checks that the screen's inputs enabled submit before clicking it.
        assertTrue(upload.findViewById(R.id.btn_submit).isEnabled());
        upload.findViewById(R.id.btn_submit).performClick();
        // The upload screen closes itself after the server accepts the upload; finishTo then gives
        // its result to the main screen, which reloads the statuses the caller's next wait reads.
        Host.await(upload::isFinishing);
        Certs.finishTo(upload, main);
    }

    /** The rider's certificate as the rider's info screen opens it. */
    private static Activity open(Class<? extends Activity> type) {
        // Passes rider 5's id and permissionEdt true; the audit rows checked above are expected
        // under these extras.
        return Robolectric.buildActivity(type, new Intent().putExtra("horsemanId", 5).putExtra("permissionEdt", true)).setup().get();
    }
}

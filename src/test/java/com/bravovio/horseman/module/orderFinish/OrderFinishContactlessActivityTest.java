/*
 * One Robolectric test that completes order 1013 without a hand-over. It opens the main screen for
 * account 5, switches to the delivering tab and taps the middle button on row S03. It builds the
 * completion screen from the intent started for result, answers its camera request with a real
 * JPEG file and adds a remark. After submitting and confirming, it checks the stored order, the
 * saved picture and the result code.
 */
package com.bravovio.horseman.module.orderFinish;

import static com.bravovio.horseman.module.orderSystem.OrderTests.order;
import static com.bravovio.horseman.module.orderSystem.OrderTests.row;
import static com.bravovio.horseman.module.orderSystem.OrderTests.serials;
import static com.bravovio.horseman.module.orderSystem.OrderTests.status;
import static com.bravovio.horseman.module.orderSystem.OrderTests.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.certificate.CameraActivity;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragmentTest;
import com.bravovio.horseman.module.orderSystem.OrderTests;
import com.bravovio.horseman.module.orderSystem.OrdersDeliverFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class OrderFinishContactlessActivityTest {
    /**
     * Only the orders table is named, since only order 1013 changes.
     */
    @Rule
    public ExternalResource kept = OrderTests.kept("orders");

    @Test
    public void completesWithThePhotoAndRemarkWithoutMeetingTheCustomer() throws Exception {
        MainNavigationActivity main = OrderSystemFragmentTest.open(5);
        // Page index 1 of the pager holds the delivering list that tab() then finds by class.
        OrderSystemFragmentTest.pager(main).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(main, OrdersDeliverFragment.class);
        // Row S03 is clicked only after it has loaded into the list.
        Host.await(() -> serials(delivering).contains("S03"));
        row(delivering, "S03").findViewById(R.id.btn_middle).performClick();
        // The screen is opened for a result, so the intent comes from
        // getNextStartedActivityForResult.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<OrderFinishContactlessActivity> screen = Robolectric.buildActivity(OrderFinishContactlessActivity.class, open).setup();
        OrderFinishContactlessActivity a = screen.get();

        // The permission is granted before the upload tap, so that tap starts CameraActivity as
        // asserted next.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.uploading).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // A real 64×48 JPEG is written to the cache directory so the screen receives a decodable
        // file.
        File photo = new File(a.getCacheDir(), "meal.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered the way CameraActivity would deliver it: code RESULT_PHOTO and
        // the file path under CameraActivity.RESULT.
        shadowOf(a).receiveResult(camera, CameraActivity.RESULT_PHOTO, new Intent().putExtra(CameraActivity.RESULT, photo.getPath()));
        ((EditText) a.findViewById(R.id.edt)).setText("放在前台");
        a.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        // Status 100 marks completion; the picture is named after the order id and stored under
        // the type3 folder.
        Host.await(() -> status(1013) == 100);
        JsonObject done = order(1013);
        assertEquals("contactless_1013.jpg", done.get("mealPictureUri").getAsString());
        assertEquals("放在前台", done.get("remark").getAsString());
        assertTrue(OrderTests.stored("horseman/type3/contactless_1013.jpg").length > 0);
        Host.await(a::isFinishing);
        // RESULT_OK is what the main screen's delivering list receives back.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}

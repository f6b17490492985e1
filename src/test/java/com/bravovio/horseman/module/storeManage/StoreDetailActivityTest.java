/*
 * Drives the store detail screen for store 101 against the test server. detail starts the screen
 * with a storeId extra and returns once either the store name or the error view shows; awaitSaved
 * polls the server copy of the store until a field holds a value and the latest dialog is closed.
 * The test changes each setting through its row and picker, then opens a second screen on the same
 * store that must show the saved values. The store's server record is read when the test instance
 * is built and written back after every test, so no test sees another's changes.
 */
package com.bravovio.horseman.module.storeManage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.general.AccountInfoManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class StoreDetailActivityTest {
    /**
     * Read at construction, before signIn runs, so it holds the record as the server had it before
     * any step of the test; restore writes it back.
     */
    private final JsonObject before = Screens.store(101);

    @Before
    public void signIn() {
        Host.signIn(2);
        // What a login with the redeploy permission (1013) in a company that shows delivery receipts stores.
        AccountInfoManager.setRedeployEditor(true);
        AccountInfoManager.setDeliveryReceiveSet(true);
    }

    @After
    public void restore() {
        Screens.restore(before);
    }

    /**
     * Package-visible so StoreSettingsTest reaches the detail screen the same way. The wait ends
     * on either outcome, loaded name or visible error view, so callers must check which one
     * happened.
     */
    static StoreDetailActivity detail(int storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("storeId", storeId);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        Host.await(() -> text(detail, R.id.store_name).length() > 0
                || detail.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(StoreDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the save to reach the server and its reply to reach the screen. */
    private static void awaitSaved(String field, int value) {
        Host.await(() -> Screens.num(Screens.store(101), field) == value && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachSettingIsSavedAndReadBack() {
        StoreDetailActivity a = detail(101);
        assertEquals("徐汇旗舰店", text(a, R.id.store_name));
        a.findViewById(R.id.item_delivery_constraint).performClick();
        // The expected values tie picker index to stored value: index 8 gives 800 metres here,
        // index 15 gives 1500 metres and index 3 gives 180 seconds, that is index times 100 metres
        // or 60 seconds.
        Screens.pick(a, 8);
        awaitSaved("completeLimitMeter", 800);
        a.findViewById(R.id.item_redeploy).performClick();
        Screens.pick(a, 1);
        awaitSaved("isForward", 1);
        // The turn management row is expected to show only once the redeploy type reaches
        // isForward 1.
        Host.await(() -> a.findViewById(R.id.item_turn_manage).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.item_assign_distance).performClick();
        Screens.pick(a, 15);
        awaitSaved("assignDistanceLimit", 1500);
        a.findViewById(R.id.item_send_interval).performClick();
        Screens.pick(a, 3);
        awaitSaved("intervalLimit", 180);
        // This toggle saves deliveryReceive as 0, and the personality toggle below saves
        // syncHorsemanSetting as 1 and hides the assign rule row; on reload both status labels
        // read the close string.
        a.findViewById(R.id.delivery_receipt_toggle).performClick();
        awaitSaved("deliveryReceive", 0);
        a.findViewById(R.id.personality_toggle).performClick();
        awaitSaved("syncHorsemanSetting", 1);
        Host.await(() -> a.findViewById(R.id.item_assign_rule).getVisibility() == View.GONE);

        StoreDetailActivity again = detail(101);
        String meter = again.getString(R.string.meter);
        assertEquals("800" + meter, text(again, R.id.delivery_constraint_value));
        assertEquals(again.getResources().getStringArray(R.array.redeploy_type)[1], text(again, R.id.redeploy_type));
        assertEquals("1500" + meter, text(again, R.id.assign_distance_value));
        assertEquals("180" + again.getString(R.string.second), text(again, R.id.send_interval_value));
        assertEquals(again.getString(R.string.close), text(again, R.id.delivery_receipt_status));
        assertEquals(again.getString(R.string.close), text(again, R.id.personality_status));
        // After the personality setting is saved, the send interval row stays hidden on reload
        // even though its value of 180 was saved.
        assertEquals(View.GONE, again.findViewById(R.id.item_send_interval).getVisibility());
    }

    @Test
    public void aStoreTheServerRefusesShowsTheRetryView() {
        // Store 999 is expected to be refused by the server, so detail returns through the
        // error-view side of its wait.
        StoreDetailActivity a = detail(999);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.store_detail).getVisibility());
    }
}

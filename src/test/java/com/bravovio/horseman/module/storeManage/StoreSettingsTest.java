/*
 * Covers the settings screens reached from the store detail screen, merge times, abnormal marks
 * and transfer rules, plus the store map, all for store 101. fromDetail opens a screen by clicking
 * a row of a loaded detail screen and taking the activity it started, while start launches the
 * screen directly with the storeId extra. Saved values are checked in the server copy of the
 * store, and the record read when the instance is built is written back after each test. The rules
 * helper walks from the transfer settings list into the rule list of the first setting, which both
 * transfer tests then edit.
 */
package com.bravovio.horseman.module.storeManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.general.AccountInfoManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screens StoreDetailActivity opens: merge times, abnormal marks, transfer rules; and the store map. */
@RunWith(StandInRunner.class)
public class StoreSettingsTest {
    /**
     * Read at construction, before any test step, so restore also undoes changes a test makes
     * straight on the server, such as the isForward change below.
     */
    private final JsonObject before = Screens.store(101);

    @Before
    public void signIn() {
        Host.signIn(2);
        AccountInfoManager.setRedeployEditor(true);
    }

    @After
    public void restore() {
        Screens.restore(before);
    }

    private static <T extends Activity> T fromDetail(int row, Class<T> type) {
        // Reuses StoreDetailActivityTest.detail, so the detail screen has finished loading before
        // the row is clicked.
        StoreDetailActivity detail = StoreDetailActivityTest.detail(101);
        detail.findViewById(row).performClick();
        return Screens.open(detail, type);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // storeId 101 is the only extra, for tests that need not pass through the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("storeId", 101);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mergeTimesAreAddedChangedAndSaved() {
        MergeTimeSetActivity merge = fromDetail(R.id.item_merge_time, MergeTimeSetActivity.class);
        LinearLayout times = merge.findViewById(R.id.ll_times);
        // Store 101 starts with two merge times and the total amount switch on, so the time added
        // next becomes child 2.
        Host.await(() -> times.getChildCount() == 2);
        assertTrue(((Switch) merge.findViewById(R.id.sw_total_amount)).isChecked());
        merge.findViewById(R.id.btn_add_time).performClick();
        // Picking 20 and 0 is expected to give a slot from 20:00 to 23:59; picking index 9 for the
        // wait is expected to show and save a mergeTime of 10, one more than the index.
        Screens.pick(merge, 20, 0);
        assertEquals("20:00~23:59", text(times.getChildAt(2), R.id.tv_time));
        times.getChildAt(2).findViewById(R.id.tv_merge_time).performClick();
        Screens.pick(merge, 9);
        assertEquals(merge.getString(R.string.sb_merge_wait, 10), text(times.getChildAt(2), R.id.tv_merge_time));
        // The isOrderLessCombination of 1 checked below comes from this click.
        merge.findViewById(R.id.sw_order_less).performClick();
        merge.findViewById(R.id.btn_keep).performClick();
        // Waiting for the screen to finish marks the save as done before the server copy is read.
        Host.await(merge::isFinishing);

        JsonObject saved = Screens.store(101);
        assertEquals(1, Screens.num(saved, "isOrderLessCombination"));
        // The added slot is the third entry of orderCombinationList, after the two the store
        // started with.
        JsonObject added = saved.getAsJsonArray("orderCombinationList").get(2).getAsJsonObject();
        assertEquals("20:00", added.get("startTime").getAsString());
        assertEquals(10, Screens.num(added, "mergeTime"));
    }

    @Test
    public void overlappingOrNoMergeTimesAreNotSaved() {
        MergeTimeSetActivity merge = start(MergeTimeSetActivity.class);
        LinearLayout times = merge.findViewById(R.id.ll_times);
        Host.await(() -> times.getChildCount() == 2);
        merge.findViewById(R.id.btn_add_time).performClick();
        // With no values given, the new slot is expected to overlap one of the two existing times,
        // so keeping is refused with the overlap toast.
        Screens.pick(merge);
        merge.findViewById(R.id.btn_keep).performClick();
        assertEquals(merge.getString(R.string.current_time_overlaps), ShadowToast.getTextOfLatestToast());
        // Deleting child 0 until none remain clears every row, the added one included, to reach
        // the check for an empty list.
        while (times.getChildCount() > 0) {
            times.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        }
        merge.findViewById(R.id.btn_keep).performClick();
        assertEquals(merge.getString(R.string.sb_add_merge_time_first), ShadowToast.getTextOfLatestToast());
        // Settling lets any pending request finish, so the checks that the screen stays open and
        // the server still holds two times are not made too early.
        Host.settle();
        assertFalse(merge.isFinishing());
        assertEquals(2, Screens.store(101).getAsJsonArray("orderCombinationList").size());
    }

    @Test
    public void abnormalMarkSettingsAreSavedAndReadBack() {
        MarkAbnormSetActivity mark = fromDetail(R.id.item_mark_abnormal, MarkAbnormSetActivity.class);
        // The number limit starts at 3 times; picker index 5 is expected to give 5 times and index
        // 10 to give 1000 metres, both read back on a new screen.
        Host.await(() -> text(mark.getWindow().getDecorView(), R.id.number_limit_value).equals(mark.getString(R.string.sb_times, 3)));
        mark.findViewById(R.id.sw_delivery).performClick();
        mark.findViewById(R.id.item_number_limit).performClick();
        Screens.pick(mark, 5);
        mark.findViewById(R.id.item_distance_limit).performClick();
        Screens.pick(mark, 10);
        mark.findViewById(R.id.btn_keep).performClick();
        Host.await(mark::isFinishing);

        MarkAbnormSetActivity again = start(MarkAbnormSetActivity.class);
        Host.await(() -> text(again.getWindow().getDecorView(), R.id.distance_limit_value).equals("1000" + again.getString(R.string.meter)));
        assertEquals(again.getString(R.string.sb_times, 5), text(again.getWindow().getDecorView(), R.id.number_limit_value));
        // The delivery switch was clicked once, so on reload it must be checked exactly when
        // exceptionInDelivery started at 0; the take meal switch was not touched and must match
        // its starting value of 1.
        assertEquals(Screens.num(before, "exceptionInDelivery") == 0, ((Switch) again.findViewById(R.id.sw_delivery)).isChecked());
        assertEquals(Screens.num(before, "exceptionInTakeMeal") == 1, ((Switch) again.findViewById(R.id.sw_take_meal)).isChecked());
    }

    /** The transfer rule of the store's first setting, for one shipping company (by sort). */
    private static RecyclerView rules(Activity from) {
        RecyclerView settings = from.findViewById(R.id.recyclerview);
        // Store 101 has two transfer settings, and the first one is opened; its rule list is ready
        // when it holds two rows and row 0 has view type 0.
        Host.await(() -> settings.getAdapter().getItemCount() == 2);
        Screens.row(settings, 0).performClick();
        TurnManageSettingActivity setting = Screens.open(from, TurnManageSettingActivity.class);
        RecyclerView rules = setting.findViewById(R.id.recyclerview);
        Host.await(() -> rules.getAdapter().getItemCount() == 2 && rules.getAdapter().getItemViewType(0) == 0);
        return rules;
    }

    @Test
    public void transferAreasAreChosenAndSaved() {
        synchronized (Host.server().state()) {
            // isForward is set to 2 on the server before the detail screen loads, so the turn
            // management row is clicked with that value in place; restore undoes it.
            Host.server().state().find("stores", "storeId", 101).addProperty("isForward", 2);
        }
        StoreDetailActivity detail = StoreDetailActivityTest.detail(101);
        detail.findViewById(R.id.item_turn_manage).performClick();
        RecyclerView rules = rules(Screens.open(detail, TurnManageActivity.class));
        // The rule list's context is the setting activity that holds it, which is how the activity
        // opened inside the helper is reached.
        TurnManageSettingActivity setting = (TurnManageSettingActivity) rules.getContext();
        assertEquals("徐汇区;", text(Screens.row(rules, 0), R.id.turn_rules_range));
        Screens.row(rules, 0).findViewById(R.id.turn_rules_range).performClick();
        TurnSelectRangeActivity range = Screens.open(setting, TurnSelectRangeActivity.class);
        // Row 1 of the range list is expected to add a second district, which the rule's range
        // text then shows after the first.
        Screens.row(range.findViewById(R.id.recyclerview), 1).performClick();
        range.findViewById(R.id.btn_back).performClick();
        // The two activities are built separately, so the range screen's result code and intent
        // are handed to the setting screen with receiveResult.
        shadowOf(setting).receiveResult(range.getIntent(), shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("徐汇区;静安区;", text(Screens.row(rules, 0), R.id.turn_rules_range));
        setting.findViewById(R.id.btn_keep).performClick();
        Host.await(setting::isFinishing);

        JsonObject range1 = null;
        // The loop keeps the last range whose shippingCompanyId is MD1001; if none matches, range1
        // stays null and the next line throws.
        for (JsonElement r : Screens.store(101).getAsJsonArray("transferSettings").get(0).getAsJsonObject().getAsJsonArray("ranges")) {
            range1 = r.getAsJsonObject().get("shippingCompanyId").getAsString().equals("MD1001") ? r.getAsJsonObject() : range1;
        }
        JsonArray areas = range1.getAsJsonArray("areaIds");
        assertEquals(2, areas.size());
    }

    @Test
    public void aTransferLimitedToAreasNeedsOneChosen() {
        RecyclerView rules = rules(start(TurnManageActivity.class));
        TurnManageSettingActivity setting = (TurnManageSettingActivity) rules.getContext();
        // Switching row 1's toggle limits that rule to areas without choosing any, so the save is
        // refused with a toast and the screen stays open.
        Screens.row(rules, 1).findViewById(R.id.btn_toggle).performClick();
        setting.findViewById(R.id.btn_keep).performClick();
        assertEquals(setting.getString(R.string.turn_no_set_range_des), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void storeMapDrawsTheTradeAreasAndCentresOnTheLast() {
        StoreMapActivity map = fromDetail(R.id.store_address, StoreMapActivity.class);
        MapView view = map.findViewById(R.id.store_map);
        // A nonzero latitude shows the camera has moved away from its zero start once the store's
        // areas are drawn.
        Host.await(() -> view.getMap().getCameraPosition().target.latitude != 0);
        LatLng centre = view.getMap().getCameraPosition().target;
        assertEquals(31.1807, centre.latitude, 1e-6);
        assertEquals(121.3956, centre.longitude, 1e-6);
        assertEquals("徐汇旗舰店", text(map.getWindow().getDecorView(), R.id.title_tv_name));
    }
}

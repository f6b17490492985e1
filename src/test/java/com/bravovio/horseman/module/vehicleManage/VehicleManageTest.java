/*
 * Exercises vehicle-type management as manager account 2: the type list in the car fragment,
 * adding a type, editing its time periods and order limit, and the read-only view. Each validation
 * is checked by saving bad input, reading the latest toast and seeing that the screen stays open,
 * then saving good input and waiting for the screen to finish. The saved periods are read from the
 * server's vehicleExtends table under the state's lock. The finally block removes the type named
 * 三轮车 and the first period found for it.
 */
package com.bravovio.horseman.module.vehicleManage;

import static com.bravovio.horseman.module.certificate.Certs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.bean.VehicleInfo;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.certificate.Certs;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vehicle types in the drawer's vehicle management, as the manager 李四 keeps them. */
@RunWith(StandInRunner.class)
public class VehicleManageTest {

    @Test
    public void managerAddsEditsAndViewsVehicleTypes() {
        try {
            Host.signIn(2);
            MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            main.findViewById(R.id.btn_car_manage).performClick();
            // list returns null until the fragment's view exists; three seeded types are expected
            // before any edit.
            Host.await(() -> list(main) != null && list(main).getAdapter().getCount() == 3);

            main.findViewById(R.id.iv_add_car).performClick();
            AddVehicleActivity add = Certs.open(main, AddVehicleActivity.class);
            ((EditText) add.findViewById(R.id.vehicle_name)).setText("三轮车");
            // A limit too large for a number is refused, as on the edit screen below.
            ((EditText) add.findViewById(R.id.order_limit)).setText("99999999999");
            // 99999999999 is beyond the int range (2147483647 at most), so the save is refused
            // with the positive-integer toast and the screen stays open.
            add.findViewById(R.id.btn_save).performClick();
            assertEquals(add.getString(R.string.limit_positive_integer), ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
            ((EditText) add.findViewById(R.id.order_limit)).setText("6");
            add.findViewById(R.id.btn_save).performClick();
            Host.await(add::isFinishing);
            // Gives the add screen's result to the main screen, so the list reloads with the new
            // type as a fourth row.
            Certs.finishTo(add, main);
            Host.await(() -> list(main).getAdapter().getCount() == 4);
            ListView list = list(main);
            // Clicks row 3, the added type, through the adapter's own row view; position and id
            // are both 3.
            list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);

            // Two periods of the whole day overlap; with one left the save goes through.
            EditVehicleActivity edit = Certs.open(main, EditVehicleActivity.class);
            // Waits until the edit screen has loaded the type it was opened for.
            Host.await(() -> text(edit, R.id.vehicle_name).equals("三轮车"));
            ListView times = edit.findViewById(R.id.lv_time_list);
            // Each pass clicks the list's last row and then fills row i; rows 1 and 2 both get the
            // whole day, so the save below sees overlapping periods.
            for (int i = 1; i <= 2; i++) {
                times.getAdapter().getView(times.getAdapter().getCount() - 1, null, times).performClick();
                period(edit, times, i);
            }
            edit.findViewById(R.id.btn_save).performClick();
            assertEquals(edit.getString(R.string.effective_period_cannot_be_repeated), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
            // Deletes the period in row 2 and confirms the dialog, leaving one period.
            times.getAdapter().getView(2, null, times).findViewById(R.id.tv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            ((EditText) edit.findViewById(R.id.order_limit)).setText("99999999999");
            edit.findViewById(R.id.btn_save).performClick();
            assertEquals(edit.getString(R.string.limit_positive_integer), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
            ((EditText) edit.findViewById(R.id.order_limit)).setText("6");
            edit.findViewById(R.id.btn_save).performClick();
            Host.await(edit::isFinishing);
            // The added type's id links it to its rows in vehicleExtends.
            int id = ((VehicleInfo) list.getAdapter().getItem(3)).getVehicle().getId();
            List<JsonObject> periods;
            // Reads the server table under the same lock that the cleanup takes.
            synchronized (Host.server().state()) {
                periods = Host.server().state().where("vehicleExtends", p -> p.get("vehicleId").getAsInt() == id);
            }
            assertEquals(1, periods.size());
            // 1439 is the day's last minute (23 × 60 + 59), the end that the whole-day pick gives.
            assertEquals(1439, periods.get(0).get("endTime").getAsInt());
            // The period's own limit of 3 is stored, apart from the type's limit of 6.
            assertEquals(3, periods.get(0).get("orderLimit").getAsInt());

            // The read-only screen of a type with a lunch-time period.
            VehicleActivity view = Robolectric.buildActivity(VehicleActivity.class,
                    new Intent().putExtra("VehicleInfo", (VehicleInfo) list.getAdapter().getItem(1))).setup().get();
            // The list counts its header, so two rows mean one period, shown in row 1.
            ListView looked = view.findViewById(R.id.lv_time_list);
            Host.await(() -> looked.getAdapter().getCount() == 2);
            assertEquals("摩托车", text(view, R.id.vehicle_name));
            TextView start = looked.getAdapter().getView(1, null, looked).findViewById(R.id.start_time);
            assertEquals("11:00", start.getText().toString());
        } finally {
            synchronized (Host.server().state()) {
                JsonObject added = Host.server().state().find("vehicles", "vehicleName", "三轮车");
                // Cleans up only if the type reached the server; a failure before the save leaves
                // nothing to remove.
                if (added != null) {
                    Host.server().state().table("vehicles").remove(added);
                    Host.server().state().table("vehicleExtends").remove(Host.server().state().find("vehicleExtends", "vehicleId", added.get("id")));
                }
            }
        }
    }

    /**
     * Returns null until carListFragment has a view, so callers can poll it inside await.
     */
    private static ListView list(MainNavigationActivity main) {
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("carListFragment");
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.car_listview);
    }

    /** Sets the period in row i (after the list's header) to the picker's whole day, at 3 orders. */
    private static void period(EditVehicleActivity edit, ListView times, int i) {
        // Clicking a time field opens the picker on the edit screen, and its OK button keeps the
        // picker's value for that field.
        View row = times.getAdapter().getView(i, null, times);
        for (int time : new int[]{R.id.start_time, R.id.end_time}) {
            row.findViewById(time).performClick();
            edit.findViewById(R.id.btn_ok).performClick();
        }
        ((EditText) row.findViewById(R.id.order_limit)).setText("3");
    }
}

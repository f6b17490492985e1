/*
 * Drives the add-rider screen end to end as the manager hId 2. The first test opens the screen
 * from the rider list's menu and fills in phone, name and code. It then picks stores, a role, a
 * work slot, and ID card, health and NAT papers through the screens each item starts, saves, and
 * checks the record the server stored. It also checks that the new rider shows in the list and can
 * log in. That test changes shared server state, so its finally block puts the manager's record
 * back and deletes the added rider, both under the state's lock.
 */
package com.bravovio.horseman.module.horsemanManage;

import static com.bravovio.horseman.module.horsemanManage.RiderScreens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.bean.request.UploadNATVaccineReq;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.user.LoginActivity;
import com.bravovio.horseman.module.user.PassCodeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a rider from the rider list's header, as the manager hId 2. */
@RunWith(StandInRunner.class)
public class AddHorsemanActivityTest {
    /**
     * The added rider's phone: the test finds and deletes the server record by it, and its last
     * six digits are the password tried at login.
     */
    private static final String PHONE = "13600000123";

    /** The add screen, once its vehicles, rider sources and roles have come. */
    private static AddHorsemanActivity addScreen(MainNavigationActivity main) {
        // The menu icon on the rider list starts the add screen, and open builds that screen from
        // the Intent it was started with.
        main.findViewById(R.id.iv_horseman_manage_menu).performClick();
        AddHorsemanActivity add = RiderScreens.open(main, AddHorsemanActivity.class);
        // The vehicle type and rider source show these defaults only after the screen's lookups
        // have answered, so every later step acts on a loaded form.
        Host.await(() -> text(add, R.id.type_value).equals("电动车") && text(add, R.id.source_value).equals("自营骑手"));
        return add;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Adds a work-time slot through the time picker: start and end hours (minutes 00 and 59). */
    private static void addSlot(AddHorsemanActivity add, int from, int to) {
        add.findViewById(R.id.btn_add_worktime).performClick();
        View picker = RiderScreens.picker(add);
        // Only the first visible wheel is turned, to the given row; tapping tv_end_time switches
        // the same picker to the end time before the second turn.
        RiderScreens.turn(picker, from);
        picker.findViewById(R.id.tv_end_time).performClick();
        RiderScreens.turn(picker, to);
        picker.findViewById(R.id.custom_confirm).performClick();
    }

    private static int slots(AddHorsemanActivity add) {
        // The number of slots the form's list holds, used to tell accepted additions from refused
        // ones.
        return ((RecyclerView) add.findViewById(R.id.rc_work_time)).getAdapter().getItemCount();
    }

    @Test
    public void addedRiderIsListedAndCanLogIn() {
        // Copied before any change, so the finally block can undo the healthCardOn flag set next.
        JsonObject me = RiderScreens.copy(2);
        RiderScreens.set(2, "healthCardOn", 1);
        Host.signIn(2);
        MainNavigationActivity main = RiderScreens.riderList();
        AddHorsemanActivity add = addScreen(main);
        try {
            ((EditText) add.findViewById(R.id.edit_horseman_phone_number)).setText(PHONE);
            ((EditText) add.findViewById(R.id.edit_horseman_name)).setText("新骑手");
            ((EditText) add.findViewById(R.id.edit_horseman_code)).setText("R0123");
            add.findViewById(R.id.btn_horseman_compilation).performClick();
            ChoiceCompilationActivity stores = RiderScreens.open(add, ChoiceCompilationActivity.class);
            RiderScreens.tickStores(stores, "徐汇旗舰店");
            RiderScreens.finishTo(stores, add);
            // The store ticked in the picker comes back and is shown on the form by its name.
            assertEquals("徐汇旗舰店", text(add, R.id.tv_horseman_compilation_list));

            add.findViewById(R.id.item_select_role_permission).performClick();
            // Row 0 of the role wheel gives the plain rider role, whose permission list has 11
            // rows with children indented under their parent.
            RiderScreens.pick(add, 0);
            assertEquals("普通骑手", text(add, R.id.role_permission_name));
            add.findViewById(R.id.btn_permission_view).performClick();
            Dialog permissions = RiderScreens.dialog(R.id.lv_items);
            ListView items = permissions.findViewById(R.id.lv_items);
            assertEquals(11, items.getAdapter().getCount());
            assertEquals("骑士配送", items.getAdapter().getItem(0));
            assertEquals("        标记到店", items.getAdapter().getItem(1));
            permissions.findViewById(R.id.btn_cancel).performClick();

            addSlot(add, 9, 12);
            add.findViewById(R.id.id_card_value).performClick();
            // The ID card editor is started with type 2, and its answer is fed back with
            // receiveResult as if the user had finished there.
            Intent idCard = shadowOf(add).getNextStartedActivity();
            assertEquals(2, idCard.getIntExtra("type", 0));
            shadowOf(add).receiveResult(idCard, Activity.RESULT_OK, new Intent().putExtra("id_card_number", "11010519491231002X")
                    .putExtra("id_card_picture_positive", "uploadIdCard/a.jpg").putExtra("id_card_picture_back", "uploadIdCard/b.jpg"));

            // The health card and NAT screens hand back what they uploaded; the times come with the hour.
            add.findViewById(R.id.item_health_select).performClick();
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("fileUrl", "uploadHealthCertificate/n.jpg").putExtra("endTime", "2030-01-31 00:00:00").putExtra("number", "JK-N"));
            // The NAT screen returns a whole UploadNATVaccineReq in the Intent; no vaccination
            // result is given, which is why natCard is expected without vaccinationCard.
            UploadNATVaccineReq nat = new UploadNATVaccineReq();
            nat.setCardUrl("uploadNat/n.jpg");
            nat.setCreateTime("2026-12-01 00:00:00");
            nat.setExpiredTime("2030-01-31 00:00:00");
            add.findViewById(R.id.item_hs_select).performClick();
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("uploadNATReq", nat));

            add.findViewById(R.id.btn_save).performClick();
            // The screen finishes only after the server has accepted the save, so waiting on
            // isFinishing covers that round trip.
            Host.await(add::isFinishing);
            JsonObject added;
            // The server state is read under its own lock because it is shared with the code that
            // answers the app's requests.
            synchronized (Host.server().state()) {
                added = Host.server().state().find("riders", "phone", PHONE);
            }
            assertEquals("R0123", added.get("no").getAsString());
            // The picked store is saved by its id, 101, not its name.
            assertEquals("[101]", added.get("storeIds").toString());
            assertEquals("11010519491231002X", added.get("idCard").getAsString());
            // The 9 to 12 slot is stored as 09:00 to 12:59, the end hour taking minute 59.
            assertEquals("09:00", added.getAsJsonArray("workTimes").get(0).getAsJsonObject().get("startTimeStr").getAsString());
            assertEquals("12:59", added.getAsJsonArray("workTimes").get(0).getAsJsonObject().get("endTimeStr").getAsString());
            assertTrue(added.getAsJsonArray("permissionCode").toString().contains("1003"));
            // Only the date part of the health card's end time reaches the record.
            assertEquals("2030-01-31", added.getAsJsonObject("healthCard").get("expiredTime").getAsString());
            assertTrue(added.has("natCard") && !added.has("vaccinationCard"));

            // Handing the add screen's result back makes the list reload until the new name is in
            // it.
            RiderScreens.finishTo(add, main);
            Host.await(() -> names(RiderScreens.list(main)).contains("新骑手"));

            // The new rider logs in with the phone's last six digits and is asked to change them.
            Application app = RuntimeEnvironment.getApplication();
            // The login screen is built with these permissions granted and GPS on, and the test
            // then waits for its form to become visible before typing.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Host.await(() -> login.findViewById(R.id.ll_login_ui).getVisibility() == View.VISIBLE);
            ((EditText) login.findViewById(R.id.login_username)).setText(PHONE);
            login.findViewById(R.id.login_button).performClick();
            PassCodeActivity passCode = RiderScreens.open(login, PassCodeActivity.class);
            // Switches the code screen to password login.
            passCode.findViewById(R.id.tv_change_login_style).performClick();
            ((EditText) passCode.findViewById(R.id.et_password)).setText("000123");
            passCode.findViewById(R.id.btn_login).performClick();
            // A password equal to the phone's last six digits is answered with a dialog carrying
            // the password_safe_low message.
            Dialog change = RiderScreens.dialog(R.id.positiveButton);
            assertEquals(app.getString(R.string.password_safe_low), ((TextView) change.findViewById(R.id.message)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the next test sees the server as seeded.
            RiderScreens.restore(me);
            synchronized (Host.server().state()) {
                Host.server().state().table("riders").remove(Host.server().state().find("riders", "phone", PHONE));
            }
        }
    }

    /** A slot may not start or end inside another (DateFormatUtil.isBelong); one beside it may. */
    @Test
    public void workSlotsMayNotOverlap() {
        Host.signIn(2);
        AddHorsemanActivity add = addScreen(RiderScreens.riderList());
        addSlot(add, 9, 12);
        // 11 to 20 starts at 11:00, inside 09:00 to 12:59, so it is refused with the toast.
        addSlot(add, 11, 20);
        assertEquals("不能选择重复时间段", ShadowToast.getTextOfLatestToast());
        // 6 to 9 ends at 09:59, inside the first slot, so it is refused too and the count stays at
        // 1.
        addSlot(add, 6, 9);
        assertEquals(1, slots(add));
        // 13:00 to 20:59 starts after 12:59, so it is accepted beside the first slot.
        addSlot(add, 13, 20);
        assertEquals(2, slots(add));
    }
}

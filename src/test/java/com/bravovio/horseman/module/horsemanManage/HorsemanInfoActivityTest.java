/*
 * Tests the rider page that a row's operation button in the rider list opens, as the manager hId
 * 2. A page the manager may not edit refuses work-slot changes with a toast. On an editable page,
 * the second test changes name, phone, ID card, device binding and stores, and checks each change
 * on the page and in the live server record. Because every edit writes to shared server state,
 * that test copies rider 21's record first and restores it in its finally block.
 */
package com.bravovio.horseman.module.horsemanManage;

import static com.bravovio.horseman.module.horsemanManage.RiderScreens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A rider's page, opened from the rider list by the manager hId 2, who may edit riders. */
@RunWith(StandInRunner.class)
public class HorsemanInfoActivityTest {

    private static String text(HorsemanInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Types into the one-field dialog that the button opens, and confirms. */
    private static void enter(HorsemanInfoActivity info, int button, String value) {
        info.findViewById(button).performClick();
        // Waits for the dialog holding et_content; if the input is refused the dialog stays open,
        // as the short phone shows.
        Dialog dialog = RiderScreens.dialog(R.id.et_content);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(value);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Another station manager's page (王五) is view-only: its work slots can't be changed. */
    @Test
    public void viewOnlyPageRefusesWorkSlotChanges() {
        Host.signIn(2);
        MainNavigationActivity main = RiderScreens.riderList();
        ListView list = RiderScreens.list(main);
        // The row is found by its name, so the test does not depend on the list's order.
        RiderScreens.row(list, names(list).indexOf("王五")).findViewById(R.id.btn_operation).performClick();
        HorsemanInfoActivity info = RiderScreens.open(main, HorsemanInfoActivity.class);
        // The store list filling in marks the page as loaded before the button is tried.
        Host.await(() -> !text(info, R.id.list_store).isEmpty());
        info.findViewById(R.id.btn_add_worktime).performClick();
        assertEquals(info.getString(R.string.your_account_does_not_have_edit_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsNamePhoneDeviceAndStores() {
        // Taken before the two changes below, which give the page a bound device and put the rider
        // on duty for the store step.
        JsonObject before = RiderScreens.copy(21);
        RiderScreens.set(21, "deviceNumber", "device-21");
        RiderScreens.set(21, "workStatus", 1);
        try {
            Host.signIn(2);
            MainNavigationActivity main = RiderScreens.riderList();
            ListView list = RiderScreens.list(main);
            RiderScreens.row(list, names(list).indexOf("周八")).findViewById(R.id.btn_operation).performClick();
            HorsemanInfoActivity info = RiderScreens.open(main, HorsemanInfoActivity.class);
            Host.await(() -> text(info, R.id.horseman_name).equals("周八") && text(info, R.id.list_store).equals("徐汇旗舰店"));
            assertEquals("device-21", text(info, R.id.uuid_tv));

            enter(info, R.id.btn_name_edit, "周八八");
            Host.await(() -> text(info, R.id.horseman_name).equals("周八八"));
            enter(info, R.id.btn_phone_edit, "12345");
            // Five digits are refused with this toast and the dialog stays open, so it is
            // dismissed before the next entry.
            assertEquals("手机号不能少于6位", ShadowToast.getTextOfLatestToast());
            RiderScreens.dialog(R.id.et_content).dismiss();
            enter(info, R.id.btn_phone_edit, "13800000099");
            Host.await(() -> text(info, R.id.horseman_phone).equals("13800000099"));
            // The new phone is checked in the server record as well as on the page.
            assertEquals("13800000099", RiderScreens.rider(21).get("phone").getAsString());

            info.findViewById(R.id.btn_permission_view).performClick();
            Dialog permissions = RiderScreens.dialog(R.id.lv_items);
            assertEquals("普通骑手", text(info, R.id.role_permission_name));
            assertEquals(11, ((ListView) permissions.findViewById(R.id.lv_items)).getAdapter().getCount());
            permissions.dismiss();

            // A rider's ID card: the editor's answer is saved straight away.
            info.findViewById(R.id.item_use_id_card).performClick();
            SubmitIdcardInfoActivity idCard = RiderScreens.open(info, SubmitIdcardInfoActivity.class);
            idCard.setResult(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("id_card_number", "11010519491231002X")
                    .putExtra("id_card_picture_positive", "uploadIdCard/a.jpg").putExtra("id_card_picture_back", "uploadIdCard/b.jpg"));
            RiderScreens.finishTo(idCard, info);
            // Right after the result is handed back, the latest dialog is the loading one, so
            // waiting for it to close waits for the save and the reload.
            Dialog saving = ShadowDialog.getLatestDialog(); // the screen's loading, until the save and the reload are back
            Host.await(() -> !saving.isShowing());
            assertEquals("11010519491231002X", RiderScreens.rider(21).get("idCard").getAsString());
            // The reverse-side URL is the one passed as id_card_picture_back.
            assertEquals("uploadIdCard/b.jpg", RiderScreens.rider(21).get("idCardReverseUrl").getAsString());

            info.findViewById(R.id.btn_horseman_uuid).performClick();
            // Confirming the unbind both hides the device row and removes deviceNumber from the
            // record.
            RiderScreens.dialog(R.id.btn_action).findViewById(R.id.btn_action).performClick();
            Host.await(() -> info.findViewById(R.id.uuid_rl).getVisibility() == View.GONE);
            assertFalse(RiderScreens.rider(21).has("deviceNumber"));

            // On duty: changing the stores takes the rider off duty first.
            info.findViewById(R.id.btn_horseman_compilation).performClick();
            // Confirming takes the rider off duty, and workStatus is already 0 on the server by
            // the time the store picker opens.
            RiderScreens.dialog(R.id.positiveButton).findViewById(R.id.positiveButton).performClick();
            ChoiceCompilationActivity stores = RiderScreens.open(info, ChoiceCompilationActivity.class);
            assertEquals(0, RiderScreens.rider(21).get("workStatus").getAsInt());
            RiderScreens.tickStores(stores, "徐家汇店");
            RiderScreens.finishTo(stores, info);
            // Stores are joined with 、 in id order, 101 then 102.
            Host.await(() -> text(info, R.id.list_store).equals("徐汇旗舰店、徐家汇店"));
            assertEquals("[101,102]", RiderScreens.rider(21).get("storeIds").toString());
        } finally {
            RiderScreens.restore(before);
        }
    }
}

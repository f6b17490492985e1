/*
 * Tests the material requisition flow as riders and managers use it under Robolectric. keepTables
 * and restoreTables copy and put back the material tables around each test, so applications made
 * here do not carry over. form builds the application screen and waits until its approver and
 * materials have loaded. The tests file applications through the form or insert them on the server
 * with MaterialScreens.application. They then check how the pending and checked tabs list and
 * filter them, and what the detail screen shows.
 */
package com.bravovio.horseman.module.material.requisition;

import static com.bravovio.horseman.module.material.MaterialScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class MaterialRequisitionTest {

    @Before
    public void keepTables() {
        keep();
    }

    @After
    public void restoreTables() {
        restore();
    }

    /** The application form once its first approver's materials are in. */
    private static MaterialRequisitionActivity form(Intent intent, String approver) {
        // The approver's name arrives from the server after setup. Awaiting it and then the
        // loading dialog's close leaves the materials ready to pick.
        MaterialRequisitionActivity form = Robolectric.buildActivity(MaterialRequisitionActivity.class, intent).setup().get();
        Host.await(() -> text(form, R.id.master_rider_name).equals(approver));
        loaded();
        return form;
    }

    @Test
    public void riderAppliesAndSeesTheApplicationPendingWithItsDetail() {
        MainNavigationActivity main = open(1, R.id.btn_material_requisition);
        ListView pending = tab(main, "materialRequisitionFragment", MaterialRequisitionFragment.CHECK_PENDING_FRAGMENT).findViewById(R.id.lv);
        loaded();
        // The pending count is taken before applying, so the new row can be found at that index
        // later.
        int before = rows(pending).getCount();

        main.findViewById(R.id.tv_material_requisition).performClick();
        // The started Intent is kept so the result can later be delivered back to the main screen
        // with the same Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        MaterialRequisitionActivity form = form(intent, "李四");
        ListView lines = form.findViewById(R.id.lv);
        View line = row(lines, 0);
        line.findViewById(R.id.tv_material).performClick();
        // Row 0 of the picker is the first material offered. The count typed next applies to this
        // line.
        pick(form, 0);
        ((EditText) line.findViewById(R.id.et_count)).setText("2");
        form.findViewById(R.id.btn_save).performClick();
        // Save finishes the screen only after the server accepts the application, and it sets
        // RESULT_OK.
        Host.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form's result is not passed back to the main screen on its own here. receiveResult
        // delivers it, and the main screen then reloads the pending list.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        // The new application shows as one extra row at index before, the end of the list.
        Host.await(() -> rows(pending).getCount() == before + 1);
        View shown = row(pending, before);
        assertEquals("李四", text(shown, R.id.rider_name));
        assertEquals(main.getString(R.string.material_requisition), text(shown, R.id.apply_type));
        // The first tab title is the first material_title string plus the pending count. With 0
        // before, the suffix becomes 1.
        assertEquals(main.getResources().getStringArray(R.array.material_title)[0] + (before + 1), text(main, R.id.tv_name1));

        shown.performClick();
        // started() checks that the tapped row opened the detail screen and builds it from that
        // Intent.
        MaterialRequisitionDetailActivity detail = started(main, MaterialRequisitionDetailActivity.class);
        ListView materials = detail.findViewById(R.id.lv);
        Host.await(() -> rows(materials).getCount() == 1);
        assertEquals("保温箱", text(row(materials, 0), R.id.text_name));
        assertEquals("2", text(row(materials, 0), R.id.text_application_num));
        // The application is not yet checked, so the checked-time row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.item_checked_time).getVisibility());
        assertEquals("李四", text(detail, R.id.approver_name));
    }

    @Test
    public void formRefusesRowsWithoutMaterialOrCountAndListsMaterialsByType() {
        Host.signIn(1);
        // An empty Intent opens the form outside the main screen for the signed-in rider.
        MaterialRequisitionActivity form = form(new Intent(), "李四");
        View line = row(form.findViewById(R.id.lv), 0);
        // Saving a line with no material chosen gives the select-materials toast before any count
        // check.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.select_application_materials), ShadowToast.getTextOfLatestToast());

        // A requisition offers only the materials open for it: the raincoat (status 0) is left out.
        line.findViewById(R.id.tv_material).performClick();
        // pick first drags the wheel 100000 pixels to one end, then back by row fifths of its
        // height. With row 9 and a 500-pixel wheel that is 900 pixels, and the wheel rests on the
        // entry asserted next.
        pick(form, 9);
        assertEquals("头盔", text(row(form.findViewById(R.id.lv), 0), R.id.tv_material));
        form.findViewById(R.id.btn_save).performClick();
        // A missing count and a count of 0 both give the positive-integers toast.
        assertEquals(form.getString(R.string.applications_positive_integers), ShadowToast.getTextOfLatestToast());
        ((EditText) line.findViewById(R.id.et_count)).setText("0");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.applications_positive_integers), ShadowToast.getTextOfLatestToast());

        // A scrap offers what the rider holds: the two boxes granted by application 1.
        form.findViewById(R.id.item_select_application_type).performClick();
        // Row 1 of the type picker switches the form to scrap, which reloads the materials, so the
        // test waits for the loading dialog again.
        pick(form, 1);
        loaded();
        // The line is read again after the switch because the list was reloaded.
        line = row(form.findViewById(R.id.lv), 0);
        line.findViewById(R.id.tv_material).performClick();
        pick(form, 9);
        assertEquals("保温箱", text(row(form.findViewById(R.id.lv), 0), R.id.tv_material));
        ((EditText) line.findViewById(R.id.et_count)).setText("1");
        form.findViewById(R.id.btn_save).performClick();
        Host.await(form::isFinishing);
        // The saved application is read back from the server as id 3. Its type is 1 and its single
        // line has a count of 1.
        JsonObject saved = record("materialApplications", "applicationId", 3);
        assertEquals(1, saved.get("applyType").getAsInt());
        assertEquals(1, saved.getAsJsonArray("stocks").get(0).getAsJsonObject().get("applyCount").getAsInt());
    }

    @Test
    public void aManagerAppliesToTheWarehouseAboveHisOwn() {
        Host.signIn(2);
        // Manager 2's form is answered by a different approver, and its wheel ends on a different
        // material than the rider's.
        MaterialRequisitionActivity form = form(new Intent(), "王五");
        row(form.findViewById(R.id.lv), 0).findViewById(R.id.tv_material).performClick();
        pick(form, 9);
        assertEquals("工服", text(row(form.findViewById(R.id.lv), 0), R.id.tv_material));
    }

    @Test
    public void applicationsFallInPendingOrCheckedByTheirStatusAndFilters() {
        // Three applications for rider 1: a scrap left pending, and two requisitions, one set
        // passed (1) and one rejected (2).
        int scrap = application(1, 1, 1, 1);
        int passed = application(1, 0, 2, 1);
        int rejected = application(1, 0, 1, 1);
        synchronized (Host.server().state()) {
            Host.server().state().find("materialApplications", "applicationId", passed).addProperty("approveStatus", 1);
            Host.server().state().find("materialApplications", "applicationId", rejected).addProperty("approveStatus", 2);
        }
        MainNavigationActivity main = open(1, R.id.btn_material_requisition);
        View pendingTab = tab(main, "materialRequisitionFragment", MaterialRequisitionFragment.CHECK_PENDING_FRAGMENT);
        ListView pending = pendingTab.findViewById(R.id.lv);
        Host.await(() -> find(pending, scrap) >= 0);
        // The passed application is left out of the pending tab.
        assertEquals(-1, find(pending, passed));
        pendingTab.findViewById(R.id.item_application_type).performClick();
        // Row 1 of the type filter hides the pending scrap application.
        pick(main, 1);
        Host.await(() -> find(pending, scrap) < 0);

        main.findViewById(R.id.tv_name2).performClick();
        View checkedTab = tab(main, "materialRequisitionFragment", MaterialRequisitionFragment.CHECKED_FRAGMENT);
        ListView checked = checkedTab.findViewById(R.id.lv);
        checkedTab.findViewById(R.id.btn_query).performClick();
        // The checked tab lists the passed and rejected applications after a query, but not the
        // pending scrap.
        Host.await(() -> find(checked, passed) >= 0 && find(checked, rejected) >= 0);
        assertEquals(-1, find(checked, scrap));
        assertEquals(main.getString(R.string.review_the_rejected), text(row(checked, find(checked, rejected)), R.id.review_state));
        checkedTab.findViewById(R.id.item_audit_status).performClick();
        // Row 1 of the status filter leaves out the rejected application, and the passed one shows
        // the approve label.
        pick(main, 1);
        checkedTab.findViewById(R.id.btn_query).performClick();
        Host.await(() -> find(checked, rejected) < 0);
        assertEquals(main.getString(R.string.approve), text(row(checked, find(checked, passed)), R.id.review_state));
    }
}

/*
 * Checks the material report page as manager account 2 sees it: the warehouse overview tab and the
 * apply-detail tab, each sent by mail from the header button. keepTables and restoreTables wrap
 * every test with MaterialScreens.keep and restore, so the applications and mails a test adds do
 * not reach the next one. cells reads the texts of a report row, and mail fills the address dialog
 * and returns a copy of the server's mails table.
 */
package com.bravovio.horseman.module.material.report;

import static com.bravovio.horseman.module.material.MaterialScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class MaterialReportTest {

    @Before
    public void keepTables() {
        keep();
    }

    @After
    public void restoreTables() {
        restore();
    }

    /** The cells of a report row. */
    private static List<String> cells(ListView list, int i) {
        // A row built by the list's adapter holds its cells in a first child ViewGroup, one
        // TextView per column.
        ViewGroup cells = (ViewGroup) ((ViewGroup) row(list, i)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int c = 0; c < cells.getChildCount(); c++) {
            out.add(((TextView) cells.getChildAt(c)).getText().toString());
        }
        return out;
    }

    /** Taps the header's send-mail button and enters the address; returns the mails the server kept. */
    private static JsonArray mail(MainNavigationActivity main, String address) {
        main.findViewById(R.id.iv_send_email).performClick();
        // The latest dialog is the address dialog that the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(address);
        dialog.findViewById(R.id.btn_ok).performClick();
        // settle lets the mail request reach the server before the table is read under the state's
        // lock.
        Host.settle();
        synchronized (Host.server().state()) {
            return Host.server().state().table("mails").deepCopy();
        }
    }

    @Test
    public void warehouseOverviewShowsTheManagersStockAndIsMailed() {
        MainNavigationActivity main = open(2, R.id.btn_material_report);
        ListView list = tab(main, "materialReportFragment", MaterialReportFragment.MATERIAL_WAREHOUSE_FRAGMENT).findViewById(R.id.lv);
        // The overview waits for three stock lines to load.
        Host.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("保温箱", "徐汇仓", "12", "10", "2", "0"), cells(list, 0));

        // An address without a domain is refused: no mail is stored and the tip toast shows. The
        // dialog is dismissed by hand before the next try.
        assertEquals(0, mail(main, "boss@").size());
        assertEquals(main.getString(R.string.horseman_email_tip), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        JsonArray mails = mail(main, "boss@example.com");
        assertEquals(1, mails.size());
        assertEquals("boss@example.com", mails.get(0).getAsJsonObject().get("email").getAsString());
        // The mail carries all three overview rows.
        assertEquals(3, mails.get(0).getAsJsonObject().getAsJsonArray("rows").size());
    }

    @Test
    public void applyDetailListsPassedApplicationsByRiderAndIsMailed() {
        // Applicants 1 and 5 each get an application, and rider 1 gets a second one. Only the
        // first two are set to status 1, so the third stays pending at 0.
        int mine = application(1, 0, 1, 2);
        int other = application(5, 0, 2, 1);
        application(1, 0, 2, 3);
        synchronized (Host.server().state()) {
            Host.server().state().find("materialApplications", "applicationId", mine).addProperty("approveStatus", 1);
            Host.server().state().find("materialApplications", "applicationId", other).addProperty("approveStatus", 1);
        }
        MainNavigationActivity main = open(2, R.id.btn_material_report);
        // tv_name2 switches to the apply-detail tab, and the looper is idled so the fragment is
        // added.
        main.findViewById(R.id.tv_name2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = tab(main, "materialReportFragment", MaterialReportFragment.APPLY_DETAIL_FRAGMENT);
        ListView list = page.findViewById(R.id.lv_apply_detail);
        ((EditText) page.findViewById(R.id.rider_name)).setText("张三");
        page.findViewById(R.id.btn_query).performClick();
        Host.await(() -> list.getAdapter().getCount() > 0);
        // Filtering by rider 1's name leaves one row. Rider 5's passed application and rider 1's
        // pending one are left out.
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = cells(list, 0);
        // The first four cells are rider, material, type label and count. The cell at index 4 is
        // not checked, and index 5 holds the approver.
        assertEquals(List.of("张三", "保温箱", main.getString(R.string.material_requisition), "2"), row.subList(0, 4));
        assertEquals("李四", row.get(5));

        JsonObject sent = mail(main, "boss@example.com").get(0).getAsJsonObject();
        // The mail carries only the filtered row, not every application.
        assertEquals(1, sent.getAsJsonArray("rows").size());
    }
}

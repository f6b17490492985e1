/*
 * Exercises material-application review end to end: a manager opens a pending application, passes
 * or rejects it, and the test checks both the screens and the server records read through record.
 * The review helper waits for the application's row in the pending tab, clicks it, and waits for
 * the started review screen to list rows, so each test begins from a loaded screen. The first test
 * follows a pass through to the manager's checked tab and then to the rider's requisition checked
 * tab. The second shows a pass held back by a shortage, leaving the record unchanged, while a
 * reject goes through.
 */
package com.bravovio.horseman.module.material.review;

import static com.bravovio.horseman.module.material.MaterialScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.material.requisition.MaterialRequisitionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class MaterialReviewTest {

    @Before
    public void keepTables() {
        keep();
    }

    @After
    public void restoreTables() {
        restore();
    }

    /** Manager 2 opens the application from the pending review list; returns the review screen. */
    private static MaterialReviewActivity review(MainNavigationActivity main, int applicationId) {
        // The pending list is looked up afresh from the review fragment's pending tab each time,
        // not cached across calls.
        ListView pending = tab(main, "materialReviewFragment", MaterialReviewFragment.CHECK_PENDING_FRAGMENT).findViewById(R.id.lv);
        // find gives a negative index while the application is absent, so this waits for a list
        // refresh to bring the row in before it is clicked.
        Host.await(() -> find(pending, applicationId) >= 0);
        row(pending, find(pending, applicationId)).performClick();
        MaterialReviewActivity review = started(main, MaterialReviewActivity.class);
        // The returned screen's list already has rows, so callers can read its text fields without
        // waiting again.
        Host.await(() -> rows(review.<ListView>findViewById(R.id.lv)).getCount() > 0);
        return review;
    }

    @Test
    public void managerPassesAndTheRiderSeesItChecked() {
        // The returned id is what every later find call matches, on the manager's tabs and on the
        // rider's.
        int id = application(1, 0, 1, 2);
        MainNavigationActivity main = open(2, R.id.btn_material_review);
        MaterialReviewActivity review = review(main, id);
        assertEquals("张三", text(review, R.id.proposer_name));
        assertEquals(View.VISIBLE, review.findViewById(R.id.check_btn).getVisibility());

        review.findViewById(R.id.btn_pass).performClick();
        // Passing goes through a confirmation dialog; the check buttons hiding is the sign that
        // the pass was stored.
        confirm();
        Host.await(() -> review.findViewById(R.id.check_btn).getVisibility() == View.GONE);
        assertEquals("徐汇仓", text(review, R.id.warehouse_name));
        // After the pass, stock record 1 must read 8.
        assertEquals(8, record("materialStocks", "materialStockId", 1).get("stockCount").getAsInt());
        review.findViewById(R.id.btn_back).performClick();
        // btn_back finishes the review screen with RESULT_OK. Robolectric does not route results
        // back by itself, so the result is then handed to main by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // The pending list is fetched before the result is delivered, and the wait below watches
        // it until the id drops out.
        ListView pending = tab(main, "materialReviewFragment", MaterialReviewFragment.CHECK_PENDING_FRAGMENT).findViewById(R.id.lv);
        shadowOf(main).receiveResult(review.getIntent(), Activity.RESULT_OK, null);
        Host.await(() -> find(pending, id) < 0);
        // tv_name2 switches to the checked tab; its list is filled only after btn_query is
        // pressed.
        main.findViewById(R.id.tv_name2).performClick();
        View done = tab(main, "materialReviewFragment", MaterialReviewFragment.CHECKED_FRAGMENT);
        done.findViewById(R.id.btn_query).performClick();
        Host.await(() -> find(done.findViewById(R.id.lv), id) >= 0);

        MainNavigationActivity rider = open(1, R.id.btn_material_requisition);
        rider.findViewById(R.id.tv_name2).performClick();
        View checkedTab = tab(rider, "materialRequisitionFragment", MaterialRequisitionFragment.CHECKED_FRAGMENT);
        ListView checked = checkedTab.findViewById(R.id.lv);
        checkedTab.findViewById(R.id.btn_query).performClick();
        Host.await(() -> find(checked, id) >= 0);
        // The rider's row for this application shows the approve string as its review state.
        assertEquals(rider.getString(R.string.approve), text(row(checked, find(checked, id)), R.id.review_state));
    }

    @Test
    public void passWaitsForStockWhileRejectNeedsNone() {
        // Application 2 (seed) asks 5 helmets of the 3 in stock.
        MainNavigationActivity main = open(2, R.id.btn_material_review);
        // Seed application 2 is used directly, so no new application is created here.
        MaterialReviewActivity review = review(main, 2);
        review.findViewById(R.id.btn_pass).performClick();
        confirm();
        // The first confirm does not complete the pass; it brings up a dialog titled with the
        // shortage string. The second confirm closes that dialog.
        assertEquals(review.getString(R.string.material_shortage), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        confirm();
        // settle lets any pending work finish, so approveStatus 0 shows that the pass wrote
        // nothing.
        Host.settle();
        assertEquals(0, record("materialApplications", "applicationId", 2).get("approveStatus").getAsInt());

        review.findViewById(R.id.btn_reject).performClick();
        confirm();
        Host.await(() -> review.findViewById(R.id.check_btn).getVisibility() == View.GONE);
        // A reject needs no stock: approveStatus becomes 2 and stock record 2 keeps its count of
        // 3.
        assertEquals(2, record("materialApplications", "applicationId", 2).get("approveStatus").getAsInt());
        assertEquals(3, record("materialStocks", "materialStockId", 2).get("stockCount").getAsInt());
    }
}

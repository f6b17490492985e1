/*
 * Checks the unusual-state banner on rider 1's main screen. The banner must be visible, and the
 * server must record an unusual report for that rider whose cause mentions store binding. Tapping
 * the banner must start the self-check screen. The rule is built by OrderTests.kept over the
 * unusualReports table. report reads that table under the shared state's lock.
 */
package com.bravovio.horseman.module.checkexception;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragmentTest;
import com.bravovio.horseman.module.orderSystem.OrderTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(StandInRunner.class)
public class CheckExceptionActivityTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("unusualReports");

    @Test
    public void theBannerReportsFailedChecksAndOpensTheSelfCheck() {
        MainNavigationActivity main = OrderSystemFragmentTest.open(1);
        View banner = main.findViewById(R.id.item_exception);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The report reaches the server after the screen opens, so its cause text is polled rather
        // than asserted once.
        Host.await(() -> report(1).contains("绑定门店"));

        // The banner is tapped only once the local store table holds two rows. With those stored,
        // the check screen below is expected to hide its store-binding item and show the
        // arrive-store item.
        Host.await(() -> HorseManApplication.getmDaoSession().getStoreInfoDao().count() == 2);
        banner.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric only records a started activity, so the recorded Intent is used to build and
        // set up the check screen by hand.
        CheckExceptionActivity check = Robolectric.buildActivity(CheckExceptionActivity.class, next).setup().get();
        assertEquals(View.GONE, check.findViewById(R.id.item_store_bind).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.item_arrive_store).getVisibility());
    }

    /**
     * Joins the unusualCause of each of the rider's reports in table order, with no separator. The
     * result is an empty string when the rider has none.
     */
    static String report(int hId) {
        synchronized (OrderTests.state()) {
            StringBuilder causes = new StringBuilder();
            OrderTests.state().where("unusualReports", r -> r.get("horsemanId").getAsInt() == hId)
                    .forEach(r -> causes.append(r.get("unusualCause").getAsString()));
            return causes.toString();
        }
    }
}

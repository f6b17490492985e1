/*
 * Signs in as rider 1 and opens the stars fragment from the drawer. It waits for five rule rows
 * and the default level, then checks the fifth row's 5-star thresholds and yesterday's rates.
 * Picking a start date 31 days back gives a lower level, and 32 days back is refused with a toast.
 */
package com.bravovio.horseman.module.riderstart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.dataReport.ReportScreens;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rider's stars from the drawer: the company's rules and the level of a range of at most 31 days. */
@RunWith(StandInRunner.class)
public class RiderStartFragmentTest {

    /**
     * Texts of the given views, in the order of the ids passed.
     */
    private static List<String> texts(View view, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void rulesAndTheLevelOfAtMost31Days() {
        Host.signIn(1);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_rider_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("riderStart").getView();
        ViewGroup rules = page.findViewById(R.id.lin_rule);
        int[] rates = {R.id.tv_level, R.id.tv_punctuality, R.id.tv_reminder, R.id.tv_complaint};
        // Yesterday by default: 19 of 20 orders on time, one hastened, none complained of.
        Host.await(() -> rules.getChildCount() == 5 && texts(page, R.id.tv_level).get(0).endsWith("5星"));
        assertEquals(List.of("5星规则", ">=95%", "<=5%", "<=0%"),
                texts(rules.getChildAt(4), R.id.tv_star, R.id.tv_punctuality, R.id.tv_reminder, R.id.tv_complaint));
        // 19 of 20 on time gives 95.00%, which meets the 5-star rule's >=95%; 1 of 20 hastened
        // gives 5.00%.
        assertEquals(List.of("当前星级：5星", "95.00%", "5.00%", "0.00%"), texts(page, rates));

        // 31 days up to yesterday take in a worse day as well.
        TextView start = page.findViewById(R.id.tv_start_time);
        // From 31 days ago up to yesterday is 31 days counted inclusively, the largest range
        // allowed.
        ReportScreens.pickDate(start, LocalDate.now().minusDays(31).toString());
        page.findViewById(R.id.btn_query).performClick();
        Host.await(() -> texts(page, R.id.tv_level).get(0).endsWith("3星"));
        // The rates are consistent with 30 orders: 25 on time gives 83.33%, 3 hastened gives
        // 10.00%, and 1 complaint gives 3.33%; 83.33% falls short of the 5-star rule.
        assertEquals(List.of("当前星级：3星", "83.33%", "10.00%", "3.33%"), texts(page, rates));

        // One day more is refused.
        ReportScreens.pickDate(start, LocalDate.now().minusDays(32).toString());
        page.findViewById(R.id.btn_query).performClick();
        // Asserted without waiting: the 32-day range is refused on the spot.
        assertEquals("查询时间不能超过31天", ShadowToast.getTextOfLatestToast());
    }
}

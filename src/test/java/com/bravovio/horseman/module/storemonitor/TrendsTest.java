/*
 * Drives the store-monitor report screens against the seeded order history and reads the values
 * back from the charts and the ranking list. Each test opens a report from its entry button
 * through ReportScreens, waits for the screen's data to load, and then asserts on the displayed
 * text and the chart y-values. The rule and the @Before step make the expected counts and rates
 * depend only on the seeded history. The helpers y and ranking turn a chart point or a whole list
 * into plain values that can be compared.
 */
package com.bravovio.horseman.module.storemonitor;

import static com.bravovio.horseman.module.dataReport.ReportScreens.at;
import static com.bravovio.horseman.module.dataReport.ReportScreens.day;
import static com.bravovio.horseman.module.dataReport.ReportScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.dataReport.ReportScreens;
import com.bravovio.horseman.module.orderSystem.OrderTests;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;

/** The overall trend (overview and ranking) and a store's trend, over the seven days before today. */
@RunWith(StandInRunner.class)
public class TrendsTest {
    /**
     * Wraps every test in this class with OrderTests' handling of the "orders" table.
     */
    @Rule
    public ExternalResource kept = OrderTests.kept("orders");

    /** Only the seeded history: no live order of another area's tests. */
    @Before
    public void historyOnly() {
        // Runs before each test, so the band counts, rates and ranking values below come only from
        // seeded orders.
        ReportScreens.clearOrders(0);
    }

    /**
     * Reads the first data set of the page's line chart at x through ReportScreens.at. Callers
     * first wait for getData() to be non-null, because reading it earlier would fail on an empty
     * chart.
     */
    private static float y(View page, int x) {
        return at(((LineChart) page.findViewById(R.id.line_chart)).getData().getDataSets().get(0).getEntries(), x);
    }

    /**
     * Builds each row view fresh through the adapter (null convertView) and reads the text of the
     * given cell. The result keeps adapter order, so comparing it with a List checks the ranking
     * order as well as the values.
     */
    private static List<String> ranking(ListView list, int cell) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), cell));
        }
        return out;
    }

    @Test
    public void overallTrendBandsTheStoresAndRanksThem() {
        // The tag, including its leading space, must match exactly what the screen registers, or
        // the lookup returns null.
        Fragment trend = ReportScreens.entry(R.id.btn_overall_trend).getSupportFragmentManager().findFragmentByTag(" overallTrendFragment");
        // The overview page is added asynchronously, so the test waits for it before taking its
        // view.
        Host.await(() -> ReportScreens.page(trend, OverallTrendFragment.TAG_OVERVIEW) != null);
        View overview = ReportScreens.page(trend, OverallTrendFragment.TAG_OVERVIEW);
        // Waits on both the first band label and the chart data, because they fill in
        // independently.
        Host.await(() -> text(overview, R.id.tv_band_1).equals("1家") && ((LineChart) overview.findViewById(R.id.line_chart)).getData() != null);
        // Reads the five bands in order; together they account for the three stores that the
        // ranking tab lists.
        assertEquals("1家 1家 0家 0家 1家", String.join(" ", text(overview, R.id.tv_band_1), text(overview, R.id.tv_band_2),
                text(overview, R.id.tv_band_3), text(overview, R.id.tv_band_4), text(overview, R.id.tv_band_5)));
        // The range runs from seven days ago to yesterday, so today's orders never count.
        assertEquals("统计时间：" + day(-7) + "~" + day(-1), text(overview, R.id.tv_time_range));
        // A delta of 0 makes the chart value match exactly, so the chart must carry values already
        // rounded to two decimals.
        assertEquals(75f, y(overview, 1), 0);
        assertEquals(85.71f, y(overview, 5), 0);

        ((ViewGroup) trend.getView().findViewById(R.id.tab_view)).getChildAt(1).performClick();
        Host.await(() -> ReportScreens.page(trend, OverallTrendFragment.TAG_RANKING) != null);
        View ranking = ReportScreens.page(trend, OverallTrendFragment.TAG_RANKING);
        ListView list = ranking.findViewById(R.id.lv);
        // Waits for all three stores, since a partly filled adapter would make the list
        // comparisons fail.
        Host.await(() -> list.getAdapter().getCount() == 3);
        // By default the rows go from the lowest rate to the highest: 72.73, then 92.86, then
        // 100.00.
        assertEquals(List.of("静安寺店", "徐汇旗舰店", "徐家汇店"), ranking(list, R.id.name));
        assertEquals(List.of("72.73", "92.86", "100.00"), ranking(list, R.id.percent));
        // Inverting the order puts the 100.00 store first, which the wait below checks.
        ranking.findViewById(R.id.rb_inverted).performClick();
        Host.await(() -> ranking(list, R.id.name).get(0).equals("徐家汇店"));
        // Switching to the per-capita metric while inverted is still chosen lists the values
        // highest first: 7.00, 5.50, 3.50.
        ranking.findViewById(R.id.rb_per_capita_order).performClick();
        Host.await(() -> ranking(list, R.id.percent).get(0).equals("7.00"));
        assertEquals(List.of("徐家汇店", "静安寺店", "徐汇旗舰店"), ranking(list, R.id.name));
        assertEquals(List.of("7.00", "5.50", "3.50"), ranking(list, R.id.percent));
    }

    @Test
    public void storeTrendRatesAndADaysOrdersAndRiders() {
        MainNavigationActivity main = ReportScreens.entry(R.id.btn_store_trend);
        // This tag also begins with a space, so it must be matched literally.
        View page = main.getSupportFragmentManager().findFragmentByTag(" storeTrendFragment").getView();
        // The store must be picked before any chart data is requested for this page.
        page.findViewById(R.id.item_query_store).performClick();
        ReportScreens.pickStore("静安寺店");
        // The line chart stays empty until the picked store's reply lands.
        Host.await(() -> ((LineChart) page.findViewById(R.id.line_chart)).getData() != null);
        assertEquals("统计时间：" + day(-7) + "~" + day(-1), text(page, R.id.statistical_time));
        assertEquals(75f, y(page, 5), 0);
        page.findViewById(R.id.tab_intervention_rate).performClick();
        // Waiting on the new values, and not just on non-null data, keeps the previous tab's
        // points from passing the check.
        Host.await(() -> y(page, 5) == 20f && y(page, 1) == 0f);
        page.findViewById(R.id.tab_cancellation_rate).performClick();
        // The cancellation tab also has 20 at x=5, so the wait keys on x=6 (50), which tells the
        // new data apart.
        Host.await(() -> y(page, 6) == 50f);
        assertEquals(20f, y(page, 5), 0);

        page.findViewById(R.id.tab_deli_detail).performClick();
        // Chooses the day three days ago through the date picker and its display field.
        ReportScreens.pickDate(page.findViewById(R.id.item_select_time), page.findViewById(R.id.selected_time), day(-3));
        Host.settle(); // the replies of the days passed on the way, which may land in any order
        page.findViewById(R.id.btn_query).performClick(); // the chosen day's alone, once they are in
        // After the query the header shows a single day instead of a range.
        Host.await(() -> text(page, R.id.statistical_time).equals("统计时间：" + day(-3)));
        CombinedChart chart = page.findViewById(R.id.combined_chart);
        // The bar and line data sets have swapped values at x=23 and x=24 (2/1 against 1/2), so
        // each series is checked on its own.
        Host.await(() -> at(chart.getData().getBarData().getDataSets().get(0).getEntries(), 23) == 2f);
        assertEquals(1f, at(chart.getData().getBarData().getDataSets().get(0).getEntries(), 24), 0);
        assertEquals(1f, at(chart.getData().getLineData().getDataSets().get(0).getEntries(), 23), 0);
        assertEquals(2f, at(chart.getData().getLineData().getDataSets().get(0).getEntries(), 24), 0);
    }
}

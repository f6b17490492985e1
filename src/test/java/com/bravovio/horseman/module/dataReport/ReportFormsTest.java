/*
 * Drives the drawer's data report as the manager, tab by tab: sign, rider, store and half-hour
 * delivery detail. Each test picks a store and dates with the real pickers, queries, reads list
 * rows and mails the report. It then checks the mail the server recorded. Every test starts with
 * tab, which opens a fresh main screen and stores it in main; mail, chooseStores and the toast
 * strings then use that screen. Dates are offsets from today, turned into picker text by day. The
 * rule is built over riderSources, the table one test rewrites.
 */
package com.bravovio.horseman.module.dataReport;

import static com.bravovio.horseman.module.dataReport.ReportScreens.day;
import static com.bravovio.horseman.module.dataReport.ReportScreens.row;
import static com.bravovio.horseman.module.dataReport.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.orderSystem.OrderTests;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The data report of the drawer: its four tabs, queried by store and dates, and mailed from the header. */
@RunWith(StandInRunner.class)
public class ReportFormsTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("riderSources");
    /**
     * Null until tab runs; each later tab call replaces it with the newly built screen.
     */
    private MainNavigationActivity main;

    /** The report's tab (1..4 as the title bar shows them) opened, and its page. */
    private View tab(int position) {
        // Signs in and builds the main screen anew on every call, so two tab calls in one test
        // give two separate screens.
        main = ReportScreens.entry(R.id.btn_data_report);
        Fragment reports = main.getSupportFragmentManager().findFragmentByTag("reportFormsFragment");
        // tags and names are parallel and indexed by position - 1; position 3, for example, picks
        // STORE_REPORT_TAG and tv_name3.
        String[] tags = {ReportFormsFragment.SIGN_REPORT_TAG, ReportFormsFragment.RIDER_REPORT_TAG,
                ReportFormsFragment.STORE_REPORT_TAG, ReportFormsFragment.DELIVER_REPORT_TAG};
        int[] names = {R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4};
        // The sign page is shown first, so it is awaited before any title is clicked; the click
        // then lands on a built report fragment.
        Host.await(() -> ReportScreens.page(reports, tags[0]) != null);
        reports.getView().findViewById(names[position - 1]).performClick();
        Host.await(() -> ReportScreens.page(reports, tags[position - 1]) != null);
        return ReportScreens.page(reports, tags[position - 1]);
    }

    /**
     * Turns both pickers independently, so a start after the end can be set; the range test relies
     * on this.
     */
    private static void dates(View page, int from, int to) {
        ReportScreens.pickDate(page.findViewById(R.id.tv_start_time), day(from));
        ReportScreens.pickDate(page.findViewById(R.id.tv_end_time), day(to));
    }

    /** The sign report of 静安寺店 two days ago, queried; its list. */
    private ListView queriedSignList() {
        // Sign tab, filtered to the seeded store and to the day two days ago as both start and
        // end.
        View page = tab(1);
        page.findViewById(R.id.item_sign_store).performClick();
        ReportScreens.pickStore("静安寺店");
        dates(page, -2, -2);
        page.findViewById(R.id.btn_query).performClick();
        return page.findViewById(R.id.data_sign_listview);
    }

    @Test
    public void signReportListsTheStoresShiftsAndIsMailed() {
        ListView list = queriedSignList();
        // The name of the first row is awaited along with the count, so the rows checked below are
        // the queried ones.
        Host.await(() -> list.getAdapter().getCount() == 3 && text(list.getAdapter().getView(0, null, list), R.id.textView1).equals("吴九"));
        // First row: rider, number, shift from 17:00:00 to 21:30:00 on that day, 4.50 hours (four
        // and a half), and the store.
        assertEquals(List.of("吴九", "R024", day(-2) + " 17:00:00", day(-2) + " 21:30:00", "4.50", "静安寺店"),
                row(list, 0, R.id.textView1, R.id.textView2, R.id.textView4, R.id.textView5, R.id.textView6, R.id.tv_store));
        assertEquals(List.of("周八", "3.12", "众包骑手", "31.22352,121.44538"),
                row(list, 1, R.id.textView1, R.id.textView6, R.id.textView7, R.id.tv_coordinate));
        // The third row's textView2 holds an order count rather than a rider number.
        assertEquals("2单", row(list, 2, R.id.textView2).get(0));

        // An address with no domain brings the e-mail tip toast and leaves the dialog showing. The
        // next mail call finds that dialog still open and types into it instead of tapping the
        // header again.
        Dialog input = ReportScreens.mail(main, "boss@");
        assertEquals(main.getString(R.string.horseman_email_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ReportScreens.mail(main, "boss@example.com");
        Host.await(() -> main.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject mail = ReportScreens.lastMail();
        assertEquals("horsemanPunchCardListEmail", mail.get("report").getAsString());
        assertEquals("boss@example.com", mail.get("email").getAsString());
        // The mail holds two rows, one fewer than the three the list shows.
        assertEquals(2, mail.getAsJsonArray("rows").size());
    }

    /** With no rider sources on the server, a query of the sign and rider reports runs without a source filter. */
    @Test
    public void reportsQueryWithoutRiderSources() {
        // Every rider source gets tokenId 0, under the server state's lock, before the screens
        // query.
        synchronized (Host.server().state()) {
            Host.server().state().table("riderSources").forEach(s -> s.getAsJsonObject().addProperty("tokenId", 0));
        }
        ListView signs = queriedSignList();
        Host.await(() -> signs.getAdapter().getCount() == 3);

        // A second tab call builds a new main screen, and main now refers to it.
        View riders = tab(2);
        dates(riders, -3, -3);
        riders.findViewById(R.id.btn_query).performClick();
        ListView list = riders.findViewById(R.id.data_horseman_listview);
        // Only that the rider query returns rows is checked here, so more than one row is enough.
        Host.await(() -> list.getAdapter().getCount() > 1);
    }

    @Test
    public void riderReportCountsTheChosenStoresDeliveriesByDuration() {
        View page = tab(2);
        // The filter starts the store chooser activity. chooseStores ticks only the seeded store
        // and hands the result back, and the chosen name then shows in store_value.
        page.findViewById(R.id.item_filtrate_store).performClick();
        ReportScreens.chooseStores(main, "静安寺店");
        assertEquals("静安寺店", text(page, R.id.store_value));
        dates(page, -3, -3);
        page.findViewById(R.id.btn_query).performClick();
        ListView list = page.findViewById(R.id.data_horseman_listview);
        Host.await(() -> list.getAdapter().getCount() == 3);
        // Parallel to the expected lists below; textView2 is not read.
        int[] cells = {R.id.textView1, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7,
                R.id.textView8, R.id.textView9, R.id.textView10, R.id.textView11, R.id.textView12};
        // The first rider has 3 orders averaging 31.7 minutes, spread 2, 1, 0, 0, 0 over the next
        // five cells (sum 3). The second rider has 1 order of 70.0 minutes, counted in the fourth
        // of those cells.
        assertEquals(List.of("周八", "静安寺店", "3", "31.7分钟", "2", "1", "0", "0", "0", "众包骑手", "1"), row(list, 0, cells));
        assertEquals(List.of("吴九", "静安寺店", "1", "70.0分钟", "0", "0", "0", "1", "0"), row(list, 1, cells).subList(0, 9));

        ReportScreens.mail(main, "boss@example.com");
        // The wait names the report type, so a mail recorded earlier cannot satisfy it.
        Host.await(() -> ReportScreens.lastMail() != null && ReportScreens.lastMail().get("report").getAsString().equals("sendHorsemanOrderSummaryEmail"));
        assertEquals(2, ReportScreens.lastMail().getAsJsonArray("rows").size());
    }

    @Test
    public void storeReportSumsEachStoresOrders() {
        View page = tab(3);
        dates(page, -3, -3);
        page.findViewById(R.id.btn_query).performClick();
        ListView list = page.findViewById(R.id.data_store_listview);
        // Row order is not fixed, so the seeded store's row is found by its name cell.
        Host.await(() -> list.getAdapter().getCount() == 4);
        int jingan = 0;
        while (!row(list, jingan, R.id.textView1).get(0).equals("静安寺店")) {
            jingan++;
        }
        // The seventh value, 75.00%, equals 3 out of 4, the first and fifth values compared.
        assertEquals(List.of("4", "197.50", "1", "29.00", "3", "1", "75.00%", "2", "1", "0", "1", "0", "13.5分钟", "静安区", "1", "41.00"),
                row(list, jingan, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView9,
                        R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16,
                        R.id.textView20, R.id.textView23, R.id.textView25, R.id.textView26));

        ReportScreens.mail(main, "boss@example.com");
        Host.await(() -> ReportScreens.lastMail() != null && ReportScreens.lastMail().get("report").getAsString().equals("sendStoreDetailReportEmail"));
    }

    @Test
    public void deliveryDetailNeedsAStoreAndSumsItsHalfHours() {
        View page = tab(4);
        // Querying before a store is picked only raises the select-store toast.
        page.findViewById(R.id.btn_query).performClick();
        assertEquals(main.getString(R.string.orderquery_select_store_pls), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.item_select_store).performClick();
        ReportScreens.pickStore("静安寺店");
        dates(page, -3, -3);
        page.findViewById(R.id.btn_query).performClick();
        ListView list = page.findViewById(R.id.lv_delivery_detail);
        Host.await(() -> list.getAdapter().getCount() == 4);
        // One row per half hour; the second value is an order count and the third an amount, 90.50
        // for two orders here.
        assertEquals(List.of("11:00-11:30", "2", "90.50", "1", "0", "0", "1", "0", "1", "1", "0", "0", "0"), cells(list, 0));
        assertEquals(List.of("11:30-12:00", "1", "66.00", "1", "1", "0", "0", "1", "0", "0", "0", "1", "0"), cells(list, 1));
        assertEquals(List.of("18:30-19:00", "1", "29.00", "1", "0", "1"), cells(list, 2).subList(0, 6));

        ReportScreens.mail(main, "boss@example.com");
        Host.await(() -> ReportScreens.lastMail() != null && ReportScreens.lastMail().get("report").getAsString().equals("storeHalfhourSummaryListEmail"));
        // The mail carries all four half-hour rows the list shows.
        assertEquals(4, ReportScreens.lastMail().getAsJsonArray("rows").size());
    }

    /**
     * Reads every child of the row's first child group in order, so the list length follows the
     * row layout. Each child is cast to TextView.
     */
    private static List<String> cells(ListView list, int position) {
        ViewGroup cells = (ViewGroup) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            out.add(((TextView) cells.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** A report covers at most 31 days (start and end day included), and never starts after it ends. */
    @Test
    public void reportRangesAreLimitedTo31Days() {
        View page = tab(1);
        ListView list = page.findViewById(R.id.data_sign_listview);
        // From 31 days ago to yesterday is 31 days with both ends counted, the largest range
        // allowed, so no toast follows.
        dates(page, -31, -1);
        // Cleared so the null check sees only a toast from this query.
        ShadowToast.reset();
        page.findViewById(R.id.btn_query).performClick();
        Host.await(() -> list.getAdapter().getCount() == 11);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Ten rows a page: the list's end in sight loads the next page.
        for (int rows : new int[]{21, 22}) {
            // Measuring and laying out the list 50000 px tall brings its end into view, which
            // loads the next page. Repeated twice, the list first grows to at least 21 rows, then
            // to at least 22.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 50000);
            Host.await(() -> list.getAdapter().getCount() >= rows);
        }

        // Starting 32 days ago makes 32 days, so both the query and the mail are refused with the
        // 31-day toast.
        ReportScreens.pickDate(page.findViewById(R.id.tv_start_time), day(-32));
        page.findViewById(R.id.btn_query).performClick();
        assertEquals(main.getString(R.string.cannot_be_longer_than_31), ShadowToast.getTextOfLatestToast());
        ReportScreens.mail(main, "boss@example.com");
        assertEquals(main.getString(R.string.cannot_be_longer_than_31), ShadowToast.getTextOfLatestToast());

        // A start one day after the end is refused with the choose-date tip.
        dates(page, -1, -2);
        page.findViewById(R.id.btn_query).performClick();
        assertEquals(main.getString(R.string.horseman_choice_date_tip), ShadowToast.getTextOfLatestToast());
    }
}

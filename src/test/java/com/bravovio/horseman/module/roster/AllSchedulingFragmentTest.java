/*
 * Drives the roster screen through Robolectric, first as user 1 and then as manager 2. It checks
 * the rider's own shift list, the store's week grid, the day view with a punch-in, the punch
 * records dialog and the week picker. roster signs a user in, builds the main activity and opens
 * the roster entry, while cells and wheel read the rendered views. The single test adds a punch
 * card to the shared server state and removes that same object in finally, so later tests find the
 * table as before.
 */
package com.bravovio.horseman.module.roster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.view.MyCommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The roster entry of the drawer: a rider's own week, and a manager's store roster by week and by day. */
@RunWith(StandInRunner.class)
public class AllSchedulingFragmentTest {

    /**
     * Signing in comes before the activity is built, so the screen starts as that hId; the await
     * condition is that the rv_my_roster view exists in the activity.
     */
    private static MainNavigationActivity roster(int hId) {
        Host.signIn(hId);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_roster).performClick();
        Host.await(() -> main.findViewById(R.id.rv_my_roster) != null);
        return main;
    }

    /** The texts of a row of the overall page (a LinearLayout of cells). */
    private static List<String> cells(View row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View cell = ((ViewGroup) row).getChildAt(i);
            // Cells that are not TextViews become empty strings, so list positions still match
            // column positions; the leading "" in the expected rows comes from such a cell.
            texts.add(cell instanceof TextView ? ((TextView) cell).getText().toString() : "");
        }
        return texts;
    }

    /**
     * Depth-first search on the simple class name, so any class named WheelView matches whatever
     * its package; the first match in child order is returned, or null when there is none.
     */
    private static View wheel(View view) {
        if (view.getClass().getSimpleName().equals("WheelView")) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ownWeekAndTheStoreRosterByWeekAndDay() {
        // User 1's week must hold two items, both in the adapter and as laid-out children, before
        // the first row's text is read.
        MainNavigationActivity mine = roster(1);
        RecyclerView myRoster = mine.findViewById(R.id.rv_my_roster);
        Host.await(() -> myRoster.getAdapter().getItemCount() == 2 && myRoster.getChildCount() == 2);
        assertEquals("徐汇旗舰店 早班(07:00-11:00)", ((TextView) myRoster.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // Monday of the current week, or today if it is Monday; the punch at 07:55 that day in the
        // system zone is what the day view later shows.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JsonObject punch = new JsonObject();
        punch.addProperty("hId", 1);
        punch.addProperty("type", "on");
        punch.addProperty("time", monday.atTime(7, 55).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // The server state object is the lock for edits, here and in the removal in finally.
        synchronized (Host.server().state()) {
            Host.server().state().insert("punchCards", "id", punch);
        }
        // Everything after the insert is inside the try, so the punch card is removed even when an
        // assertion fails.
        try {
            // User 2 gets the store roster on the second tab, where the date switch must be
            // visible.
            MainNavigationActivity main = roster(2);
            TabLayout tabs = ((MyCommonTabLayout) main.findViewById(R.id.my_tb_layout)).getTabLayout();
            tabs.selectTab(tabs.getTabAt(1));
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_scheduling_date).getVisibility());
            main.findViewById(R.id.item_roster_store).performClick();
            Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null);
            RecyclerView stores = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
            // The dialog's list is measured and laid out by hand at 480x800 so that adapter
            // position 0 has a view holder to click.
            stores.measure(0, 0);
            stores.layout(0, 0, 480, 800);
            stores.findViewHolderForAdapterPosition(0).itemView.performClick();
            LinearLayout content = main.findViewById(R.id.ll_overall_content);
            // The await needs four children; rows 1 and 3 are then compared cell by cell, an empty
            // first cell followed by seven marks of "1" or "-".
            Host.await(() -> content.getChildCount() == 4);
            assertEquals(List.of("", "1", "1", "1", "1", "1", "-", "-"), cells(content.getChildAt(1)));
            assertEquals(List.of("", "1", "-", "1", "-", "1", "1", "1"), cells(content.getChildAt(3)));

            // The date switch turns to the day view, and the loop steps back once for each day
            // after Monday. On a Thursday (value 4) it clicks prev three times and lands on
            // Monday.
            main.findViewById(R.id.ll_scheduling_date).performClick();
            for (int day = LocalDate.now().getDayOfWeek().getValue(); day > 1; day--) {
                main.findViewById(R.id.btn_overall_prev).performClick();
            }
            assertTrue(((TextView) main.findViewById(R.id.tv_overall_date)).getText().toString().startsWith(monday.toString()));
            // In the day view, child 2 is expected to be this rider's row, with a work-on time
            // ending in the inserted 07:55.
            View zhang = content.getChildAt(2);
            assertEquals("张三（R001）", ((TextView) zhang.findViewById(R.id.tv_rider_name)).getText().toString());
            assertTrue(((TextView) zhang.findViewById(R.id.tv_work_on)).getText().toString().endsWith("07:55"));

            // Clicking child 0 opens the punch records dialog for the shown day; its title starts
            // with the Monday date, and its list must have two items.
            content.getChildAt(0).performClick();
            Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
            Dialog records = ShadowDialog.getLatestDialog();
            assertEquals(monday + " 的打卡情况", ((TextView) records.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(2, ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            records.dismiss();

            // Back to the week view; the week picker moves it on by a week.
            main.findViewById(R.id.ll_scheduling_date).performClick();
            // The date text opens a picker, and the wheel is searched from the root view of its
            // custom_confirm button.
            main.findViewById(R.id.tv_overall_date).performClick();
            View wheel = wheel(main.findViewById(R.id.custom_confirm).getRootView());
            // Pending main-looper work is run for 100 ms before the wheel's height is read for the
            // touch position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long t = SystemClock.uptimeMillis();
            // A tap at 70% of the wheel's height lands below its middle; the await afterwards
            // expects the date to move on to Monday plus seven days.
            float below = wheel.getHeight() * 0.7f;
            // Down and up at the same point and time make a tap, not a drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, below, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, below, 0));
            main.findViewById(R.id.custom_confirm).performClick();
            // Passes only when the date text starts with the next Monday and the grid again has
            // four children.
            Host.await(() -> ((TextView) main.findViewById(R.id.tv_overall_date)).getText().toString().startsWith(monday.plusDays(7).toString())
                    && content.getChildCount() == 4);
        } finally {
            // Removes the very JsonObject that was inserted.
            synchronized (Host.server().state()) {
                Host.server().state().table("punchCards").remove(punch);
            }
        }
    }
}

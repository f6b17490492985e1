package com.bravovio.horseman.module.material;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.MaterialApplicationBean;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import horseman.server.State;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the material tests do in the user's place: open the drawer entries, work lists and pickers, keep the server's tables. */
public final class MaterialScreens {
    private static final String[] TABLES = {"materialStocks", "materialApplications", "mails"};
    private static JsonArray[] kept;

    private MaterialScreens() {
    }

    /** Signs the rider in and opens the drawer entry; returns the main screen. */
    public static MainNavigationActivity open(int hId, int entry) {
        Host.signIn(hId);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        Host.settle();
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of a tab (child tag) of the drawer page (tag), once it is shown. */
    public static View tab(MainNavigationActivity main, String page, String child) {
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag(page).getChildFragmentManager()
                .findFragmentByTag(child) != null);
        return main.getSupportFragmentManager().findFragmentByTag(page).getChildFragmentManager().findFragmentByTag(child).getView();
    }

    /** The list's own adapter (the lists carry a spacer header). */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** Position of the application in a list of applications, or -1. */
    public static int find(ListView list, int applicationId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (((MaterialApplicationBean) rows(list).getItem(i)).getApplicationId() == applicationId) {
                return i;
            }
        }
        return -1;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Until the screen's loading dialog is closed. */
    public static void loaded() {
        Host.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Builds the screen the activity started last, with that Intent. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheel of the picker shown on the activity to the row (by dragging) and confirms. */
    public static void pick(Activity activity, int row) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        View wheel = wheel(picker);
        drag(wheel, 100000);
        if (row > 0) {
            drag(wheel, -row * wheel.getLayoutParams().height / 5f);
        }
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View wheel(View view) {
        if (view.getClass().getSimpleName().equals("WheelView")) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, dy, 0));
    }

    /** A pending application of the rider to manager 2's warehouse for the stock line; returns its id. */
    public static int application(int applicant, int type, int stockId, int count) {
        State state = Host.server().state();
        synchronized (state) {
            JsonObject stock = state.find("materialStocks", "materialStockId", stockId);
            JsonObject line = new JsonObject();
            line.add("materialId", stock.get("materialId"));
            line.addProperty("materialStockId", stockId);
            line.addProperty("applyCount", count);
            line.add("materialName", state.find("materials", "materialId", stock.get("materialId").getAsInt()).get("name"));
            JsonObject a = new JsonObject();
            a.addProperty("applicantId", applicant);
            a.add("applicantName", state.find("riders", "hId", applicant).get("name"));
            a.addProperty("horsemanRole", 0);
            a.addProperty("applyType", type);
            a.addProperty("approveStatus", 0);
            a.addProperty("applyTime", System.currentTimeMillis());
            a.addProperty("approveTime", 0);
            a.addProperty("approverId", 2);
            a.addProperty("approverName", "李四");
            a.addProperty("warehouseId", 1);
            a.addProperty("warehouseName", "徐汇仓");
            JsonArray stocks = new JsonArray();
            stocks.add(line);
            a.add("stocks", stocks);
            return state.insert("materialApplications", "applicationId", a).get("applicationId").getAsInt();
        }
    }

    public static JsonObject record(String table, String key, int id) {
        synchronized (Host.server().state()) {
            return Host.server().state().find(table, key, id).deepCopy();
        }
    }

    /** Keeps the material tables as they are (before a test). */
    public static void keep() {
        synchronized (Host.server().state()) {
            kept = new JsonArray[TABLES.length];
            for (int i = 0; i < TABLES.length; i++) {
                kept[i] = Host.server().state().table(TABLES[i]).deepCopy();
            }
        }
    }

    /** Puts the kept tables back (after a test). */
    public static void restore() {
        synchronized (Host.server().state()) {
            for (int i = 0; i < TABLES.length; i++) {
                JsonArray table = Host.server().state().table(TABLES[i]);
                while (table.size() > 0) {
                    table.remove(0);
                }
                for (JsonElement e : kept[i]) {
                    table.add(e);
                }
            }
        }
    }
}

package com.bravovio.horseman.module.orderSystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import horseman.server.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** What the order tests share: the server's orders kept per test, the lists' rows, taps on pickers and popups. */
public final class OrderTests {
    private OrderTests() {
    }

    /** Puts the tables back as they were before the test, so each test starts from the seed. */
    public static ExternalResource kept(String... tables) {
        return new ExternalResource() {
            private final List<JsonArray> saved = new ArrayList<>();

            @Override
            protected void before() {
                synchronized (state()) {
                    for (String t : tables) {
                        saved.add(state().table(t).deepCopy());
                    }
                }
            }

            @Override
            protected void after() {
                synchronized (state()) {
                    for (int i = 0; i < tables.length; i++) {
                        JsonArray t = state().table(tables[i]);
                        while (t.size() > 0) {
                            t.remove(0);
                        }
                        t.addAll(saved.get(i));
                    }
                }
            }
        };
    }

    public static State state() {
        return Host.server().state();
    }

    public static JsonObject order(int orderId) {
        synchronized (state()) {
            return state().find("orders", "orderId", orderId).deepCopy();
        }
    }

    public static int status(int orderId) {
        return num(orderId, "orderStatus");
    }

    /** A number field of the server's order, 0 when absent. */
    public static int num(int orderId, String field) {
        JsonObject o = order(orderId);
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    /** The child tab of the order system page that is of the given type. */
    public static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        Fragment system = activity.getSupportFragmentManager().findFragmentByTag("orderSystem");
        for (Fragment f : system.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The serial numbers a tab's list shows. */
    public static List<String> serials(Fragment tab) {
        List<String> out = new ArrayList<>();
        if (tab == null || tab.getView() == null) {
            return out;
        }
        ListView list = tab.getView().findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItemDataBean) {
                out.add(((OrderItemDataBean) item).serialNumber);
            }
        }
        return out;
    }

    /** The order a tab's list shows under that serial number. */
    public static OrderItemDataBean bean(Fragment tab, String serial) {
        ListView list = tab.getView().findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItemDataBean && serial.equals(((OrderItemDataBean) item).serialNumber)) {
                return (OrderItemDataBean) item;
            }
        }
        throw new AssertionError("no row " + serial);
    }

    /** The row the list shows for an order, bound as the list binds it. */
    public static View row(Fragment tab, String serial) {
        ListView list = tab.getView().findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItemDataBean && serial.equals(((OrderItemDataBean) item).serialNumber)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + serial);
    }

    /** The last row of the order's group, which holds the group's buttons. */
    public static View footer(Fragment tab, String serial) {
        ListView list = tab.getView().findViewById(R.id.lv);
        int group = -1;
        int last = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItemDataBean && serial.equals(((OrderItemDataBean) item).serialNumber)) {
                group = ((OrderItemDataBean) item).getGroupPosition();
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItemDataBean && ((OrderItemDataBean) item).getGroupPosition() == group) {
                last = i;
            }
        }
        if (last < 0) {
            throw new AssertionError("no row " + serial);
        }
        return list.getAdapter().getView(last, null, list);
    }

    /** The badge of the i-th order tab, "" when hidden. */
    public static String badge(FragmentActivity activity, int i) {
        View tabs = activity.getSupportFragmentManager().findFragmentByTag("orderSystem").getView().findViewById(R.id.my_table_layout);
        TextView num = ((com.bravovio.horseman.view.MyTabLayout) tabs).getCustomViewList().get(i).findViewById(R.id.tab_item_num);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** The topmost window's view (a popup or dialog) that has the given id. */
    public static View window(int id) {
        ArrayList<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no window with that view");
    }

    /** Moves a picker's first wheel down by the given rows with a tap, then confirms with its OK button. */
    public static void pick(Activity activity, int rowsDown) {
        pick(activity, 0, rowsDown);
    }

    /** Moves the picker's wheel at that index (year, month, day... for dates) down by the given rows, then confirms. */
    public static void pick(Activity activity, int wheelIndex, int rowsDown) {
        List<View> wheels = new ArrayList<>();
        find(activity.getWindow().getDecorView(), "WheelView", wheels);
        View wheel = wheels.get(wheelIndex);
        // Unless laid out, the wheel counts rows from its top; its height is five rows.
        float rows = wheel.getHeight() > 0 ? wheel.getHeight() : wheel.getLayoutParams().height;
        float y = wheel.getHeight() / 2f + rowsDown * rows / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        activity.getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();
    }

    private static void find(View v, String className, List<View> found) {
        if (v.getClass().getSimpleName().equals(className)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), className, found);
            }
        }
    }

    /** An object the server keeps (an upload), fetched as the app's image host hands files out. */
    public static byte[] stored(String path) throws java.io.IOException {
        java.net.URL url = new java.net.URL(Host.server().url() + "/image/downloadImage?imageUrl=" + java.net.URLEncoder.encode(path, "UTF-8"));
        try (java.io.InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The rider's position as the device's location provider reports it. */
    public static void at(double lat, double lng) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        com.bravovio.horseman.general.GlobalVariable.lat = lat;
        com.bravovio.horseman.general.GlobalVariable.lng = lng;
    }
}

package com.bravovio.horseman.module.dataReport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.horsemanManage.ChoiceCompilationActivity;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the report tests do in the manager's place: open a drawer entry, work the pickers, read rows and mails. */
public final class ReportScreens {
    private ReportScreens() {
    }

    /** The main screen of the manager (hId 2) with this drawer entry opened. */
    public static MainNavigationActivity entry(int entry) {
        return entry(2, entry);
    }

    /** The main screen of the seeded rider with this drawer entry opened. */
    public static MainNavigationActivity entry(int hId, int entry) {
        Host.signIn(hId);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        Host.settle();
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the fragment shown under this tag (in the main screen or in a child manager). */
    public static View page(Fragment host, String tag) {
        Fragment f = host.getChildFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The day this many days from today, as the pickers show it. */
    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** The texts of the cells of a list's row. */
    public static List<String> row(ListView list, int position, int... cells) {
        View row = list.getAdapter().getView(position, null, list);
        List<String> out = new ArrayList<>();
        for (int cell : cells) {
            out.add(text(row, cell));
        }
        return out;
    }

    /** Picks the store by name in the store picker the app shows. */
    public static void pickStore(String name) {
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null);
        RecyclerView stores = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        stores.measure(0, 0);
        stores.layout(0, 0, 1000, 2000);
        for (int i = 0; i < stores.getChildCount(); i++) {
            if (text(stores.getChildAt(i), R.id.tv_store_name).equals(name)) {
                stores.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no store " + name);
    }

    /**
     * Sets a date field ("yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with the same time) through its picker
     * as a user does, a row at a time.
     */
    public static void pickDate(TextView field, String target) {
        pickDate(field, field, target);
    }

    /** As pickDate, with the picker opened by another view. */
    public static void pickDate(View opener, TextView field, String target) {
        for (int turns = 0; !field.getText().toString().equals(target); turns++) {
            if (turns > 80) {
                throw new AssertionError(field.getText() + " never became " + target);
            }
            turn(opener, field, target);
        }
    }

    public static void turn(TextView field, String target) {
        turn(field, field, target);
    }

    /** Opens the field's picker, turns the first wheel that differs one row towards the target and confirms. */
    public static void turn(View opener, TextView field, String target) {
        opener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = field.getRootView().findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        List<View> wheels = new ArrayList<>();
        wheels(picker, wheels);
        String shown = field.getText().toString();
        int column = !shown.startsWith(target.substring(0, 4)) ? 0 : !shown.startsWith(target.substring(0, 7)) ? 1 : 2;
        View wheel = wheels.get(column);
        float y = wheel.getHeight() / 2f + (shown.compareTo(target) > 0 ? -1 : 1) * wheel.getHeight() / 5f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a picker's wheel to the row: dragged to its top, then down by the rows. */
    public static void turnTo(View wheel, int row) {
        float height = wheel.getLayoutParams().height / 5f;
        for (float dy : new float[]{100000, -row * height}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(0, 0, action, 5, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0);
                wheel.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    /** The picker last shown on the activity's content. */
    public static View picker(MainNavigationActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The shown wheels of a picker. */
    public static List<View> wheels(View picker) {
        List<View> out = new ArrayList<>();
        wheels(picker, out);
        return out;
    }

    /** The value a chart's data set holds at x (NaN if none). */
    public static float at(List<? extends Entry> entries, float x) {
        for (Entry e : entries) {
            if (e.getX() == x) {
                return e.getY();
            }
        }
        return Float.NaN;
    }

    private static void wheels(View view, List<View> out) {
        if (view.getClass().getSimpleName().equals("WheelView") && view.getVisibility() == View.VISIBLE) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** In the store chooser the screen started: only these stores ticked, saved, and handed back to the main screen. */
    public static void chooseStores(MainNavigationActivity main, String... names) {
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        ChoiceCompilationActivity chooser = Robolectric.buildActivity(ChoiceCompilationActivity.class,
                parcelled(shadowOf(main).getNextStartedActivity())).setup().get();
        ListView list = chooser.findViewById(R.id.choice_comiplation_listview);
        Host.await(() -> list.getAdapter().getCount() > 0 && ((CheckBox) chooser.findViewById(R.id.cb_all)).isChecked());
        chooser.findViewById(R.id.ll_all).performClick();
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (name.equals(text(row, R.id.tv_store_name))) {
                    list.performItemClick(row, i, i);
                }
            }
        }
        chooser.findViewById(R.id.btn_save).performClick();
        shadowOf(main).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), parcelled(shadowOf(chooser).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Intent as the other side gets it: Android hands on a parcelled copy, not the sender's objects. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Types the address into the e-mail dialog the header's button opened and confirms. */
    public static Dialog mail(MainNavigationActivity main, String address) {
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.et_content) == null) {
            main.findViewById(R.id.iv_send_email).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_content)).setText(address);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Leaves the store (0: every store) without live orders (a test keeps the table and puts it back). */
    public static void clearOrders(int store) {
        synchronized (Host.server().state()) {
            for (java.util.Iterator<com.google.gson.JsonElement> it = Host.server().state().table("orders").iterator(); it.hasNext(); ) {
                int of = it.next().getAsJsonObject().get("storeId").getAsInt();
                if (store == 0 || of == store) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Adds a live order of the store created a minute ago (today), in the status; delivered 20
     * minutes after creation, on time or late, each step of its delivery a few minutes apart.
     */
    public static void order(int orderId, int store, int rider, int status, boolean late) {
        long t = Math.max(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), System.currentTimeMillis() - 60000);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("orderNo", "RT" + orderId);
        o.addProperty("storeId", store);
        o.addProperty("horsemanId", rider);
        o.addProperty("orderStatus", status);
        o.addProperty("totalAmount", 30);
        o.addProperty("createTime", t);
        o.addProperty("expectedFinishTime", late ? t : t + 2700000);
        if (status == 100) {
            String[] steps = {"receiveOrderTime", "arriveStoreTime", "takeMealTime", "departureTime", "completeTime"};
            int[] minutes = {1, 5, 8, 9, 20};
            for (int i = 0; i < steps.length; i++) {
                o.addProperty(steps[i], t + minutes[i] * 60000L);
            }
        }
        synchronized (Host.server().state()) {
            Host.server().state().table("orders").add(o);
        }
    }

    /** Sets fields of a seeded rider's record (a test keeps the table and puts it back). */
    public static void rider(int hId, String field, Object value) {
        synchronized (Host.server().state()) {
            Host.server().state().find("riders", "hId", hId).add(field, new com.google.gson.Gson().toJsonTree(value));
        }
    }

    /** The last report sent by e-mail, as the server recorded it. */
    public static JsonObject lastMail() {
        synchronized (Host.server().state()) {
            int n = Host.server().state().table("sentEmails").size();
            return n == 0 ? null : Host.server().state().table("sentEmails").get(n - 1).getAsJsonObject().deepCopy();
        }
    }
}

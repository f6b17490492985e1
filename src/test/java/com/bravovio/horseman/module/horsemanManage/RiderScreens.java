package com.bravovio.horseman.module.horsemanManage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the rider tests do in the user's place: open the screens the app starts, work its pickers, read the server. */
public final class RiderScreens {
    private RiderScreens() {
    }

    /** The main screen of the signed-in rider with the rider list of the drawer shown. */
    static MainNavigationActivity riderList() {
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_horseman_manage).performClick();
        Host.await(() -> list(main) != null && list(main).getAdapter().getCount() > 0);
        return main;
    }

    static ListView list(MainNavigationActivity main) {
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("horsemanListFragment");
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.horseman_listview);
    }

    /** The names a list of riders shows, the signed-in rider's own row first. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The Intent as the other side gets it: Android hands on a copy (parcelled), not the sender's objects. */
    static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Builds the screen that the activity started last, with that Intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    /** Hands the screen's result back to the one that started it, as Android does when it finishes. */
    static void finishTo(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
    }

    /** Ticks the stores of these names in the store picker and saves. */
    static void tickStores(ChoiceCompilationActivity picker, String... stores) {
        ListView list = picker.findViewById(R.id.choice_comiplation_listview);
        Host.await(() -> list.getAdapter().getCount() > 0);
        for (String store : stores) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getChildAt(i);
                if (store.equals(((TextView) row.findViewById(R.id.tv_store_name)).getText().toString())) {
                    list.performItemClick(row, i, i);
                }
            }
        }
        picker.findViewById(R.id.btn_save).performClick();
    }

    /** The dialog now showing with this view in it. */
    static Dialog dialog(int viewId) {
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The picker shown last on the activity. */
    static View picker(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        Host.await(() -> content.getChildCount() > 1);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Turns the picker's wheels to the given rows (dragging each to the top, then down by the rows). */
    static void turn(View picker, int... rows) {
        List<View> wheels = new ArrayList<>();
        wheels(picker, wheels);
        for (int i = 0; i < rows.length; i++) {
            View wheel = wheels.get(i);
            drag(wheel, 100000);
            drag(wheel, -rows[i] * wheel.getLayoutParams().height / 5f);
        }
    }

    /** Turns the one-wheel picker to the row and confirms it. */
    static void pick(Activity activity, int row) {
        View picker = picker(activity);
        turn(picker, row);
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wheels(View view, List<View> wheels) {
        if (view.getClass().getSimpleName().equals("WheelView") && view.getVisibility() == View.VISIBLE) {
            wheels.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, dy, 0));
    }

    /** Pulls a SpringView's list up past its footer. */
    public static void pullUp(View spring) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float y = spring.getHeight() - 10;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int dy = 10; dy <= 400; dy += 30) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y - dy, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y - 400, 0));
    }

    /** The rider's record on the server (the live one; change it under the state's lock). */
    static JsonObject rider(int hId) {
        synchronized (Host.server().state()) {
            return Host.server().state().find("riders", "hId", hId);
        }
    }

    /** A copy of the rider's record, to put back with restore. */
    static JsonObject copy(int hId) {
        synchronized (Host.server().state()) {
            return rider(hId).deepCopy();
        }
    }

    static void restore(JsonObject copy) {
        synchronized (Host.server().state()) {
            JsonObject r = Host.server().state().find("riders", "hId", copy.get("hId").getAsInt());
            for (String key : new ArrayList<>(r.keySet())) {
                r.remove(key);
            }
            copy.entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
        }
    }

    static void set(int hId, String field, Object value) {
        synchronized (Host.server().state()) {
            rider(hId).add(field, new com.google.gson.Gson().toJsonTree(value));
        }
    }
}

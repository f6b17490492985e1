package com.bravovio.horseman.module.storeManage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What the store tests do in the user's place: open started screens, work the pickers, read the server. */
final class Screens {
    private Screens() {
    }

    /** Builds the screen that the activity started last, with that Intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The store's record on the server (a copy). */
    static JsonObject store(int storeId) {
        synchronized (Host.server().state()) {
            return Host.server().state().find("stores", "storeId", storeId).deepCopy();
        }
    }

    /** Puts the store's record back as it was. */
    static void restore(JsonObject copy) {
        synchronized (Host.server().state()) {
            JsonObject s = Host.server().state().find("stores", "storeId", copy.get("storeId").getAsInt());
            for (String key : new ArrayList<>(s.keySet())) {
                s.remove(key);
            }
            for (String key : copy.keySet()) {
                s.add(key, copy.get(key).deepCopy());
            }
        }
    }

    static int num(JsonElement o, String field) {
        return o.getAsJsonObject().get(field).getAsInt();
    }

    /**
     * Turns the wheels of the picker shown on the activity to the given rows (by dragging each
     * wheel to the top, then down by the rows) and confirms with its ok button.
     */
    static void pick(Activity activity, int... rows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        List<View> wheels = new ArrayList<>();
        collectWheels(picker, wheels);
        for (int i = 0; i < rows.length; i++) {
            View wheel = wheels.get(i);
            float row = wheel.getLayoutParams().height / 5f;
            drag(wheel, 100000);
            if (rows[i] > 0) {
                drag(wheel, -rows[i] * row);
            }
        }
        View ok = picker.findViewById(R.id.btn_ok);
        (ok != null ? ok : picker.findViewById(R.id.custom_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectWheels(View view, List<View> wheels) {
        if (view.getClass().getSimpleName().equals("WheelView") && view.getVisibility() == View.VISIBLE) {
            wheels.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, dy, 0));
    }

    /** Row position of a RecyclerView: the one laid out, else one created and bound as the list would. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Pulls the list of a SpringView up past its footer, as a finger asking for more does. */
    static void pullUp(View spring) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float y = spring.getHeight() - 10;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int dy = 10; dy <= 400; dy += 30) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y - dy, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y - 400, 0));
    }
}

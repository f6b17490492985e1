package com.bravovio.horseman.module.dataReport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.google.gson.JsonObject;

import java.time.LocalDate;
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
        Host.signIn(2);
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
     * as a user does: opens it, turns the first wheel that differs one row towards the target, confirms.
     */
    public static void pickDate(TextView field, String target) {
        for (int turns = 0; !field.getText().toString().equals(target); turns++) {
            if (turns > 80) {
                throw new AssertionError(field.getText() + " never became " + target);
            }
            field.performClick();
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

    /** The last report sent by e-mail, as the server recorded it. */
    public static JsonObject lastMail() {
        synchronized (Host.server().state()) {
            int n = Host.server().state().table("sentEmails").size();
            return n == 0 ? null : Host.server().state().table("sentEmails").get(n - 1).getAsJsonObject().deepCopy();
        }
    }
}

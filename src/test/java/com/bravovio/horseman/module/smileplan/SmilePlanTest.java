/*
 * Walks rider 1 through the smile plan from the personal centre. While the switch is off, only the
 * paid-service toast appears; after AccountInfoManager.setSmilePlanSwitch(true) come the plan
 * list, a rejected plan's detail with its two photo lists, and the face screen whose start button
 * only toasts. open takes each started Intent once, so the steps must run in this order.
 */
package com.bravovio.horseman.module.smileplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The smile plan from the personal centre: today's plans, a plan's photos, and the face check that stays locked. */
@RunWith(StandInRunner.class)
public class SmilePlanTest {

    /**
     * Asserts the next started Intent targets type and builds that activity with the Intent as it
     * is.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1000x2000 creates holders for the visible positions; for a
        // position that was not laid out, findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void plansAndPhotosUpToTheRefusedFaceLicence() {
        Host.signIn(1);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_personal_center).performClick();
        // Idling lets the personal centre page come up, so item_smile_plan can be found and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_smile_plan).performClick();
        assertEquals("该功能为付费服务，请联系销售咨询开通服务", ShadowToast.getTextOfLatestToast());
        // No activity is started while the service is off.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The service switched on for the company, which only a test may do.
        AccountInfoManager.setSmilePlanSwitch(true);
        main.findViewById(R.id.item_smile_plan).performClick();
        SmilePlanListActivity list = open(main, SmilePlanListActivity.class);
        RecyclerView plans = list.findViewById(R.id.recyclerview);
        // Three plans are expected: one rejected with a reason, one under review, and one waiting
        // for an upload.
        Host.await(() -> plans.getAdapter().getItemCount() == 3);
        assertEquals("已驳回 工服不整洁", text(row(plans, 0), R.id.tv_reason));
        assertEquals("审核中", text(row(plans, 1), R.id.tv_reason));
        assertEquals("立即上传", text(row(plans, 2), R.id.tv_reload));

        // The rejected plan's photos come from the server.
        row(plans, 0).findViewById(R.id.tv_reload).performClick();
        SmilePlanDetailActivity detail = open(list, SmilePlanDetailActivity.class);
        // The reason is read from the decor view, not with findViewById on the activity.
        assertEquals("原因：工服不整洁", text(detail.getWindow().getDecorView(), R.id.tv_reason));
        RecyclerView dress = detail.findViewById(R.id.dressing_container);
        RecyclerView equipment = detail.findViewById(R.id.equipment_container);
        Host.await(() -> dress.getAdapter().getItemCount() == 1 && equipment.getAdapter().getItemCount() == 2);

        // Sending them again goes through the face check, whose SDK refuses its licence.
        detail.findViewById(R.id.but_commit).performClick();
        FaceStartActivity face = open(detail, FaceStartActivity.class);
        face.findViewById(R.id.but_start_gather).performClick();
        assertEquals("初始化中，请稍候...", ShadowToast.getTextOfLatestToast());
        // The first toast is the initializing one; the licence failure toast must not appear, and
        // the face screen starts nothing.
        assertFalse(ShadowToast.showedToast("初始化失败 = json配置文件解析出错"));
        assertNull(shadowOf(face).getNextStartedActivity());

        // A plan waiting for photos is checked with the server, then meets the same face check.
        row(plans, 2).findViewById(R.id.tv_reload).performClick();
        // The third plan's id arrives as the smilePlanId extra; the right title button then opens
        // the rules screen.
        assertEquals("SP3", open(list, FaceStartActivity.class).getIntent().getStringExtra("smilePlanId"));
        list.findViewById(R.id.title_ll_right).performClick();
        open(list, SmilePlanRuleActivity.class);
    }
}

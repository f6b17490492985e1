/*
 * Signs in as rider 1 and checks that the insurance button only shows a paid-service toast,
 * starting nothing, until AccountInfoManager's two flags are set. On the insurance screen it waits
 * for the price and then pays three times: with the second option, with the first option while
 * WeChat is missing, and with the first option after installing WeChat. The payments table then
 * holds three unpaid records for rider 1, and the rider record never gains insurancePaid.
 */
package com.bravovio.horseman.module.riderInsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rider insurance from the drawer: the paid-service gate, and payments that stay unpaid. */
@RunWith(StandInRunner.class)
public class RiderInsuranceTest {

    /**
     * Rider 1's payment records from the server state, read under its lock.
     */
    private static List<JsonObject> payments() {
        synchronized (Host.server().state()) {
            return Host.server().state().where("payments", p -> p.get("hId").getAsInt() == 1);
        }
    }

    @Test
    public void everyPaymentStaysUnpaid() {
        Host.signIn(1);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rider_insurance).getVisibility());
        main.findViewById(R.id.btn_insurance).performClick();
        assertEquals("该功能为付费服务，请联系销售咨询开通服务", ShadowToast.getTextOfLatestToast());
        // A null next Intent shows that the gated button started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The service switched on for the company, which only a test may do.
        AccountInfoManager.setHasPayInsurance(true);
        AccountInfoManager.setPayInsuranceSwitch(true);
        main.findViewById(R.id.btn_insurance).performClick();
        Activity screen = Robolectric.buildActivity(RiderInsuranceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView buy = screen.findViewById(R.id.custom_confirm);
        Host.await(() -> "3.50".equals(((TextView) screen.findViewById(R.id.tv_money)).getText().toString()));
        assertEquals("确定", buy.getText().toString());

        // The payment options are the children of rb_0's parent group. Child 1 leads to the
        // ali-app-pay record and child 0 to the wx-app-pay ones, as the final list shows.
        RadioGroup ways = (RadioGroup) screen.findViewById(R.id.rb_0).getParent();
        ways.getChildAt(1).performClick();
        buy.performClick();
        Host.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Without WeChat the order stops at the app's message; installed, WeChat takes it and hands back no payment.
        ways.getChildAt(0).performClick();
        buy.performClick();
        Host.await(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The package manager only reports a package whose info is installed, so a PackageInfo
        // with a matching ApplicationInfo is added.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        buy.performClick();
        // Three taps of buy leave three payment records; settle then lets the remaining work run
        // before the screens are checked.
        Host.await(() -> payments().size() == 3);
        Host.settle();
        // The payment entry activity built with an empty Intent finishes at once, while the
        // insurance screen stays open.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get().isFinishing());
        assertFalse(screen.isFinishing());
        assertEquals("[ali-app-pay unpaid, wx-app-pay unpaid, wx-app-pay unpaid]", payments().stream()
                .map(p -> p.get("tradeType").getAsString() + " " + p.get("status").getAsString()).toList().toString());
        synchronized (Host.server().state()) {
            assertFalse(Host.server().state().find("riders", "hId", 1).has("insurancePaid"));
        }
    }
}

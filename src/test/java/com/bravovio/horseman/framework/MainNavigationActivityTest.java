package com.bravovio.horseman.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.bean.Function;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.user.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's drawer: which entries a rider sees, and logging out from it. */
@RunWith(StandInRunner.class)
public class MainNavigationActivityTest {

    /**
     * Opens the main screen for a seeded rider whose session holds these permission codes and
     * stored menu (Function) ids, as a login or the config reply leaves them.
     */
    private static MainNavigationActivity open(int hId, boolean hasRole, List<String> codes, long... menuIds) {
        AccountInfoManager.clear();
        Host.signIn(hId);
        AccountInfoManager.setHasRole(hasRole);
        AccountInfoManager.setPermissionCode(codes);
        HorseManApplication.getmDaoSession().getFunctionDao().deleteAll();
        for (long id : menuIds) {
            HorseManApplication.getmDaoSession().getFunctionDao().insert(new Function(id, 0, ""));
        }
        return Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
    }

    private static List<Button> entries(View view, List<Button> out) {
        if (view.getVisibility() == View.VISIBLE || view.getId() == R.id.left_drawer) {
            if (view instanceof Button) {
                out.add((Button) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                entries(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String labels(MainNavigationActivity main) {
        StringBuilder out = new StringBuilder();
        for (Button entry : entries(main.findViewById(R.id.left_drawer), new ArrayList<>())) {
            out.append(out.length() > 0 ? " " : "").append(entry.getText());
        }
        return out.toString();
    }

    private static Fragment shown(MainNavigationActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.content_frame) {
                return fragment;
            }
        }
        return null;
    }

    private static void assertDrawer(MainNavigationActivity main, String page, String labels) {
        assertEquals(labels, labels(main));
        assertEquals(page, shown(main).getTag());
    }

    @Test
    public void drawerFollowsRoleAndMenuIds() {
        List<String> none = Arrays.asList();
        // A rider without a role list keeps the rider menus, whatever menu ids are stored.
        assertDrawer(open(1, false, none, 9), "orderSystem", "骑手配送 第三方配送 骑手结算 配送记录 使用教程 问题反馈 个人中心");
        // With one, only the stored ids show; learning follows the learn/exam permission codes.
        assertDrawer(open(1, true, Arrays.asList("1022"), 1, 5, 39), "orderSystem", "骑手配送 骑手星级 配送记录 学习进度 使用教程 问题反馈 个人中心");
        // A manager sees the stored ids; without the order system the page is the personal centre.
        assertDrawer(open(2, true, none, 7, 10), "orderUpdatePwd", "门店管理 数据报表 使用教程 问题反馈 个人中心");
        // A dispatcher starts on order assignment when it is allowed, and has no help or feedback.
        assertDrawer(open(3, true, none, 2, 14), "mOrderAssignFragment", "订单分配 订单转单 个人中心");
        assertDrawer(open(3, true, none, 14), "orderUpdatePwd", "订单转单 个人中心");
        // A third-party rider sees only the stored ids.
        assertDrawer(open(4, false, none, 71), "thirdOrderSystem", "第三方配送 个人中心");
    }

    @Test
    public void exitLogsOutToTheLoginScreen() {
        MainNavigationActivity main = open(1, true, Arrays.asList(), 1);
        String token = AccountInfoManager.getToken();
        main.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", AccountInfoManager.getToken() == null ? "" : AccountInfoManager.getToken());
        assertNull("the server ended the session", Host.server().state().riderByToken(token));
    }
}

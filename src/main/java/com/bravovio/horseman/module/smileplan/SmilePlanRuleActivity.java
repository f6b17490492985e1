/*
 * Displays the static smile plan rules page: it sets the title and a back action, and the rule
 * text itself comes entirely from the layout.
 */
package com.bravovio.horseman.module.smileplan;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;

/**
 * 微笑计划
 */

public class SmilePlanRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**去掉Activity上面的标题栏**/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //强制为竖屏 ，可在清单文件控制
        //  清单文件塞入 android:screenOrientation="portrait"
        //  手动设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set after requestWindowFeature, as Android requires.
        setContentView(R.layout.activity_smile_rule);
        initView();
    }

    private void initView() {
        TextView titleTvName = findViewById(R.id.title_tv_name);
        titleTvName.setText("规则说明");
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the list screen, whose onResume then fetches the list again.
                finish();
            }
        });

    }

}

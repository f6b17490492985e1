/*
 * A settings screen with two switches that turn assignment tabs on or off on the server. initView
 * first loads each switch from the flags saved in AccountInfoManager, and only then does
 * initListener attach the change listeners. Each toggle posts a setting request and shows a
 * loading dialog while it runs. On success the local flag is saved and an AssignOrderTabEvent is
 * posted on RxBus. On error the switch is flipped back without firing its listener.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.AssignOrderTabEvent;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssignSettingActivity extends BaseActivity {
    private SwitchButton mSwitchButton;
    private SwitchButton switch_button2;
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_assign_setting);
        // Created once here; onDestroy dismisses it and drops the reference.
        loadingDialog = LoadingProgressDialog.createDialog(mActivity, false);
        // initView must run before initListener: setting the saved states while no listener is
        // attached keeps setChecked from sending a request at startup.
        initView();
        initListener();
    }

    private void initView() {
        mSwitchButton = findViewById(R.id.switch_button);
        switch_button2 = findViewById(R.id.switch_button2);
        mSwitchButton.setChecked(AccountInfoManager.getIsOpenAssignExceptionTab());
        switch_button2.setChecked(AccountInfoManager.getIsOpenAssignNewOrderTab());
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                setSwitch(1, isChecked));
        switch_button2.setOnCheckedChangeListener((buttonView, isChecked) ->
                setSwitch(2,isChecked));
    }

    /**
     * typeCode 1 stands for the first switch, and any other value for the second. isOpen is the
     * state the user just chose.
     */
    private void setSwitch(int typeCode,boolean isOpen) {
        if (mActivity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tokenId", AccountInfoManager.getTokenId());
        map.put("horsemanId", AccountInfoManager.gethId());
        map.put("typeCode", typeCode);
        // The server gets 1 for on and 0 for off, so turning switch_button2 on sends typeCode 2
        // with typeValue 1.
        map.put("typeValue", isOpen ? 1 : 0);
        loadingDialog.show();
        HttpUtil.post(mActivity, HttpURL.newOrderHorsemanSetting, JsonUitls.parameters(mActivity, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultObj) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The event code is not the typeCode: switch 1 posts tab event 1, while switch 2
                // posts tab event 0.
                if(typeCode==1) {
                    AccountInfoManager.setIsOpenAssignExceptionTab(isOpen);
                    RxBus.getDefault().post(new AssignOrderTabEvent(1));
                }else{
                    AccountInfoManager.setIsOpenAssignNewOrderTab(isOpen);
                    RxBus.getDefault().post(new AssignOrderTabEvent(0));
                }
            }

            @Override
            public void errorCallBack(JSONObject resultObj) {
                super.errorCallBack(resultObj);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // setCheckedNoEvent puts the switch back to its state before the tap; a plain
                // setChecked would call the listener and send a second request.
                if(typeCode==1)
                mSwitchButton.setCheckedNoEvent(!isOpen);
                else
                    switch_button2.setCheckedNoEvent(!isOpen);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null){
            if (loadingDialog.isShowing() && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            // Nulling the field makes the dialog checks in a late callback skip the dismiss.
            this.loadingDialog = null;
        }
    }
}

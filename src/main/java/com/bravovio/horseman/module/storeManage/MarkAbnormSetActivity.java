/*
 * Edits a store's exception-marking rules: three stage switches and two limits chosen from
 * pickers. onCreate reads storeId from the intent (0 if absent), builds the picker options, wires
 * the listeners, and loads the current rules into markAbnormSet. A picker choice goes straight
 * into markAbnormSet and refreshes the limit labels, but the switches are read only when saving.
 * setMarkAbnormSet copies the switch states in, sends every field plus storeId, and closes the
 * screen once the server reports success.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.MarkAbnormSet;
import com.bravovio.horseman.bean.MarkAbnormSetBean;
import com.bravovio.horseman.bean.request.GetStoreDetailReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店异常标记设置：骑手在哪些阶段可以标记异常、每日可标记次数、离顾客多远内可标记。
 * 读取 GET_MARKABNORM_SET，保存 SET_MARKABNORM_SET，保存成功后关闭。
 */
public class MarkAbnormSetActivity extends BaseActivity {
    private final String TAG = "MarkAbnormSetActivity";
    private ImageView btnBack;
    private TextView btnKeep;
    private Switch swReadyToStore, swTakeMeal, swDelivery;
    private View itemNumberLimit, itemDistanceLimit;
    private TextView numberLimitValue, distanceLimitValue;
    private LoadingProgressDialog loadingDialog;
    private CommonPickerView commonPickerView;
    /**
     * Both option lists are built once in initView. Each bean's id is the value stored in
     * markAbnormSet and sent to the server, and its name is the label shown.
     */
    private List<CommonPickerBean> numberBeans, distanceBeans;

    private int storeId;
    /**
     * Starts as a fresh object so the screen can show and save its default values if loading fails
     * or returns no data. showSetting replaces it with the loaded object.
     */
    private MarkAbnormSet markAbnormSet = new MarkAbnormSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mark_abnorm_set);
        storeId = getIntent().getIntExtra("storeId", 0);
        initView();
        initListener();
        getMarkAbnormSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (commonPickerView != null) {
            // The shared picker dialog may still be open when the screen is destroyed.
            commonPickerView.CloseDialog();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnKeep = findViewById(R.id.btn_keep);
        swReadyToStore = findViewById(R.id.sw_ready_to_store);
        swTakeMeal = findViewById(R.id.sw_take_meal);
        swDelivery = findViewById(R.id.sw_delivery);
        itemNumberLimit = findViewById(R.id.item_number_limit);
        itemDistanceLimit = findViewById(R.id.item_distance_limit);
        numberLimitValue = findViewById(R.id.number_limit_value);
        distanceLimitValue = findViewById(R.id.distance_limit_value);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);

        // 次数 0~20，距离 0~3000 米（步长 100），0 表示不限制
        numberBeans = new ArrayList<>();
        // Gives 21 options with ids 0 to 20. Id 0 is the no-limit entry, and id 3 is labelled by
        // formatting sb_times with 3.
        for (int i = 0; i <= 20; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = i == 0 ? getString(R.string.nonrestraintt) : getString(R.string.sb_times, i);
            numberBeans.add(bean);
        }
        distanceBeans = new ArrayList<>();
        // Gives 31 options, where index i holds id i*100. For example, i=5 gives id 500, labelled
        // 500 followed by the meter string.
        for (int i = 0; i <= 30; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i * 100;
            bean.name = i == 0 ? getString(R.string.nonrestraintt) : bean.id + getString(R.string.meter);
            distanceBeans.add(bean);
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarkAbnormSet();
            }
        });
        itemNumberLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows share one picker, so the listener is replaced each time a picker
                // opens. The listener set last decides which field receives the choice.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        markAbnormSet.setExceptionNumberLimit(bean.id);
                        showLimits();
                    }
                });
                // Opens with the current value preselected. See indexOf for values that are not
                // among the options.
                commonPickerView.ShowDialog(numberBeans, indexOf(numberBeans, markAbnormSet.getExceptionNumberLimit()));
            }
        });
        itemDistanceLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        markAbnormSet.setExceptionDistanceLimit(bean.id);
                        showLimits();
                    }
                });
                commonPickerView.ShowDialog(distanceBeans, indexOf(distanceBeans, markAbnormSet.getExceptionDistanceLimit()));
            }
        });
    }

    /**
     * Searches linearly for the option whose id equals the value. A value not on the list, such as
     * a distance of 150 or a count above 20, falls back to index 0, the no-limit entry.
     */
    private int indexOf(List<CommonPickerBean> beans, int id) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    private void showLimits() {
        int number = markAbnormSet.getExceptionNumberLimit();
        int distance = markAbnormSet.getExceptionDistanceLimit();
        // A value of 0 or below shows as no limit. The labels use the same strings as the picker
        // entries, so the row and the picker read alike.
        numberLimitValue.setText(number > 0 ? getString(R.string.sb_times, number) : getString(R.string.nonrestraintt));
        distanceLimitValue.setText(distance > 0 ? distance + getString(R.string.meter) : getString(R.string.nonrestraintt));
    }

    private void showSetting(MarkAbnormSet set) {
        // A null data field keeps the current object, so the switches and labels show its values
        // instead of being cleared.
        if (set != null) {
            markAbnormSet = set;
        }
        // Each stage flag is an int, and only 1 counts as on.
        swReadyToStore.setChecked(markAbnormSet.getAllowMarkExceptionInReadyToStore() == 1);
        swTakeMeal.setChecked(markAbnormSet.getAllowMarkExceptionInTakeMeal() == 1);
        swDelivery.setChecked(markAbnormSet.getAllowMarkExceptionInDelivery() == 1);
        showLimits();
    }

    private void getMarkAbnormSet() {
        loadingDialog.show();
        GetStoreDetailReq req = new GetStoreDetailReq();
        req.setStoreId(storeId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_MARKABNORM_SET, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    MarkAbnormSetBean bean = new Gson().fromJson(response.toString(), MarkAbnormSetBean.class);
                    showSetting(bean.getData());
                } catch (Exception e) {
                    LogOut.showLog(TAG, "getMarkAbnormSet: " + e.getMessage());
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private void setMarkAbnormSet() {
        // Switch states are copied in only at save time, so flipping a switch changes nothing
        // until the user saves.
        markAbnormSet.setAllowMarkExceptionInReadyToStore(swReadyToStore.isChecked() ? 1 : 0);
        markAbnormSet.setAllowMarkExceptionInTakeMeal(swTakeMeal.isChecked() ? 1 : 0);
        markAbnormSet.setAllowMarkExceptionInDelivery(swDelivery.isChecked() ? 1 : 0);
        // 请求体为设置的全部字段加上门店 id
        JsonObject body = new Gson().toJsonTree(markAbnormSet).getAsJsonObject();
        // storeId is added to the Gson tree rather than to the bean. If the serialized set already
        // has a storeId key, addProperty overwrites it with this activity's value.
        body.addProperty("storeId", storeId);
        loadingDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.SET_MARKABNORM_SET, JsonUitls.parameters(getApplicationContext(), body), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                // The screen closes only on success. On error it stays open with the edits kept,
                // so saving can be retried.
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

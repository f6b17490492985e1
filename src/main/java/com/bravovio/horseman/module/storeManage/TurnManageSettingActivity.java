/*
 * Loads a store's transfer-area rules from the server, shows them in a list, lets the user switch
 * each rule's area restriction or pick its areas in TurnSelectRangeActivity, and saves the edited
 * list back. getTurnRule posts the storeId and settingId from the launching intent and passes the
 * parsed list to mHandler, which refills mStoreTurnRules in place so the adapter built on that
 * same list shows the new rows. A JSON snapshot of the loaded data in mOldData lets onBackPressed
 * ask for confirmation when the current list serializes differently. Saving first checks that
 * every rule whose isArea is 1 has at least one selected area.
 */
package com.bravovio.horseman.module.storeManage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TurnRuleAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreTurnRange;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 门店转单区域规则设置
 */

public class TurnManageSettingActivity extends BaseActivity {

    /**
     * Shared with mTurnRuleAdapter, so it must be changed in place (clear/addAll) rather than
     * reassigned, followed by notifyDataSetChanged.
     */
    private List<StoreTurnRange> mStoreTurnRules = new ArrayList<>();

    private TurnRuleAdapter mTurnRuleAdapter;

    /**
     * JSON of the list as last loaded; it stays null until a load parses, and while null
     * onBackPressed leaves without asking.
     */
    private String mOldData;

    private TextView btnKeep;

    private ImageView btnBack;

    private LoadingProgressDialog loadingDialog;

    /**
     * storeId
     */
    private int mStoreId;

    /**
     * settingID
     */
    private int mSettingId;

    /**
     * Message codes for mHandler: a network callback posts one of these and handleMessage applies
     * it to the UI.
     */
    private final int WHAT_GET_SUCCESS = 1;

    private final int WHAT_SET_SUCCESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_turn_manage_setting);

        // initView must run first because getTurnRule shows loadingDialog, the handler later uses
        // the adapter, and initListener attaches to the views and adapter it creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops pending messages so a late server reply cannot refill the list or call finish on a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 事件绑定
     */
    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTurnRule();
            }
        });

        mTurnRuleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mStoreTurnRules directly because the adapter was built on this
                // list.
                StoreTurnRange rangeData = mStoreTurnRules.get(position);
                switch (view.getId()) {
                    case R.id.turn_rules_range:
                        Intent rangeIntent = new Intent(TurnManageSettingActivity.this, TurnSelectRangeActivity.class);
                        rangeIntent.putExtra("StoreTurnRange", rangeData);
                        // 998 is the request code; the callback receives the rule as returned by
                        // TurnSelectRangeActivity.
                        OnActivityForResultUtils.startActivityForResult(TurnManageSettingActivity.this, 998, rangeIntent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void success(Integer resultCode, Intent data) {
                                if (resultCode == RESULT_OK) {
                                    StoreTurnRange rangeData = (StoreTurnRange) data.getSerializableExtra("StoreTurnRange");
                                    if (rangeData != null) {
                                        // The returned rule is a deserialized copy, not the list
                                        // element, so updateDate finds the original by its sort
                                        // value.
                                        updateDate(rangeData);
                                    }
                                }
                            }
                        });
                        break;
                    case R.id.btn_toggle:
                        // Flips isArea between 0 and 1: 1 becomes 0, and 0 or any other value
                        // becomes 1.
                        rangeData.setIsArea(rangeData.getIsArea() == 1 ? 0 : 1);
                        // Turning the restriction off clears every area selection, so switching it
                        // back on starts with none selected and the rule fails CheckDataIsCanSave
                        // until an area is picked again.
                        if (rangeData.getIsArea() == 0) {
                            List<StoreTurnRange.StoreTurnAreaSetting> settingList = rangeData.getTransferAreaSettingByStoreIdList();
                            if (settingList != null && settingList.size() > 0) {
                                for (StoreTurnRange.StoreTurnAreaSetting setting : settingList) {
                                    setting.setSelected(false);
                                }
                            }
                        }
                        mTurnRuleAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Both ids default to 0 when the extra is missing, and 0 is then sent to the server
        // unchanged.
        mStoreId = intent.getIntExtra("storeId", 0);
        mSettingId = intent.getIntExtra("settingId", 0);

        getTurnRule();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        btnBack = findViewById(R.id.btn_back);
        btnKeep = findViewById(R.id.btn_keep);

        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        // Hidden until a load returns at least one rule, so an empty list cannot be saved.
        btnKeep.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTurnRuleAdapter = new TurnRuleAdapter(mStoreTurnRules);
        recyclerView.setAdapter(mTurnRuleAdapter);

        //设置空视图
        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_no_data, null);
        mTurnRuleAdapter.setEmptyView(emptyView);

    }

    private void getTurnRule() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", mStoreId);
        map.put("settingId", mSettingId);

        // The parsed list is not applied here but sent through mHandler, whose handleMessage runs
        // on the main thread and updates the list and views.
        HttpUtil.post(getApplicationContext(), HttpURL.getTransferAreaSetting, JsonUitls.parameters(getApplicationContext(), map), new ResultCallback() {
            @Override
            public void successCallBack(final JSONObject result) {
                final Message message = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    String json = result.toString();
                    ResultNewBean<List<StoreTurnRange>> bean = gson.fromJson(json, new TypeToken<ResultNewBean<List<StoreTurnRange>>>() {
                    }.getType());
                    message.what = WHAT_GET_SUCCESS;
                    message.obj = bean.getData();
                    // The snapshot is taken from the parsed data before any edit, so later edits
                    // make the JSON of mStoreTurnRules differ from it.
                    mOldData = gson.toJson(bean.getData());
                } catch (Exception e) {
                    // On a parse failure the message is filled by HttpUtil.httpClientExceptionMsg
                    // instead and still sent, so handleMessage still dismisses the loading dialog.
                    HttpUtil.httpClientExceptionMsg(getApplicationContext(), message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(final JSONObject result) {
                super.errorCallBack(result);
                // The error path does not go through mHandler, so the dialog has to be dismissed
                // here directly.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void setTurnRule() {
        // Saving is refused with a toast while any area-restricted rule has no selected area.
        if (CheckDataIsCanSave()) {
            loadingDialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("storeId", mStoreId);
            map.put("settingId", mSettingId);
            // Sends the whole list, including rules with isArea 0 whose selections the toggle
            // cleared.
            map.put("appSaveTransferAreaList", mStoreTurnRules);

            HttpUtil.post(getApplicationContext(), HttpURL.saveTransferAreaSettingByStoreId, JsonUitls.parameters(getApplicationContext(), map), new ResultCallback() {
                @Override
                public void successCallBack(final JSONObject result) {
                    // The success text travels as the message obj; handleMessage toasts it and
                    // closes the screen.
                    mHandler.obtainMessage(WHAT_SET_SUCCESS, getString(R.string.network_finish)).sendToTarget();
                }

                @Override
                public void errorCallBack(final JSONObject result) {
                    super.errorCallBack(result);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            LogOut.showToast(getApplicationContext(), getString(R.string.turn_no_set_range_des));
        }

    }

    /**
     * 数据更新
     */
    private void updateDate(StoreTurnRange rangeData) {
        // Only the first rule with the same sort is updated, and only its area list is replaced,
        // so its isArea flag keeps the value set on this screen; if no sort matches, nothing
        // changes but the list is still redrawn.
        for (StoreTurnRange range : mStoreTurnRules) {
            if (range.getSort() == rangeData.getSort()) {
                range.setTransferAreaSettingByStoreIdList(rangeData.getTransferAreaSettingByStoreIdList());
                break;
            }
        }
        mTurnRuleAdapter.notifyDataSetChanged();
    }

    /**
     * 校验是否满足提交条件
     */
    private boolean CheckDataIsCanSave() {
        // Example: with isArea values 1, 0, 1, saving passes only if the first and third rules
        // each have a selected area; the second is never checked. An empty list passes.
        for (StoreTurnRange range : mStoreTurnRules) {
            if (range.getIsArea() == 1) {
                if (!hasSelected(range)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 选中校验
     */
    private boolean hasSelected(StoreTurnRange rangeData) {
        List<StoreTurnRange.StoreTurnAreaSetting> list = rangeData.getTransferAreaSettingByStoreIdList();
        // A null or empty area list counts as having no selection.
        if (list != null && list.size() > 0) {
            for (StoreTurnRange.StoreTurnAreaSetting setting : list) {
                if (setting.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Gson gson = new Gson();
        String newData = gson.toJson(mStoreTurnRules);
        // Compares JSON strings, so switching a rule off and on again still counts as a change if
        // it had selected areas, because switching off cleared them.
        if (!StringUtils.isBlank(mOldData) && !mOldData.equals(newData)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(TurnManageSettingActivity.this);
            builder.setTitle(getString(R.string.whether_to_return));
            builder.setMessage(getString(R.string.tips_back_while_modify_info));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
            // Not cancelable, so only its two buttons close it.
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * Created on the main thread during construction of the activity, so handleMessage runs there
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case WHAT_GET_SUCCESS:
                    List<StoreTurnRange> rules = (List<StoreTurnRange>) message.obj;
                    // Cleared before refilling so a reload replaces the rows; a null data list
                    // leaves the screen empty.
                    mStoreTurnRules.clear();
                    if (rules != null) {
                        mStoreTurnRules.addAll(rules);
                    }
                    btnKeep.setVisibility(mStoreTurnRules.size() > 0 ? View.VISIBLE : View.GONE);
                    mTurnRuleAdapter.notifyDataSetChanged();
                    break;
                case WHAT_SET_SUCCESS:
                    LogOut.showToast(getApplicationContext(), (String) message.obj);
                    finish();
                    break;
            }
            // Dismissed after every message, including the one built after a parse failure.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
}

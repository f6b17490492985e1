/*
 * Lists a store's order-transfer rules and opens a rule's settings screen on tap. onCreate builds
 * the views, reads the "storeId" extra (0 if absent) and posts getTransferSettingByStoreId. Gson
 * parses the reply into a list of StoreTurnRule, and mHandler uses it to refill mStoreAssignRules
 * in place and refresh TurnRuleTimeAdapter. A tap starts TurnManageSettingActivity with the store
 * id and the rule's settingId. initView must run before initData and initListener, because they
 * use the dialog, adapter and back button it creates.
 */
package com.bravovio.horseman.module.storeManage;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TurnRuleTimeAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreTurnRule;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TurnManageActivity extends BaseActivity {


    private ImageView btnBack;

    /**
     * RV
     */
    private TurnRuleTimeAdapter mTurnRuleAdapter;

    /**
     * 转单规则列表
     */
    private List<StoreTurnRule> mStoreAssignRules = new ArrayList<>();

    /**
     * 请求转单规则信息
     */
    private final int WHAT_GET_SUCCESS = 1;
    private LoadingProgressDialog loadingDialog;

    //查询参数
    private int mStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 无标题
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**
         * 强制竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /**
         * 屏幕常亮
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 设置页面
         */
        setContentView(R.layout.activity_turn_manage);
        //findViews
        initView();
        //initData
        initData();
        //init Listener
        initListener();
    }


    @Override
    protected void onDestroy() {
        // Closes the dialog and drops queued replies so a late success does not touch the list
        // after destruction.
        super.onDestroy();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mTurnRuleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter wraps this same list, so the position indexes mStoreAssignRules
                // directly.
                StoreTurnRule storeTurnRule = mStoreAssignRules.get(position);
                Intent intent = new Intent(TurnManageActivity.this, TurnManageSettingActivity.class);
                intent.putExtra("storeId", mStoreId);
                intent.putExtra("settingId", storeTurnRule.getSettingId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // An absent extra gives 0, which is still sent in the request.
        mStoreId = getIntent().getIntExtra("storeId", 0);
        getTurnRule(mStoreId);
    }

    private void initView() {
        RecyclerView rvTurnRule = (RecyclerView) findViewById(R.id.recyclerview);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        rvTurnRule.setHasFixedSize(true);
        rvTurnRule.setFocusableInTouchMode(false);
        rvTurnRule.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given mStoreAssignRules itself, so the handler refills that list rather
        // than replacing it.
        mTurnRuleAdapter = new TurnRuleTimeAdapter(mStoreAssignRules);
        rvTurnRule.setAdapter(mTurnRuleAdapter);
        // Inflated without a parent. The adapter shows it whenever the list is empty, such as
        // before the reply arrives or when no rules come back.
        View view = LayoutInflater.from(this).inflate(R.layout.include_no_data, null);
        mTurnRuleAdapter.setEmptyView(view);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a successful parse touches the list. Null data leaves the list empty, so the
            // empty view appears.
            if (msg.what == WHAT_GET_SUCCESS) {
                List<StoreTurnRule> list = (List<StoreTurnRule>) msg.obj;
                mStoreAssignRules.clear();
                if (list != null) {
                    mStoreAssignRules.addAll(list);
                }
                mTurnRuleAdapter.notifyDataSetChanged();
            }

            // Every message, success or not, closes the loading dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };



    private void getTurnRule(int storeId) {
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("storeId", mStoreId);

        HttpUtil.post(getApplicationContext(), HttpURL.getTransferSettingByStoreId,
                JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        Message msg = mHandler.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic List<StoreTurnRule> type, which a
                            // plain Class argument would lose to erasure. With it, Gson builds
                            // StoreTurnRule objects rather than maps.
                            ResultNewBean<List<StoreTurnRule>> bean = gson.fromJson(result.toString(),
                                    new TypeToken<ResultNewBean<List<StoreTurnRule>>>() {
                                    }.getType());
                            msg.what = WHAT_GET_SUCCESS;
                            msg.obj = bean.getData();
                        } catch (Exception e) {
                            // On a parse failure, msg is handed to HttpUtil.httpClientExceptionMsg
                            // and still sent, so the handler at least closes the dialog.
                            HttpUtil.httpClientExceptionMsg(getApplicationContext(), msg);
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // This path posts nothing to mHandler, so the dialog is closed here
                        // directly.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

}

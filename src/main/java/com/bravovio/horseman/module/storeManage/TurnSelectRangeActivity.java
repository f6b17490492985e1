/*
 * Shows the area settings of one rule, passed in as a serialized StoreTurnRange extra, and returns
 * that rule with the area list as the adapter left it. initData copies the rule's areas into
 * mSettingList, and initView then gives that list to the adapter, so initData must run first. Both
 * the back button and the system back put mSettingList back onto the rule and finish with
 * RESULT_OK, so the calling screen applies the result on either path.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TurnRuleRangeAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.StoreTurnRange;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择转单区域范围
 */

public class TurnSelectRangeActivity extends BaseActivity {

    private TurnRuleRangeAdapter mTurnRangeAdapter;

    private ImageView btnBack;

    /**
     * Kept apart from mRangeData so the adapter works on it; it is written back into the rule only
     * when leaving.
     */
    private List<StoreTurnRange.StoreTurnAreaSetting> mSettingList = new ArrayList<>();

    private StoreTurnRange mRangeData;

    /**
     * Must match the "StoreTurnRange" key the calling screen uses both to send and to read the
     * rule.
     */
    public static final String STORE_TURN_RANGE = "StoreTurnRange";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_turn_range);

        // Runs before initView because the adapter is created on mSettingList, which initData
        // fills.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        mRangeData = (StoreTurnRange) getIntent().getSerializableExtra("StoreTurnRange");
        // A missing extra or a null area list leaves mSettingList empty, so the empty view is
        // shown.
        if (mRangeData != null && mRangeData.getTransferAreaSettingByStoreIdList() != null) {
            mSettingList.addAll(mRangeData.getTransferAreaSettingByStoreIdList());
        }

    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        btnBack = findViewById(R.id.btn_back);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTurnRangeAdapter = new TurnRuleRangeAdapter(mSettingList);
        recyclerView.setAdapter(mTurnRangeAdapter);

        //设置空视图
        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_no_data, null);
        mTurnRangeAdapter.setEmptyView(emptyView);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                if (mRangeData != null) {
                    mRangeData.setTransferAreaSettingByStoreIdList(mSettingList);
                }
                // mRangeData is null when the extra was missing; the caller checks for null and
                // then changes nothing.
                data.putExtra(STORE_TURN_RANGE, mRangeData);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same result as the back button, so leaving by either route keeps the changes.
        Intent data = new Intent();
        if (mRangeData != null) {
            mRangeData.setTransferAreaSettingByStoreIdList(mSettingList);
        }
        data.putExtra(STORE_TURN_RANGE, mRangeData);
        setResult(RESULT_OK, data);
        finish();
    }
}

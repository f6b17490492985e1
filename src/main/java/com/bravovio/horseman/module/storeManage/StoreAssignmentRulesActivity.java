/*
 * Shows a store's general assignment rules and its weekday-specific special rules, and opens the
 * screens that edit them. onCreate maps the assign_rules string array to ids starting at 1 and
 * sets up two RecyclerViews built over generalRules, specialGroups and that map. onResume calls
 * getAssignRule every time, and showRules refills the same list objects in place and then notifies
 * both adapters. Special rules are grouped by weekday, one group per adapter item. Both the add
 * path through selectWeeks and the edit callback end in toSpecialRules, which passes storeId and
 * the chosen weekdays as JSON, plus the group's rules as JSON only when editing.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.AssignmentRulesAdapter;
import com.bravovio.horseman.adapter.StoreAssignmentRulesAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.bean.WeekBean;
import com.bravovio.horseman.bean.request.AssignRuleBean;
import com.bravovio.horseman.bean.request.GetAssignRuleReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.WeekDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 门店指派规则总览：通用时段规则（编辑进入 AssignmentRulesActivity）与按星期设置的特殊时段规则
 * （添加或编辑进入 SpecialAssignmentRulesActivity）。每次回到本页都重新读取规则。
 */
public class StoreAssignmentRulesActivity extends BaseActivity {
    private final String TAG = "StoreAssignmentRulesActivity";
    private ImageView btnBack;
    private TextView btnEditGeneral;
    private View emptyGeneral;
    private RecyclerView rvGeneral, rvSpecial;
    private LoadingProgressDialog loadingDialog;
    private int storeId;

    /**
     * Sorted by start time after each load.
     */
    private List<StoreAssignRule> generalRules = new ArrayList<>();
    /**
     * Each inner list holds the special rules of one weekday and is never empty, since a group is
     * created only when a rule is added to it; groups are ordered by weekday number, and callers
     * read group.get(0) to get the weekday.
     */
    private List<List<StoreAssignRule>> specialGroups = new ArrayList<>();
    /**
     * Key i + 1 maps to element i of assign_rules, so the rule ids start at 1.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    private AssignmentRulesAdapter generalAdapter;
    private StoreAssignmentRulesAdapter specialAdapter;

    /**
     * Orders rules by their numeric start time, earliest first, for both the general list and each
     * weekday group.
     */
    private Comparator<StoreAssignRule> mComparator = new Comparator<StoreAssignRule>() {
        @Override
        public int compare(StoreAssignRule o1, StoreAssignRule o2) {
            return Long.compare(o1.getStartTime(), o2.getStartTime());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_store_assignment_rules);
        storeId = getIntent().getIntExtra("storeId", 0);
        String[] assignRuleArrays = getResources().getStringArray(R.array.assign_rules);
        for (int i = 0; i < assignRuleArrays.length; i++) { // 规则编号从 1 开始
            assignRules.put(i + 1, assignRuleArrays[i]);
        }
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first load happens here, and it runs
        // again each time an editing screen returns.
        super.onResume();
        // 从编辑页返回后刷新
        getAssignRule();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnEditGeneral = findViewById(R.id.btn_edit_general);
        emptyGeneral = findViewById(R.id.empty_general);
        rvGeneral = findViewById(R.id.rv_general);
        rvSpecial = findViewById(R.id.rv_special);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        rvGeneral.setLayoutManager(new LinearLayoutManager(this));
        rvGeneral.setNestedScrollingEnabled(false);
        generalAdapter = new AssignmentRulesAdapter(this, generalRules);
        rvGeneral.setAdapter(generalAdapter);

        rvSpecial.setLayoutManager(new LinearLayoutManager(this));
        rvSpecial.setNestedScrollingEnabled(false);
        specialAdapter = new StoreAssignmentRulesAdapter(this, specialGroups, assignRules);
        rvSpecial.setAdapter(specialAdapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnEditGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreAssignmentRulesActivity.this, AssignmentRulesActivity.class);
                intent.putExtra("storeId", storeId);
                startActivity(intent);
            }
        });
        // This must run after initView has created specialAdapter, or it would be called on null.
        specialAdapter.setItemClickListener(new StoreAssignmentRulesAdapter.ItemClickListener() {
            @Override
            public void onAddClick() {
                selectWeeks();
            }

            @Override
            public void onEditClick(int position) {
                // In edit mode only the group's own weekday is offered, already marked selected
                // (true), and the group's rules go along as JSON.
                List<StoreAssignRule> rules = specialGroups.get(position);
                int weekly = rules.get(0).getWeekly();
                List<WeekBean> weeks = new ArrayList<>();
                weeks.add(new WeekBean(specialAdapter.getWeekName(weekly), weekly, true));
                toSpecialRules(new Gson().toJson(rules), weeks);
            }
        });
    }

    /**
     * 只列出还没有特殊规则的日期；选好后进入添加模式
     */
    private void selectWeeks() {
        // Checks weekdays 1 through 7 and offers only those that have no group yet, so the add
        // flow cannot create a second group for a weekday.
        List<WeekBean> weeks = new ArrayList<>();
        for (int weekly = 1; weekly <= 7; weekly++) {
            boolean used = false;
            for (List<StoreAssignRule> group : specialGroups) {
                if (group.get(0).getWeekly() == weekly) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                weeks.add(new WeekBean(specialAdapter.getWeekName(weekly), weekly, false));
            }
        }
        // When all seven weekdays already have rules, a toast is shown and no dialog opens.
        if (weeks.isEmpty()) {
            LogOut.showToast(this, R.string.sb_all_weeks_have_special_rules);
            return;
        }
        new WeekDialog(this, weeks, new WeekDialog.onWeekClickListener() {
            @Override
            public void onActionClick(List<WeekBean> keepList) {
                // A null changeList selects add mode in toSpecialRules.
                toSpecialRules(null, keepList);
            }
        }).show();
    }

    /**
     * changeList 为空时是添加模式
     */
    private void toSpecialRules(String changeList, List<WeekBean> weeks) {
        Intent intent = new Intent(this, SpecialAssignmentRulesActivity.class);
        intent.putExtra("storeId", storeId);
        // The extra is omitted entirely in add mode, so the receiving screen can tell the two
        // modes apart by its absence.
        if (changeList != null) {
            intent.putExtra("changeList", changeList);
        }
        intent.putExtra("list", new Gson().toJson(weeks));
        startActivity(intent);
    }

    private void getAssignRule() {
        // The dialog is shown on every resume and closed on success or error.
        loadingDialog.show();
        GetAssignRuleReq req = new GetAssignRuleReq();
        req.setStoreId(storeId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_ASSIGN_RULE, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    // A parse failure or a null bean is caught, logged and shown as a toast, and
                    // the previous lists stay on screen.
                    AssignRuleBean bean = new Gson().fromJson(response.toString(), AssignRuleBean.class);
                    showRules(bean.getData());
                } catch (Exception e) {
                    LogOut.showLog(TAG, "getAssignRule: " + e.getMessage());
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

    /**
     * Clears both lists before refilling them, so a null data object, or null sub-lists, leave the
     * screen empty rather than stale.
     */
    private void showRules(AssignRuleBean.AssignRuleData data) {
        generalRules.clear();
        specialGroups.clear();
        if (data != null) {
            if (data.getStoreAssignRuleList() != null) {
                generalRules.addAll(data.getStoreAssignRuleList());
                Collections.sort(generalRules, mComparator);
            }
            if (data.getSpecialAssignRuleData() != null) {
                // 按星期分组，星期按编号排序，组内按开始时间排序
                TreeMap<Integer, List<StoreAssignRule>> byWeek = new TreeMap<>();
                // Rules whose weekly values arrive as 3, 1, 3 become two groups, [1] and [3, 3];
                // the TreeMap returns its keys in ascending order, so the groups come out in
                // weekday order.
                for (StoreAssignRule rule : data.getSpecialAssignRuleData()) {
                    List<StoreAssignRule> group = byWeek.get(rule.getWeekly());
                    if (group == null) {
                        group = new ArrayList<>();
                        byWeek.put(rule.getWeekly(), group);
                    }
                    group.add(rule);
                }
                for (List<StoreAssignRule> group : byWeek.values()) {
                    Collections.sort(group, mComparator);
                    specialGroups.add(group);
                }
            }
        }
        // Only the general section has an empty placeholder; an empty special list just shows no
        // groups.
        emptyGeneral.setVisibility(generalRules.isEmpty() ? View.VISIBLE : View.GONE);
        generalAdapter.notifyDataSetChanged();
        specialAdapter.notifyDataSetChanged();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

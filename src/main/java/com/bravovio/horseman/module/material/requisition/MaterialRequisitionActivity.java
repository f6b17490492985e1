/*
 * Builds and submits a material application: the user picks an application type, an approving
 * rider, and one or more material rows with counts, then saves. On start the approver list is
 * fetched. Choosing an approver (the first by default) fills the approver fields of the shared
 * MaterialApplyReq and fetches that approver's warehouse materials for the current type. Those
 * materials feed the per-row material picker. Changing the type or the approver resets the rows to
 * one blank row, because earlier picks may not exist in the new material list. A single
 * CommonPickerView serves every picker, so each click installs its own SelectedListener just
 * before showing it.
 */
package com.bravovio.horseman.module.material.requisition;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.ApplyMaterialListAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.Approver;
import com.bravovio.horseman.bean.ApproverListBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.MaterialSelectBean;
import com.bravovio.horseman.bean.MaterialSelectedListBean;
import com.bravovio.horseman.bean.request.MaterialApplyReq;
import com.bravovio.horseman.bean.request.MaterialListBean;
import com.bravovio.horseman.bean.request.MaterialListBeanReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaterialRequisitionActivity extends BaseActivity {

    private TextView textTitle, valueApplicationType, btnSave, btnAddItem, masterRiderName;
    private ImageView btnBack;
    private ApplyMaterialListAdapter applyMaterialListAdapter;
    private LinearLayout itemSelectMasterRider, itemSelectApplicationType;
    private  ListView lv;
    private CommonPickerView commonPickerView;
    /**
     * Rows of the form, backing the adapter. The list is mutated in place and each change is
     * followed by notifyDataSetChanged; after validation it becomes the request's stocks.
     */
    private List<MaterialListBean> materialListBeans;
    /**
     * Fixed type choices whose ids 0, 1 and 2 are the apply-type values sent with the request.
     */
    private List<CommonPickerBean> applicationType;
    /**
     * Materials the current warehouse offers for the current type, after filtering.
     * selectMaterialList holds one picker entry per element, in the same order.
     */
    private List<MaterialSelectBean> selectMaterialBeans;
    /**
     * In these picker entries, an entry's id is its index into approverList or
     * selectMaterialBeans, not a server id.
     */
    private List<CommonPickerBean> selectApproverList, selectMaterialList;
    private LoadingProgressDialog loadingProgressDialog;
    private List<Approver> approverList;
    /**
     * Index into both approverList and selectApproverList; reset to 0 each time approvers are
     * loaded.
     */
    private int selectedApproverPosition;//选择主管位置
    /**
     * Request assembled across the screen: the type from the type picker, approver fields from
     * setApproverParameter, and stocks from checkApply.
     */
    private MaterialApplyReq materialApplyReq;

    /**
     * initView must run first because initData and initListener use its views, dialog and picker.
     * initListener comes last because it attaches to the adapter created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_material_requisition);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        itemSelectApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a type reloads the materials, because type 0 lists only status-1 items
                // while other types list all of them.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean commonPickerBean, int position) {
                        materialApplyReq.setApplyType(commonPickerBean.id);
                        valueApplicationType.setText(commonPickerBean.name);
                        initApplyListAndSelectMaterial();
                    }
                });
                // The current apply type doubles as the preselected index, which works because
                // each type id equals its position in applicationType.
                commonPickerView.ShowDialog(applicationType,materialApplyReq.getApplyType());
            }
        });

        itemSelectMasterRider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有主管列表再次选择使用本地数据
                if (!selectApproverList.isEmpty()){
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean commonPickerBean, int position) {
                            selectedApproverPosition = commonPickerBean.id;//记住主管位置
                            setMasterRider(approverList.get(selectedApproverPosition));
                            // The new approver may use a different warehouse, so rows reset to one
                            // blank row; setMasterRider has already started the new material
                            // request.
                            materialListBeans.clear();
                            materialListBeans.add(new MaterialListBean());
                            applyMaterialListAdapter.notifyDataSetChanged();
                        }
                    });
                    commonPickerView.ShowDialog(selectApproverList,selectedApproverPosition);
                }else {
                    //重新调用接口获取
                    getApproverList();
                }
            }
        });

        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank row; rows are not checked until save.
                materialListBeans.add(new MaterialListBean());
                applyMaterialListAdapter.notifyDataSetChanged();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkApply returns true when the form is invalid, having already shown its own
                // toast.
                if (checkApply()){
                    return;
                }
                reqApplyMaterial();
            }
        });

        applyMaterialListAdapter.setItemClickListener(new ApplyMaterialListAdapter.ItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Any row can be removed, including the last, which leaves zero rows; checkApply
                // lets that through.
                materialListBeans.remove(position);
                applyMaterialListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectMaterial(int position) {
               if (!selectMaterialList.isEmpty()){
                   //要做闭包
                   MaterialListBean materialListBean =  materialListBeans.get(position);
                   // The tapped row object was captured above, so the result lands on that row.
                   // The callback's own position argument shadows the row position and is the
                   // picker index.
                   commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                       @Override
                       public void onSelected(CommonPickerBean commonPickerBean, int position) {
                           // commonPickerBean.id indexes selectMaterialBeans, valid because both
                           // lists are rebuilt together in getSelectMaterialList.
                           MaterialSelectBean materialSelectBean = selectMaterialBeans.get(commonPickerBean.id);
                           materialListBean.setMaterialId(materialSelectBean.getMaterialId());
                           materialListBean.setMaterialName(materialSelectBean.getName());
                           materialListBean.setMaterialStockId(materialSelectBean.getMaterialStockId());
                           materialListBean.setMaterialListPosition(position);//记住填充物料位置
                           //填充材料名称， 封装参数
                           applyMaterialListAdapter.notifyDataSetChanged();
                       }
                   });
                   // The row's stored picker index preselects its previous choice when the picker
                   // is reopened.
                   commonPickerView.ShowDialog(selectMaterialList,materialListBean.getMaterialListPosition());
               }else {
                   // With no materials, the toast separates two cases: no approver loaded, so no
                   // warehouse was queried, versus a warehouse with nothing to offer.
                   if (selectApproverList == null||selectApproverList.size() == 0){
                       LogOut.showToast(getApplicationContext(),getString(R.string.select_your_rider));
                   }else {
                       LogOut.showToast(getApplicationContext(),getString(R.string.no_application_materials));
                   }
               }
            }
        });
    }

    /**
     * Returns true at the first problem, showing its toast, and false only when every row passes.
     * Example: rows with counts 2 and 0 stop at the second row with the positive-integer toast. An
     * empty row list passes the loop and reaches setStocks.
     */
    private boolean checkApply() {
        //-1 表示未选择
        if (materialApplyReq.getApproverId() == -1){
            LogOut.showToast(getApplicationContext(),getString(R.string.select_your_rider));
            return true;
        }
        for (MaterialListBean materialListBean : materialListBeans){
            if (materialListBean.getMaterialId() == -1){
                LogOut.showToast(getApplicationContext(),getString(R.string.select_application_materials));
                return true;
            }
            if (materialListBean.getApplyCount() == null || materialListBean.getApplyCount() < 1){
                LogOut.showToast(getApplicationContext(),getString(R.string.applications_positive_integers));
                return true;
            }
        }
        materialApplyReq.setStocks(materialListBeans);
        return false;
    }

    //提交申请
    private void reqApplyMaterial() {
        // The dialog is closed on both outcomes. Success also returns RESULT_OK to the caller and
        // finishes the screen.
        loadingProgressDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.MATERIAL_APPLY_REQ, JsonUitls.parameters(getApplication(), materialApplyReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoading();
                LogOut.showToast(getApplicationContext(),getString(R.string.application_approved));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * Resets rows to one blank row and refetches materials for the selected approver's warehouse
     * under the new apply type. With no approvers loaded it only shows a toast.
     */
    private void initApplyListAndSelectMaterial(){
        materialListBeans.clear();
        materialListBeans.add(new MaterialListBean());
        applyMaterialListAdapter.notifyDataSetChanged();
        if (approverList == null || approverList.isEmpty()){
            LogOut.showToast(getApplicationContext(),getString(R.string.no_approval_rider));
        }else {
            getSelectMaterialList(approverList.get(selectedApproverPosition).getWarehouseId());
        }
    }

    /**
     * Seeds the three type choices with type 0 as the default, starts loading approvers, then
     * builds the one-row list and its adapter.
     */
    private void initData() {
        materialApplyReq = new MaterialApplyReq();
        selectMaterialList = new ArrayList<>();
        selectApproverList = new ArrayList<>();
        selectMaterialBeans = new ArrayList<>();
        applicationType = new ArrayList<>();
        CommonPickerBean commonPickerBean = new CommonPickerBean();
        commonPickerBean.name = getString(R.string.material_requisition);
        commonPickerBean.id = 0;
        CommonPickerBean scraBean = new CommonPickerBean();
        scraBean.name = getString(R.string.application_scrap);
        scraBean.id = 1;
        CommonPickerBean withDrawBean = new CommonPickerBean();
        withDrawBean.name = getString(R.string.application_withdraw);
        withDrawBean.id = 2;
        applicationType.add(commonPickerBean);
        applicationType.add(scraBean);
        applicationType.add(withDrawBean);
        valueApplicationType.setText(commonPickerBean.name);
        materialApplyReq.setApplyType(commonPickerBean.id);
        // The approver callback goes on to fetch materials, which read the apply type set just
        // above.
        getApproverList();

        materialListBeans = new ArrayList<>();
        materialListBeans.add(new MaterialListBean());
        applyMaterialListAdapter = new ApplyMaterialListAdapter(materialListBeans);
        lv.setAdapter(applyMaterialListAdapter);
    }
    /**
     * Loads approvers from one of two endpoints chosen by horseman role, where role 1 uses
     * GET_APPROVER_LIST_NEW. It rebuilds the picker entries and selects the first approver.
     */
    private void getApproverList() {
        loadingProgressDialog.show();
        int horsemanRole = AccountInfoManager.getHorsemanRole();//骑手角色
        String getMasterGroupUlt = HttpURL.GET_APPROVER_LIST;//获取主管地址
        if (horsemanRole == 1){
            getMasterGroupUlt = HttpURL.GET_APPROVER_LIST_NEW;
        }
        HttpUtil.post(getApplicationContext(), getMasterGroupUlt, JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                ApproverListBean approverListBean = new Gson().fromJson(result.toString(), ApproverListBean.class);
                approverList = approverListBean.getData();
                // On an empty or missing list the dialog is closed here. Otherwise it stays up and
                // is closed by the material request that setMasterRider starts.
                if (approverList == null || approverList.isEmpty()){
                    LogOut.showToast(getApplicationContext(),getString(R.string.no_approval_rider));
                    closeLoading();
                    return;
                }
                selectApproverList.clear();
                for (int i = 0; i < approverList.size(); i++) {
                    CommonPickerBean commonPickerBean = new CommonPickerBean();
                    commonPickerBean.name = approverList.get(i).getHorsemanName();
                    // The id is the list index, which the approver picker's callback uses to look
                    // up approverList.
                    commonPickerBean.id = i;
                    selectApproverList.add(commonPickerBean);
                }
                selectedApproverPosition = 0;//默认选择第一个主管
                setMasterRider(approverList.get(selectedApproverPosition));
            }
            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * 设置选择主管
     * @param approver
     */
    private void setMasterRider(Approver approver){
        // Display, request fields and material fetch are updated together, so the material picker
        // always matches the approver in the request.
        masterRiderName.setText(approver.getHorsemanName());
        setApproverParameter(approver);//设置选择审批人参数
        getSelectMaterialList(approver.getWarehouseId());
    }

    /**
     * 设置审批人填充实体
     * @param approver
     */
    private void setApproverParameter(Approver approver){
        materialApplyReq.setApproverId(approver.getHorsemanId());
        materialApplyReq.setApproverName(approver.getHorsemanName());
        materialApplyReq.setApproverWarehouseId(approver.getWarehouseId());
        materialApplyReq.setApproverWarehouseName(approver.getWarehouseName());
    }

    /**
     * 获取仓库可选物料列表
     * @param warehouseId
     */
    private void getSelectMaterialList(int warehouseId) {
        // Asks for this warehouse's materials under the current apply type. Success always ends by
        // closing the dialog.
        loadingProgressDialog.show();
        MaterialListBeanReq materialListBeanReq = new MaterialListBeanReq();
        materialListBeanReq.setApplyType(materialApplyReq.getApplyType());
        materialListBeanReq.setWarehouseId(warehouseId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_Material_LIST, JsonUitls.parameters(getApplicationContext(), materialListBeanReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                MaterialSelectedListBean materialSelectedListBean= new Gson().fromJson(result.toString(), MaterialSelectedListBean.class);
                List<MaterialSelectBean> materialSelectBeans = materialSelectedListBean.getMaterialSelectBeans();
                // Both lists are cleared and rebuilt together so picker ids stay valid indexes.
                // When nothing passes, both stay empty, so onSelectMaterial shows a toast instead
                // of a picker.
                selectMaterialBeans.clear();
                selectMaterialList.clear();
                if (!materialSelectBeans.isEmpty()){//有选择品则判断，无不过滤
                    //申领只取状态为1的，其它类型取全部
                    if (materialApplyReq.getApplyType() == 0){
                        for (MaterialSelectBean materialSelectBean : materialSelectBeans){
                            // Example: for type 0 with statuses 1, 0, 1, only the first and third
                            // are kept, and they become indexes 0 and 1.
                            if (materialSelectBean.getStatus() == 1){
                                selectMaterialBeans.add(materialSelectBean);
                            }
                        }
                    }else {
                        selectMaterialBeans.addAll(materialSelectBeans);
                    }

                    if (selectMaterialBeans.isEmpty()){
                        LogOut.showToast(getApplicationContext(),getString(R.string.no_application_materials));
                    }else {
                        for (int i = 0; i <selectMaterialBeans.size(); i++) {
                            CommonPickerBean commonPickerBean = new CommonPickerBean();
                            commonPickerBean.name = selectMaterialBeans.get(i).getName();
                            commonPickerBean.id = i;
                            selectMaterialList.add(commonPickerBean);
                        }
                    }
                }else {
                    LogOut.showToast(getApplicationContext(),getString(R.string.no_application_materials));
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    private void initView() {
        btnAddItem = (TextView) findViewById(R.id.btn_add_item);
        lv = (ListView) findViewById(R.id.lv);
        itemSelectMasterRider = (LinearLayout) findViewById(R.id.item_select_master_rider);
        masterRiderName = (TextView) findViewById(R.id.master_rider_name);
        itemSelectApplicationType = (LinearLayout) findViewById(R.id.item_select_application_type);
        valueApplicationType = (TextView) findViewById(R.id.value_application_type);
        btnSave = (TextView) findViewById(R.id.btn_save);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
        // An empty header view is added here, before initData sets the adapter, as older ListView
        // versions require.
        lv.addHeaderView(new View(getApplicationContext()));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing, since one left open when its activity is destroyed
        // causes a leaked-window error.
        closeLoading();
    }
    /**
     * Checks for both a null dialog and one already dismissed, so every callback and onDestroy can
     * call it unconditionally.
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, if a focused EditText was not hit, the keyboard is hidden and focus
        // cleared. The event still goes to super, so the tapped view handles it normally.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its on-window rectangle,
     * with edges counting as outside. Example: left 100, top 300, width 200 and height 50 give
     * right 300 and bottom 350. A tap at (150, 320) returns false; one at (150, 400) returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}

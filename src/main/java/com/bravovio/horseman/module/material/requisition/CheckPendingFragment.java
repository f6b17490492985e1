/*
 * Shows the material applications still waiting for review, and lets the user narrow them by
 * application type. When the view is created, it binds the widgets, builds the shared request with
 * query type 0 and runs the first fetch. Only then are listeners attached, because they use the
 * adapter and picker made in those steps. Each fetch posts the shared request to the material list
 * endpoint and fills the adapter. When there is a parent fragment, the fetch also reports the row
 * count to the parent's first tab. Tapping a row opens the detail screen for that application.
 */
package com.bravovio.horseman.module.material.requisition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.MaterialRequisitionLvAdapter;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.MaterialApplicationBean;
import com.bravovio.horseman.bean.MaterialApplicationListBean;
import com.bravovio.horseman.bean.request.ListMaterialApplyReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckPendingFragment extends Fragment {
    /**
     * Extra key under which the tapped row's application id is passed to the detail activity.
     */
    public static final String APPLICATION_ID = "applicationId";

    private LoadingProgressDialog loadingProgressDialog;
    private ListView lv;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private LinearLayout itemApplicationType;
    private TextView valueApplicationType;


    private CommonPickerView commonPickerView;
    /**
     * Index into applicationTypeBeans of the current type choice. It is handed back to the picker
     * so the picker reopens on that entry, and it starts at 0, the "all" entry.
     */
    private int selectedPosition;

    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;

    /**
     * Picker entries for the type filter, in display order. Index 0 is "all" with id 0; ids 1 to 3
     * are turned into request codes by the selection listener.
     */
    private List<CommonPickerBean> applicationTypeBeans = new ArrayList<>();


    /**
     * A single request object reused for every fetch, so filter changes written into it carry over
     * to later calls.
     */
    private ListMaterialApplyReq listMaterialApplyReq;


    /**
     * The four entries are added in id order, so each entry's position equals its id: position 2
     * holds id 2.
     */
    public CheckPendingFragment() {
        CommonPickerBean pickerBean;
        pickerBean = new CommonPickerBean();
        pickerBean.name = UIUtils.getString(R.string.all);
        pickerBean.id=0;

        CommonPickerBean pickerBean1 = new CommonPickerBean();
        pickerBean1.name = UIUtils.getString(R.string.material_requisition);
        pickerBean1.id=1;

        CommonPickerBean pickerBean2 = new CommonPickerBean();
        pickerBean2.name = UIUtils.getString(R.string.application_scrap);
        pickerBean2.id=2;

        CommonPickerBean pickerBean3 = new CommonPickerBean();
        pickerBean3.name = UIUtils.getString(R.string.application_withdraw);
        pickerBean3.id=3;


        applicationTypeBeans.add(pickerBean);
        applicationTypeBeans.add(pickerBean1);
        applicationTypeBeans.add(pickerBean2);
        applicationTypeBeans.add(pickerBean3);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_pending, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

        // Each tap installs the selection listener first and then opens the picker on the current
        // position.
        itemApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int pos) {
                        selectedPosition = pos;
                        valueApplicationType.setText(bean.name);

                        // The picker id maps to a type code one lower: requisition 1 sends "0",
                        // scrap 2 sends "1", withdraw 3 sends "2". "All" (id 0) matches no branch
                        // and leaves the type null, as initData sets it for the unfiltered list.
                        String selectedId=null;
                        if (bean.id==1){
                            selectedId="0";
                        }else if (bean.id==2){
                            selectedId="1";
                        }else if (bean.id==3){
                            selectedId="2";
                        }

                        listMaterialApplyReq.setApplyType(selectedId);

                        // Picking a type refetches at once, with no separate query step.
                        getMaterialApplyBeans();

                    }
                });
                commonPickerView.ShowDialog(applicationTypeBeans, selectedPosition);
            }
        });

        // Only the application id is passed to the detail screen; the row position is not used.
        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, int applicationId) {
                Intent intent = new Intent(getActivity(), MaterialRequisitionDetailActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                startActivity(intent);
            }
        });

    }

    private void initData() {

        // Start on "all", so the label and the position both point at entry 0, in step with the
        // null apply type set below.
        selectedPosition = 0;

        valueApplicationType.setText(applicationTypeBeans.get(0).name);

        // The adapter is attached before the first fetch, so the success callback has an adapter
        // to update.
        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(0, null);
        lv.setAdapter(materialRequisitionLvAdapter);

        listMaterialApplyReq = new ListMaterialApplyReq();
        // Query type 0 is what this list sends, against 1 in the checked list. Approval status and
        // type start unset.
        listMaterialApplyReq.setQueryType(0);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);

        getMaterialApplyBeans();
    }

    private void getMaterialApplyBeans() {
        // The dialog is shown before the post and closed in both the success and the error
        // callback.
        loadingProgressDialog.show();
        // Request type is reset to 0 before every post, whatever the request held before.
        listMaterialApplyReq.setRequestType(0);
        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL, JsonUitls.parameters(getContext(), listMaterialApplyReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                MaterialApplicationListBean listBean = new Gson().fromJson(response.toString(), MaterialApplicationListBean.class);
                List<MaterialApplicationBean> beans = listBean.getData();
                materialRequisitionLvAdapter.updateMaterialApplicationBeans(beans);
                //代办页面更新
                MaterialRequisitionFragment fatherFrg = (MaterialRequisitionFragment) getParentFragment();
                if (fatherFrg != null) {
                    fatherFrg.setTab1Num(beans.size());
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // The base callback's own error handling runs first, then the dialog is dismissed.
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        lv = view.findViewById(R.id.lv);
        // With the empty view set, the ListView shows the no-data message whenever the adapter has
        // no rows.
        lv.setEmptyView(emptyLl);

        itemApplicationType = view.findViewById(R.id.item_application_type);
        valueApplicationType = view.findViewById(R.id.value_application_type);


        // A blank View is added as a header, so ListView positions are one higher than adapter
        // positions. It is added here, before setAdapter runs in initData.
        lv.addHeaderView(new View(getActivity()));

        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        commonPickerView = new CommonPickerView(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a dialog opened by an unfinished fetch from staying on screen
        // after the view is torn down.
        closeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list with the current filters; the request code is not
        // checked.
        if (resultCode == Activity.RESULT_OK) {
            getMaterialApplyBeans();
        }
    }

    private void closeLoading() {
        // The null and isShowing checks let this run from either callback or from onDestroyView,
        // even when the dialog was never shown.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}

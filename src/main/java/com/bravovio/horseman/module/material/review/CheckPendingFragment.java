/*
 * Shows material applications waiting for review, filtered by application type. The constructor
 * sets four picker entries with ids 0 to 3. onCreateView then binds the views, builds the adapter
 * and the request, loads the list and wires the listeners, in that order, since each step uses
 * fields set by the one before. Every load goes through getMaterialApplyBeans, which posts the
 * shared ListMaterialApplyReq and refreshes the adapter. A type pick or a RESULT_OK activity
 * result reloads with the current filter.
 */
package com.bravovio.horseman.module.material.review;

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

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.MaterialRequisitionLvAdapter;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.MaterialApplicationBean;
import com.bravovio.horseman.bean.MaterialApplicationListBean;
import com.bravovio.horseman.bean.request.ListMaterialApplyReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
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

    public static final String APPLICATION_ID = "applicationId";

    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView lv;
    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;
    private LinearLayout itemApplicationType;
    private TextView valueApplicationType;
    private CommonPickerView commonPickerView;
    /**
     * The list index is the picker position kept in selectedPosition; each entry's id is what
     * onSelected maps to an apply type.
     */
    private List<CommonPickerBean> applicationTypeBeans = new ArrayList<>();
    private ListMaterialApplyReq listMaterialApplyReq;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Picker position of the current type filter, passed back to ShowDialog so the dialog reopens
     * on the last choice.
     */
    private int selectedPosition;

    public CheckPendingFragment() {
        CommonPickerBean cBean1 = new CommonPickerBean();
        cBean1.name = UIUtils.getString(R.string.all);
        cBean1.id = 0;
        CommonPickerBean cBean2 = new CommonPickerBean();
        cBean2.name = UIUtils.getString(R.string.material_requisition);
        cBean2.id = 1;
        CommonPickerBean cBean3 = new CommonPickerBean();
        cBean3.name = UIUtils.getString(R.string.application_scrap);
        cBean3.id = 2;
        CommonPickerBean cBean4 = new CommonPickerBean();
        cBean4.name = UIUtils.getString(R.string.application_withdraw);
        cBean4.id = 3;
        applicationTypeBeans.add(cBean1);
        applicationTypeBeans.add(cBean2);
        applicationTypeBeans.add(cBean3);
        applicationTypeBeans.add(cBean4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_pending, container, false);

        initView(view);
        initData();
        initListener();

        return view;
    }

    private void initListener() {
        itemApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is registered again on each click just before the dialog shows. A
                // pick updates the label, rewrites applyType and reloads at once, with no separate
                // query step.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean selectBean, int position) {
                        selectedPosition = position;
                        valueApplicationType.setText(selectBean.name);
                        // Picker ids are shifted by one against the server's apply types; "all" sends null
                        String applyType = null;
                        // Example: picking the scrap entry (id 2) sends "1". Picking "all" (id 0)
                        // matches no branch and leaves applyType null.
                        if (selectBean.id == 1) {
                            applyType = "0";
                        } else if (selectBean.id == 2) {
                            applyType = "1";
                        } else if (selectBean.id == 3) {
                            applyType = "2";
                        }
                        listMaterialApplyReq.setApplyType(applyType);
                        getMaterialApplyBeans();
                    }
                });
                commonPickerView.ShowDialog(applicationTypeBeans, selectedPosition);
            }
        });

        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index, int applicationId) {
                // Launched through the host activity, so this fragment's onActivityResult only
                // runs if the result is forwarded to it, as MaterialRequisitionFragment does for
                // its current tab.
                Intent intent = new Intent(getActivity(), MaterialReviewActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH);
            }
        });
    }

    /**
     * Runs after initView because it uses lv, the label view and, through getMaterialApplyBeans,
     * the loading dialog.
     */
    private void initData() {
        selectedPosition = 0;
        valueApplicationType.setText(applicationTypeBeans.get(0).name);
        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(1, null);
        lv.setAdapter(materialRequisitionLvAdapter);
        listMaterialApplyReq = new ListMaterialApplyReq();
        // queryType 0 here, against 1 in CheckedFragment, is the request field that tells the two
        // lists apart at creation. Status and type start unset, so the first load has no filter.
        listMaterialApplyReq.setQueryType(0);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);
        getMaterialApplyBeans();
    }


    private void getMaterialApplyBeans() {
        loadingProgressDialog.show();
        // requestType is set to 1 on every call rather than once in initData.
        listMaterialApplyReq.setRequestType(1);
        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL,
                JsonUitls.parameters(getContext(), listMaterialApplyReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        // The response is turned back into a string and mapped by Gson. getData's
                        // list goes to the adapter, and its size goes to the parent.
                        MaterialApplicationListBean mApplicationListBean = new Gson().fromJson(jsonObject.toString(), MaterialApplicationListBean.class);
                        List<MaterialApplicationBean> materialApplicationBeans = mApplicationListBean.getData();
                        materialRequisitionLvAdapter.updateMaterialApplicationBeans(materialApplicationBeans);
                        // getParentFragment returns null when this fragment is not nested; then
                        // only the list is updated.
                        MaterialReviewFragment materialReviewFragment = (MaterialReviewFragment) getParentFragment();
                        if (null != materialReviewFragment) {
                            materialReviewFragment.setTab1Num(materialApplicationBeans.size());
                        }
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        // The dialog is closed on both the success and the error path, so a failed
                        // request does not leave it showing.
                        closeLoading();
                    }
                });
    }

    private void initView(View view) {
        emptyLl = (LinearLayout) view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        lv = (ListView) view.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);
        itemApplicationType = (LinearLayout) view.findViewById(R.id.item_application_type);
        valueApplicationType = (TextView) view.findViewById(R.id.value_application_type);

        // The header is added here, before initData calls setAdapter, because older ListView
        // versions reject addHeaderView after an adapter is set.
        lv.addHeaderView(new View(getActivity()));

        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        commonPickerView = new CommonPickerView(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Otherwise a request still in flight could leave the dialog showing after the view is
        // gone.
        closeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reloads with whatever filters listMaterialApplyReq holds now.
            getMaterialApplyBeans();
        }

    }

    private void closeLoading() {
        if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}

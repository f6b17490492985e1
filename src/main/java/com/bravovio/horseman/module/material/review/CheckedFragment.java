/*
 * Shows reviewed material applications, filtered by audit status and by a date range of at most 31
 * calendar days. Unlike the pending list, nothing loads on creation: both dates start at today and
 * the list stays empty until the query button is pressed. The audit-status and date pickers only
 * change fields, either on the shared ListMaterialApplyReq or in startDate/endDate. btnQuery
 * checks the range, copies the dates into the request as whole-day bounds and calls
 * getMaterialApplyBeans. A RESULT_OK activity result reloads with whatever the request holds.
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
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CheckedFragment extends Fragment {
    public static final String APPLICATION_ID = "applicationId";

    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView lv;
    private TextView btnQuery;
    private TextView tvEndTime;
    private TextView tvStartTime;
    private LinearLayout itemApplicationType;
    private TextView valueApplicationType;
    private LinearLayout itemAuditStatus;
    private TextView valueAuditStatus;
    private ListMaterialApplyReq listMaterialApplyReq;
    private CommonPickerView commonPickerView;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    /**
     * Day strings shown in the two time views. They reach the request only when a query passes the
     * range checks.
     */
    private String endDate;
    private String startDate;
    /**
     * Formats the picked dates and parses them back in the query handler, so both strings must fit
     * yyyy-MM-dd or the query stops at a ParseException.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;
    private final List<CommonPickerBean> auditStatusBeans = new ArrayList<>();
    private int applicationTypePos;
    /**
     * Picker position of the audit-status filter, handed to ShowDialog so it reopens on the last
     * choice.
     */
    private int auditStatusPos;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Fills the audit-status choices in picker order; the list index is the position stored in
     * auditStatusPos.
     */
    public CheckedFragment() {
        CommonPickerBean cBean1 = new CommonPickerBean();
        cBean1.name = UIUtils.getString(R.string.all);
        cBean1.id = 0;
        CommonPickerBean cBean2 = new CommonPickerBean();
        cBean2.name = UIUtils.getString(R.string.approve);
        cBean2.id = 1;
        CommonPickerBean cBean3 = new CommonPickerBean();
        cBean3.name = UIUtils.getString(R.string.review_the_rejected);
        cBean3.id = 2;

        auditStatusBeans.add(cBean1);
        auditStatusBeans.add(cBean2);
        auditStatusBeans.add(cBean3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checked, container, false);
        // initView, initData and initListener must run in this order: initData needs the views,
        // and initListener needs the adapter and pickers the first two create.
        initView(view);
        initData();
        initListener();
        return view;

    }

    private void initListener() {
        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index, int applicationId) {
                Intent intent = new Intent(getActivity(), MaterialReviewActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH);
            }
        });

        itemAuditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set again on each click of the status row. A pick only changes the label and the
                // request, and takes effect at the next query or activity result.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean selectBean, int position) {
                        auditStatusPos = position;
                        valueAuditStatus.setText(selectBean.name);
                        // Example: "approve" (id 1) sends "1"; "all" (id 0) matches no branch and
                        // leaves approvedStatus null.
                        String approvedStatus = null;
                        if (selectBean.id == 1) {
                            approvedStatus = "1";
                        } else if (selectBean.id == 2) {
                            approvedStatus = "2";
                        }
                        listMaterialApplyReq.setApprovedStatus(approvedStatus);

                    }
                });
                commonPickerView.ShowDialog(auditStatusBeans, auditStatusPos);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fromTimePickerView.ShowDialog();

            }
        });

        // Each time picker keeps one listener, set once here. It only updates the day string and
        // its label; no request is sent.
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                startDate = simpleDateFormat.format(date);
                tvStartTime.setText(startDate);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();

            }
        });

        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                endDate = simpleDateFormat.format(date);
                tvEndTime.setText(endDate);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date start;
                Date end;
                try {
                    // A parse failure only prints the stack trace, so the user sees no message and
                    // no request is sent.
                    start = simpleDateFormat.parse(startDate);
                    end = simpleDateFormat.parse(endDate);

                    int compareTo = start.compareTo(end);
                    // A start after the end is rejected; equal days pass.
                    if (compareTo > 0) {
                        LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                    } else {
                        // The day count is rounded rather than cut off, so a gap an hour short or
                        // long of whole days, as across a daylight-saving change, still counts as
                        // whole days. Example: dates 30 days apart give 30 and pass (31 calendar
                        // days counting both ends); 31 days apart give 31 and are rejected.
                        long day = Math.round((end.getTime() - start.getTime()) / (24.0 * 60 * 60 * 1000));
                        if (day > 30) {
                            LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                        } else {
                            // The bounds cover both whole days. With equal start and end, the
                            // query runs from 00:00:00 to 23:59:59 of that one day.
                            listMaterialApplyReq.setStartTime(startDate + " 00:00:00");
                            listMaterialApplyReq.setEndTime(endDate + " 23:59:59");
                            getMaterialApplyBeans();
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * No request is sent here, and startTime/endTime on the request stay unset until the first
     * query that passes the checks.
     */
    private void initData() {
        applicationTypePos = 0;
        auditStatusPos = 0;
        valueAuditStatus.setText(auditStatusBeans.get(0).name);
        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(1, null);
        lv.setAdapter(materialRequisitionLvAdapter);
        listMaterialApplyReq = new ListMaterialApplyReq();
        // queryType 1 tells this list apart from CheckPendingFragment's 0.
        listMaterialApplyReq.setQueryType(1);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);
        endDate = startDate = DateFormatUtil.getToday();
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
    }

    /**
     * Same request path as the pending list, but the result count is not passed to any parent.
     */
    private void getMaterialApplyBeans() {
        loadingProgressDialog.show();
        listMaterialApplyReq.setRequestType(1);
        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL,
                JsonUitls.parameters(getContext(), listMaterialApplyReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        // The response is mapped by Gson, and the adapter gets the data list as
                        // returned.
                        MaterialApplicationListBean mApplicationListBean = new Gson().fromJson(jsonObject.toString(), MaterialApplicationListBean.class);
                        List<MaterialApplicationBean> materialApplicationBeans = mApplicationListBean.getData();
                        materialRequisitionLvAdapter.updateMaterialApplicationBeans(materialApplicationBeans);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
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
        btnQuery = (TextView) view.findViewById(R.id.btn_query);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        itemApplicationType = (LinearLayout) view.findViewById(R.id.item_application_type);
        valueApplicationType = (TextView) view.findViewById(R.id.value_application_type);
        itemAuditStatus = (LinearLayout) view.findViewById(R.id.item_audit_status);
        valueAuditStatus = (TextView) view.findViewById(R.id.value_audit_status);

        // Added before initData's setAdapter call, which older ListView versions require for
        // header views.
        lv.addHeaderView(new View(getActivity()));

        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        commonPickerView = new CommonPickerView(getActivity());
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());

        // The application-type row is hidden, so the user never sets applyType on this list and it
        // stays null from initData.
        itemApplicationType.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reloads with the current request; before any valid query it carries no date bounds.
            getMaterialApplyBeans();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a loading dialog that a request still in flight may have left open.
        closeLoading();
    }

    private void closeLoading() {
        if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}

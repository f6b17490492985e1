/*
 * Shows material applications that have already been reviewed, filtered by application type,
 * review outcome and a date range. View creation binds the widgets, builds the request with query
 * type 1 and sets both dates to today, then attaches listeners. No data is fetched until the query
 * button is pressed or an OK activity result arrives. The type and status pickers only record
 * choices into the shared request, and the two date pickers only record into startDate and
 * endDate. The query button checks the range, writes the start and end times into the request and
 * posts it; on success the adapter is refilled. Tapping a row opens the detail screen with that
 * application's id.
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
import com.bravovio.horseman.dialog.MyTimePickerView;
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
    /**
     * Extra key that carries the tapped row's application id to the detail activity.
     */
    public static final String APPLICATION_ID = "applicationId";

    private LoadingProgressDialog loadingProgressDialog;
    private ListView lv;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private TextView btnQuery, tvEndTime, tvStartTime;
    private LinearLayout itemApplicationType, itemAuditStatus;
    private TextView valueApplicationType, valueAuditStatus;


    /**
     * A single picker serves both filter rows, so each row installs its own selection listener
     * just before showing it.
     */
    private CommonPickerView commonPickerView;
    /**
     * Current indices into applicationTypeBeans and auditStatusBeans. They are passed back to the
     * picker so it reopens on the last choice.
     */
    private int applicationTypePos;
    private int auditStatusPos;

    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;

    private final List<CommonPickerBean> applicationTypeBeans = new ArrayList<>();
    /**
     * Status entries "all", approved and rejected, filled in the constructor.
     */
    private final List<CommonPickerBean> auditStatusBeans;

    private ListMaterialApplyReq listMaterialApplyReq;

    public CheckedFragment() {
        CommonPickerBean pickerBean;
        pickerBean = new CommonPickerBean();
        pickerBean.name = UIUtils.getString(R.string.all);
        pickerBean.id = 0;

        CommonPickerBean pickerBean1 = new CommonPickerBean();
        pickerBean1.name = UIUtils.getString(R.string.material_requisition);
        pickerBean1.id = 1;

        CommonPickerBean pickerBean2 = new CommonPickerBean();
        pickerBean2.name = UIUtils.getString(R.string.application_scrap);
        pickerBean2.id = 2;

        CommonPickerBean pickerBean3 = new CommonPickerBean();
        pickerBean3.name = UIUtils.getString(R.string.application_withdraw);
        pickerBean3.id = 3;


        applicationTypeBeans.add(pickerBean);
        applicationTypeBeans.add(pickerBean1);
        applicationTypeBeans.add(pickerBean2);
        applicationTypeBeans.add(pickerBean3);

        // The status list reuses the same "all" entry object as the type list, so both lists start
        // with id 0 and the same label.
        auditStatusBeans = new ArrayList<>();
        CommonPickerBean pickerBean4 = new CommonPickerBean();
        pickerBean4.name = UIUtils.getString(R.string.approve);
        pickerBean4.id = 1;

        CommonPickerBean pickerBean5 = new CommonPickerBean();
        pickerBean5.name = UIUtils.getString(R.string.review_the_rejected);
        pickerBean5.id = 2;

        auditStatusBeans.add(pickerBean);
        auditStatusBeans.add(pickerBean4);
        auditStatusBeans.add(pickerBean5);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checked, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, int applicationId) {
                Intent intent = new Intent(getActivity(), MaterialRequisitionDetailActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                startActivity(intent);
            }
        });

        itemApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because the picker is shared, this listener replaces whatever the status row set
                // last, so a choice always lands on the row that opened the picker.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int pos) {
                        applicationTypePos = pos;
                        valueApplicationType.setText(bean.name);

                        // The picker id maps to a type code one lower: ids 1, 2 and 3 send "0",
                        // "1" and "2", and "all" leaves the type null. The choice is only stored;
                        // nothing is fetched until Query is pressed.
                        String selectedId = null;
                        if (bean.id == 1) {
                            selectedId = "0";
                        } else if (bean.id == 2) {
                            selectedId = "1";
                        } else if (bean.id == 3) {
                            selectedId = "2";
                        }

                        listMaterialApplyReq.setApplyType(selectedId);

                    }
                });
                commonPickerView.ShowDialog(applicationTypeBeans, applicationTypePos);
            }
        });


        itemAuditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int pos) {
                        auditStatusPos = pos;
                        valueAuditStatus.setText(bean.name);

                        // Status ids pass through as text: approved 1 sends "1", rejected 2 sends
                        // "2", and "all" leaves the status null. Like the type, it applies on the
                        // next query.
                        String selectedId = null;
                        if (bean.id == 1) {
                            selectedId = "1";
                        } else if (bean.id == 2) {
                            selectedId = "2";
                        }

                        listMaterialApplyReq.setApprovedStatus(selectedId);
                    }
                });
                commonPickerView.ShowDialog(auditStatusBeans, auditStatusPos);
            }
        });

        // Each date picker is its own instance, so its listener is attached once here rather than
        // on every tap.
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The chosen date is stored as yyyy-MM-dd text, and the query parses it back with
                // the same format.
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


                // The range is checked first. A start after the end is refused. Whole days are
                // counted by rounding the millisecond gap: an end 30 days after the start passes
                // (31 days inclusive), while 31 days after is refused. An equal start and end is
                // allowed.
                try {
                    Date d1 = simpleDateFormat.parse(startDate);
                    Date d2 = simpleDateFormat.parse(endDate);
                    int compare = d1.compareTo(d2);
                    if (compare > 0) {
                        LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                    } else {
                        long diff = d2.getTime() - d1.getTime();
                        // Rounding also absorbs a one-hour daylight-saving shift in the default
                        // time zone. A 30-day span that loses an hour is 719 hours, about 29.96
                        // days, and still rounds to 30.
                        long days = Math.round(diff / (1000.0 * 60 * 60 * 24));
                        if (days > 30) {
                            LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                        } else {
                            // The times cover whole days. With start and end both today, the
                            // request runs from today 00:00:00 to today 23:59:59, so the end day
                            // is included in full.
                            listMaterialApplyReq.setStartTime(startDate + " 00:00:00");
                            listMaterialApplyReq.setEndTime(endDate + " 23:59:59");

                            // Filter choices made before pressing Query go along with this fetch,
                            // because they were written into the same request.
                            getMaterialApplyBeans();
                        }
                    }

                } catch (ParseException e) {
                    // A parse failure only prints the stack trace: no toast is shown and nothing
                    // is fetched.
                    e.printStackTrace();
                }

            }
        });


    }

    private void initData() {

        // Both pickers start on entry 0, the "all" choice, in step with the null status and type
        // set below.
        applicationTypePos = 0;
        auditStatusPos = 0;

        valueApplicationType.setText(applicationTypeBeans.get(0).name);
        valueAuditStatus.setText(auditStatusBeans.get(0).name);

        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(0, null);
        lv.setAdapter(materialRequisitionLvAdapter);

        listMaterialApplyReq = new ListMaterialApplyReq();
        // Query type 1 is what this list sends, against 0 in the pending list. Status and type
        // start unset.
        listMaterialApplyReq.setQueryType(1);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);


        // Both dates default to today, so pressing Query without picking dates checks a zero-day
        // span and sends a one-day range.
        endDate = startDate = DateFormatUtil.getToday();
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);

    }

    /**
     * Same post and parse flow as the pending list, but the row count is not passed to any parent
     * fragment.
     */
    private void getMaterialApplyBeans() {
        loadingProgressDialog.show();
        // Request type is set to 0 on every post.
        listMaterialApplyReq.setRequestType(0);
        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL, JsonUitls.parameters(getContext(), listMaterialApplyReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                MaterialApplicationListBean listBean = new Gson().fromJson(response.toString(), MaterialApplicationListBean.class);
                List<MaterialApplicationBean> beans = listBean.getData();
                materialRequisitionLvAdapter.updateMaterialApplicationBeans(beans);
                closeLoading();

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();

            }
        });
    }

    /**
     * Used by both date listeners and by the query check, with the pattern yyyy-MM-dd in the
     * default locale and time zone.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The selected dates as yyyy-MM-dd text. initData sets both before initListener attaches
     * anything that reads them.
     */
    private String endDate;
    private String startDate;

    /**
     * Separate instances for start and end, so each keeps its own listener.
     */
    private MyTimePickerView fromTimePickerView, toTimePickerView;

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        lv = view.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);

        btnQuery = view.findViewById(R.id.btn_query);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        itemApplicationType = view.findViewById(R.id.item_application_type);
        valueApplicationType = view.findViewById(R.id.value_application_type);

        itemAuditStatus = view.findViewById(R.id.item_audit_status);
        valueAuditStatus = view.findViewById(R.id.value_audit_status);


        // A blank header View makes ListView positions one higher than adapter positions. It is
        // added before the adapter is set in initData.
        lv.addHeaderView(new View(getActivity()));

        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        commonPickerView = new CommonPickerView(getActivity());
        // Both date pickers must exist before initListener runs, because it attaches their
        // listeners.
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides a dialog left showing by an unfinished query once the view is gone.
        closeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, reruns the query with the request as it
        // stands. Before Query has been pressed, that request has no start or end time set by this
        // fragment.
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

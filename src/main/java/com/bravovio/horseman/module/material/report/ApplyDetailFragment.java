/*
 * Shows a paged report of material application details filtered by rider name and a date range,
 * and can email the same report. The two date pickers write startDate and endDate as yyyy-MM-dd
 * text. The query button checks the range with checkData, copies the filters into the shared
 * request object and fetches page 1. Scrolling to the last row fetches the following pages through
 * that same request. page, pages and doLoadPage form the paging state shared by the scroll
 * listener and the response callbacks. These fields outlive view recreation, so initData sets
 * defaults only the first time.
 */
package com.bravovio.horseman.module.material.report;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.ApplyDetailAdapter;
import com.bravovio.horseman.bean.ApplyDetailReportBean;
import com.bravovio.horseman.bean.MaterialApplyDetailReportBean;
import com.bravovio.horseman.bean.request.MaterialApplyDetailListReq;
import com.bravovio.horseman.bean.request.SendMaterialApplyDetailListReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.listener.SendEmailClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.FormatUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHScrollView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements SendEmailClick so a parent can start the email flow; MaterialReportFragment forwards
 * the call here when this tab is current.
 */
public class ApplyDetailFragment extends Fragment implements SendEmailClick {
    private EditText riderName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView btnQuery;
    private ListView lvApplyDetail;
    private MyHScrollView headScrollView;
    private RelativeLayout rlHead;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private LinearLayout emptyLl;
    private TextView nullTv;
    private ImageView nullIv;
    private LoadingProgressDialog loadingDialog;

    private ApplyDetailAdapter applyDetailAdapter;

    private List<ApplyDetailReportBean> applyDetailReportBeans;

    /**
     * Both dates are plain yyyy-MM-dd text; the query and email requests append the first and last
     * second of the day, so the end date is included in full.
     */
    private String startDate;
    private String endDate;

    /**
     * A single request object is reused for every page: the query button writes the filters once,
     * and later scroll loads only change pageNow, so they keep the filters of the last query even
     * if the form has been edited since.
     */
    private MaterialApplyDetailListReq materialApplyDetailListReq;
    /**
     * Rows asked for per page; it is written into the request only by the query button, so scroll
     * loads inherit it.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * page is the last page requested and pages the total from the last response. doLoadPage stays
     * true from a scroll-triggered request until it completes, so only one next page is requested
     * at a time.
     */
    private int page = 1;
    private int pages = 1;
    private boolean doLoadPage;


    /**
     * Created per view and used both to format picked dates and to parse them back in checkData,
     * so both sides always agree on the yyyy-MM-dd pattern.
     */
    private SimpleDateFormat simpleDateFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_detail, container, false);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // initView must run first because initData and initListener both use the views it looks
        // up.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a loading dialog that may still be showing while a request is pending, so it
        // does not outlive the view.
        closeLoading();
    }

    private void initListener() {
        // Making the header clickable lets it accept the down event, so the rest of the gesture
        // keeps reaching its touch listener and is forwarded to the header scroll view.
        rlHead.setFocusable(true);
        rlHead.setClickable(true);
        rlHead.setBackgroundColor(Color.WHITE);
        // Header and list share one forwarding listener so a horizontal swipe on either moves the
        // header scroll view.
        rlHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        lvApplyDetail.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The picked date is stored already formatted, which is the text checkData parses
                // and the requests send.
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
                // Nothing is sent when checkData fails; it has already shown a toast or logged the
                // parse failure.
                if (checkData()) {
                    materialApplyDetailListReq.setHorsemanName(riderName.getText().toString().trim());
                    materialApplyDetailListReq.setStartTime(startDate + " 00:00:00");
                    materialApplyDetailListReq.setEndTime(endDate + " 23:59:59");
                    materialApplyDetailListReq.setPageSize(PAGE_SIZE);
                    // Resetting to 1 makes the response take the page == 1 path and tells the
                    // server to start from the first page of the new filters.
                    page = 1;
                    getDeliveryDetailData();
                }
            }
        });

        lvApplyDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is on screen when its index plus one equals the row count; for
                // example, 10 rows with last visible index 9 gives 9 + 1 == 10. The empty-adapter
                // check keeps an empty list from counting as scrolled to the end.
                if (lvApplyDetail.getLastVisiblePosition() + 1 == totalItemCount && (!doLoadPage) && applyDetailAdapter.getCount() > 0) {
                    // Sets doLoadPage before incrementing so further scroll events are ignored
                    // until this page's response arrives.
                    if (page < pages) {
                        doLoadPage = true;
                        page++;
                        getDeliveryDetailData();
                    }
                }
            }
        });
    }

    private boolean checkData() {
        try {
            // A date that does not parse returns false through the catch below, which blocks both
            // querying and emailing.
            Date date1 = simpleDateFormat.parse(startDate);
            Date date2 = simpleDateFormat.parse(endDate);
            if (date1.compareTo(date2) > 0) {
                LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                return false;
            }
            // Rounding the millisecond difference to whole days absorbs a day that is an hour
            // shorter or longer, such as at a daylight-saving change: a gap of 29.96 days counts
            // as 30.
            long diff = Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));
            // A difference of 30 means 31 calendar days counting both ends, for example the 1st
            // through the 31st of a month; one more day gives 31 and is refused.
            if (diff > 30) {
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void getDeliveryDetailData() {
        loadingDialog.show();
        // pageNow is the only field changed per call, so a query and a scroll load differ only in
        // this value.
        materialApplyDetailListReq.setPageNow(page);
        HttpUtil.post(getContext(), HttpURL.GET_MATERIAL_APPLY_DETAIL,
                JsonUitls.parameters(getContext(), materialApplyDetailListReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject json) {
                        Gson gson = new Gson();
                        MaterialApplyDetailReportBean materialApplyDetailReportBean = gson.fromJson(json.toString(), MaterialApplyDetailReportBean.class);
                        // pages is replaced on every response, so a new query that returns fewer
                        // pages also limits how far scrolling can go.
                        applyDetailReportBeans = materialApplyDetailReportBean.getData().getRows();
                        pages = materialApplyDetailReportBean.getData().getPages();
                        doLoadPage = false;
                        // The second argument is true only for the first page, which separates a
                        // fresh query result from a following page.
                        applyDetailAdapter.setData(applyDetailReportBeans, page == 1);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject json) {
                        super.errorCallBack(json);
                        // Only a scroll load rolls the page back, so the same page is asked for
                        // again on the next scroll; a failed query leaves page at 1.
                        if (doLoadPage) {
                            doLoadPage = false;
                            page--;
                        }
                        closeLoading();
                    }
                });
    }


    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // normally after the header scroll view has seen it.
            headScrollView.onTouchEvent(event);
            return false;
        }
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initData() {
        // The fragment instance is kept by its parent and its view can be rebuilt, so defaults are
        // set only on the first build and later builds restore the kept dates and adapter.
        if (applyDetailAdapter == null) {
            startDate = DateFormatUtil.getToday();
            endDate = startDate;
            materialApplyDetailListReq = new MaterialApplyDetailListReq();
            page = 1;
            pages = 1;
            // The adapter starts with no rows; its callback passes each listener the adapter
            // supplies to the header scroll view.
            applyDetailAdapter = new ApplyDetailAdapter(applyDetailReportBeans, getContext(), new ApplyDetailAdapter.AddOnScrollChangedListener() {
                @Override
                public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener) {
                    headScrollView.AddOnScrollChangedListener(listener);
                }
            });
        }
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
        // Reattaching the existing adapter to the new list view keeps rows loaded before the view
        // was rebuilt.
        lvApplyDetail.setAdapter(applyDetailAdapter);

    }

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullTv.setText(UIUtils.getString(R.string.no_data));
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        lvApplyDetail = view.findViewById(R.id.lv_apply_detail);
        // The list shows the no-data view whenever the adapter has no rows.
        lvApplyDetail.setEmptyView(emptyLl);
        rlHead = view.findViewById(R.id.rl_head);
        btnQuery = view.findViewById(R.id.btn_query);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        riderName = view.findViewById(R.id.rider_name);
        headScrollView = view.findViewById(R.id.horizontalScrollView);
        // Pickers and the loading dialog belong to the current activity, so they are rebuilt on
        // every view creation.
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        Dialog dialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report),
                getString(R.string.enter_email_address),
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, String inputStr) {
                        // Accepted only when the input is non-null and FormatUtils.isEmail
                        // approves it; otherwise the dialog stays open with a hint toast.
                        if (!(inputStr == null || !FormatUtils.isEmail(inputStr))) {
                            // With a valid address the dialog closes even when checkData refuses
                            // the date range, in which case nothing is sent.
                            if (checkData()) {
                                sendEmail(inputStr);
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        dialog.show();
    }

    private void sendEmail(String email) {
        loadingDialog.show();
        SendMaterialApplyDetailListReq sendMaterialApplyDetailListReq = new SendMaterialApplyDetailListReq();
        // Uses the dates and rider name currently in the form, which may differ from those of the
        // last query.
        sendMaterialApplyDetailListReq.setStartTime(startDate + " 00:00:00");
        sendMaterialApplyDetailListReq.setEndTime(endDate + " 23:59:59");
        sendMaterialApplyDetailListReq.setEmail(email);
        sendMaterialApplyDetailListReq.setHorsemanName(riderName.getText().toString().trim());
        HttpUtil.post(getContext(), HttpURL.SEND_MATERIAL_APPLY_DETAIL,
                JsonUitls.parameters(getContext(), sendMaterialApplyDetailListReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject json) {
                        LogOut.showToast(getContext(), R.string.send_successful);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject json) {
                        super.errorCallBack(json);
                        closeLoading();
                    }
                });
    }
}

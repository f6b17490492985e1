/*
 * Shows a paged table of rider sign-in records for a chosen date range, store and rider source,
 * and can email the same report. A query goes through query(), which checks the dates with
 * checkData(). It then loads the rider sources through initRiderSource() if needed, and
 * setHorsemanDataDate() fills requestBean. postHorsemanData() sends page 1, and mHandler writes
 * the rows into mList. Scrolling to the last row calls loadPageData(), which asks for the next
 * page with the same requestBean, and pageHandler appends those rows. mList is shared with
 * MyAdapter, which adds a trailing total row, and the header's horizontal scrolling is copied to
 * every row.
 */
package com.bravovio.horseman.module.dataReport;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.HorsemanSignReportBean;
import com.bravovio.horseman.bean.SourceBean;
import com.bravovio.horseman.bean.SourceListBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.DataReportReqBean;
import com.bravovio.horseman.bean.request.EmailRequest;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 骑手签到数据报表
 */
public class DataSignFragment extends Fragment implements SendEmailClick {
    /**
     * Tag for the Log and LogOut calls, including the raw first-page response logged at error
     * level.
     */
    private String TAG = "DataSignFragment";
    private View mView;
    private Context mContext;
    private View itemSignStore; //签到门店
    private TextView signStore, tv_start_time, tv_end_time, btn_query;
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    /**
     * Plain "yyyy-MM-dd" day strings from the pickers or initData; a time of day is only appended
     * when a request is built.
     */
    private String startDate, endDate;
    /**
     * Created in onCreateView before the picker listeners exist, because those listeners format
     * the picked Date with it.
     */
    private SimpleDateFormat simpleDateFormat;
    private StorePickerView storePickerView;
    /**
     * A storeId of 0 is the "all stores" entry; requests then send an empty store id list instead
     * of one id.
     */
    private StoreBean selectedStoreBean;
    private View itemHorsemanSource;//选择骑手来源
    private TextView sourceValue;//骑手来源
    private CommonPickerView commonPickerView;
    /**
     * Index handed back to the picker so it opens on the last choice; the initial 0 is the
     * synthetic "all" entry.
     */
    private int selectedSourcePosition;
    private CommonPickerBean selectedSource;//选择的骑手来源
    /**
     * Stays null until a source fetch returns at least one source; index 0 is always the added
     * "all" entry with id -1.
     */
    private List<CommonPickerBean> mRiderSource;//骑手来源
    /**
     * Shared by first-page and next-page requests. loadPageData reuses the time strings, source
     * and stores from the last query, so filters changed on screen without a new query do not
     * affect paging.
     */
    private DataReportReqBean requestBean = new DataReportReqBean();
    /**
     * Created in onCreateView before initData, because initRiderSource may show it during the
     * first build.
     */
    private LoadingProgressDialog loadingDialog;

    /**
     * The same list instance is handed to MyAdapter, so clear() and addAll() here change the
     * adapter's rows directly and only need notifyDataSetChanged.
     */
    private List<HorsemanSignReportBean.RowsData> mList = new ArrayList<>();
    private MyAdapter mAdapter;
    private ListView mListView;
    private boolean doLoadPage; // 为true时滚动到底部不再加载更多数据
    private int mSignTotal; // 已加载的记录数
    /**
     * One-based page of the current query; reset to 1 per query, raised before each next-page
     * request and lowered again when that request fails, so a retry asks for the same page.
     */
    private int pageNow;
    /**
     * A page with fewer rows than this is taken as the last one and stops scroll paging.
     */
    private final int pageSize = 10;
    private RelativeLayout rl_head;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    /**
     * Order matters: the formatter, context and loading dialog must exist before initView,
     * initData and initEvent. initData needs the views that initView looks up, and initEvent
     * attaches listeners to the pickers that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_datasign, container, false);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    /**
     * Looks up the views, creates the two date pickers and the source picker, and gives the header
     * row a white background.
     */
    private void initView() {
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        nullIv = (ImageView) mView.findViewById(R.id.null_iv);
        nullTv = (TextView) mView.findViewById(R.id.null_tv);

        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        itemSignStore = mView.findViewById(R.id.item_sign_store);
        signStore = (TextView) mView.findViewById(R.id.sign_store);

        itemHorsemanSource = mView.findViewById(R.id.item_horseman_source);
        sourceValue = (TextView) mView.findViewById(R.id.source_value);

        tv_start_time = (TextView) mView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) mView.findViewById(R.id.tv_end_time);
        btn_query = (TextView) mView.findViewById(R.id.btn_query);
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
        commonPickerView = new CommonPickerView(getActivity());

        mListView = (ListView)mView.findViewById(R.id.data_sign_listview);
        rl_head = (RelativeLayout) mView.findViewById(R.id.rl_head);
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        rl_head.setBackgroundColor(Color.WHITE);
    }

    /**
     * The fields outlive the view, so when the view is rebuilt with rows already loaded, the
     * earlier dates are shown again instead of resetting both to the value from
     * DateFormatUtil.getYesterday.
     */
    private void initData() {
        // An empty list is treated as a fresh start: both dates become that default day, paging
        // starts at page 1 and the total is 0.
        if(mList.isEmpty()){
            tv_start_time.setText(DateFormatUtil.getYesterday());
            tv_end_time.setText(DateFormatUtil.getYesterday());
            startDate = tv_start_time.getText().toString().trim();
            endDate = tv_end_time.getText().toString().trim();
            pageNow = 1;
            doLoadPage = false;
            mList.clear();
            mSignTotal = mList.size();
        }else{
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
        }
        // A null selection means the sources were never loaded, so they are fetched silently, with
        // neither the picker nor a query.
        if(selectedSource == null){
            // 获取骑手来源数据
            initRiderSource(false, false);
        }else{
            // 回填数据
            sourceValue.setText(selectedSource.name);// 渲染骑手来源显示数据
        }
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }

        // First build defaults to the "all stores" entry with id 0, which makes requests omit any
        // store id.
        if(selectedStoreBean == null){
            // 渲染默认的-全部门店数据
            selectedStoreBean = new StoreBean();
            selectedStoreBean.storeId = 0;
            selectedStoreBean.storeName = getResources().getString(R.string.orderquery_select_store_all);
        }
        signStore.setText(selectedStoreBean.storeName);
        // A new adapter is bound to the existing mList, so rows kept from an earlier view appear
        // again at once.
        mAdapter = new MyAdapter(mContext, R.layout.item_sign_data, mList);
        mListView.setAdapter(mAdapter);
        showEmptyView();
    }

    /**
     * 从服务器获取骑手来源
     */
    private void initRiderSource(final boolean showPicker, final boolean query) {
        // The source list is cached for the fragment's lifetime. Once loaded, this returns at once
        // and both flags are ignored, so callers check mRiderSource themselves before asking for a
        // picker or a query.
        if(mRiderSource != null){
            // 不需要到服务器刷新
            return;
        }
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }

        // The source request sends the common parameters with no body bean.
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getActivity(), null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // The dialog is closed before parsing; a follow-up query through
                        // setHorsemanDataDate shows it again.
                        closeLoadingDialog();
                        try {
                            SourceListBean sourceListBean = new Gson().fromJson(result.toString(), SourceListBean.class);
                            List<SourceBean> sourceBeenList = sourceListBean.getData();
                            // When the server returns no sources, mRiderSource stays null. The
                            // next source click or query then tries the fetch again; a query
                            // waiting on this fetch runs without a source filter.
                            if (sourceBeenList == null || sourceBeenList.isEmpty()) {
                                if (query) {
                                    setHorsemanDataDate(startDate, endDate, null);
                                }
                                return;
                            }
                            // Builds the picker list with the "all" entry at index 0 and then the
                            // server sources in order. For example, two returned sources give a
                            // list of three.
                            mRiderSource = new ArrayList<>();
                            CommonPickerBean tCommonPickerBean = new CommonPickerBean();
                            tCommonPickerBean.id = -1;
                            tCommonPickerBean.name = getString(R.string.all);
                            mRiderSource.add(tCommonPickerBean);
                            CommonPickerBean bean;
                            for (SourceBean sourceBean : sourceBeenList) {
                                bean = new CommonPickerBean();
                                bean.id = sourceBean.getSourceId();
                                bean.name = sourceBean.getName();
                                mRiderSource.add(bean);
                            }
                            // After a fetch the selection always resets to "all";
                            // selectedSourcePosition is not touched here.
                            selectedSource = mRiderSource.get(0);
                            // 渲染骑手来源显示数据
                            sourceValue.setText(selectedSource.name);
                            // showPicker wins over query. The pending query maps the "all" id -1
                            // to null, which sends no source filter.
                            if(showPicker){
                                // 显示骑手列表
                                pickRiderSource();
                            }else if(query){
                                // 直接发起请求
                                setHorsemanDataDate(startDate, endDate, selectedSource.id==-1?null:selectedSource.id);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        // Only the dialog is closed; mRiderSource stays null, so the next source
                        // click or query fetches again, and a query that waited on this fetch does
                        // not run.
                        super.errorCallBack(result);
                        closeLoadingDialog();
                    }
                });
    }

    private void initEvent() {
        /**
         * 点击选择签到门店
         */
        itemSignStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storePickerView == null) {
                    storePickerView = new StorePickerView(getActivity());
                }
                // The listener is set again on each click. Choosing a store stores it, updates the
                // label and runs a new query at once.
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        selectedStoreBean = storeBean;
                        signStore.setText(selectedStoreBean.storeName);
                        query();
                    }
                });
                storePickerView.ShowDialog(false,false);
            }
        });

        // 报表开始时间
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        // Picking a start date only updates startDate and its label; no request runs until a
        // query, and checkData checks the order of the dates then.
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date time) {
                startDate = simpleDateFormat.format(time);
                tv_start_time.setText(startDate);
            }
        });

        // 报表结束时间
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        // Same as the start picker: only endDate and its label change.
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date time) {
                endDate = simpleDateFormat.format(time);
                tv_end_time.setText(endDate);
            }
        });

        // 查询
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        // 选择骑手来源
        itemHorsemanSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRiderSource == null) {
                    // 获取骑手来源
                    initRiderSource(true, false);
                } else {
                    // 显示骑手来源对话框
                    pickRiderSource();
                }
            }
        });
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // Drives scroll paging for the list.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last adapter item is the total row, so this fires when it becomes visible.
                // For example, with 10 rows there are 11 items, and a last visible position of 10
                // gives 10 + 1 == 11. doLoadPage is set before the request so later scroll events
                // do not start a second one.
                if (mListView.getLastVisiblePosition() + 1 == totalItemCount &&!doLoadPage) {
                    // With no rows only the total row exists, so an empty list never asks for a
                    // next page.
                    if (mList.size() > 0 ) {
                        doLoadPage = true;
                        // 载入更多的数据
                        System.out.println("滚动到底部");
                        loadPageData();
                    }
                }
            }
        });
    }

    /**
     * 选择骑手来源
     */
    private void pickRiderSource() {
        // The listener is set again on each call. The chosen index is kept for the next opening,
        // the label is updated and a query runs at once.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {
                selectedSourcePosition = position;
                sourceValue.setText(commonPickerBean.name);// 渲染骑手来源显示数据
                selectedSource = commonPickerBean;
                query();
            }
        });
        commonPickerView.ShowDialog(mRiderSource, selectedSourcePosition);
    }

    /**
     * 加载更多的数据
     */
    private void loadPageData(){
        // Asks for the next page with the filters already stored in requestBean by the last
        // setHorsemanDataDate call.
        loadingDialog.show();
        pageNow += 1;
        // Timestamps are recomputed from the same stored strings, so they match those of page 1.
        requestBean.startTimestamp =  DateFormatUtil.dateToStampC(requestBean.startTimeStr);
        requestBean.endTimestamp =  DateFormatUtil.dateToStampC(requestBean.endTimeStr);
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_PUNCHCARD_LIST,
                JsonUitls.parameters(mContext, requestBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // The parsed bean and its status are passed to pageHandler, so every
                        // change to the list and the paging flags happens in handleMessage.
                        Message msg = pageHandler.obtainMessage();
                        try {
                            HorsemanSignReportBean horsemanSignReportBean = new Gson().fromJson(result.toString(),
                                    HorsemanSignReportBean.class);
                            msg.what = horsemanSignReportBean.status;
                            msg.obj = horsemanSignReportBean;
                        } catch (Exception e) {
                            // A parse failure rolls back the page counter; msg is still sent so
                            // pageHandler closes the dialog and clears doLoadPage.
                            pageNow--;
                            HttpUtil.httpClientExceptionMsg(mContext, msg);
                        }
                        pageHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        // On a request error the page is rolled back and doLoadPage cleared, so
                        // scrolling to the bottom again retries the same page.
                        pageNow--;
                        doLoadPage = false;
                        closeLoadingDialog();
                    }
                });
    }

    //加载更多数据的handler
    Handler pageHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            // Cleared first so a failed page allows another attempt; a short or empty page sets it
            // back to true below.
            doLoadPage = false;
            if (msg.what == 1) {
                HorsemanSignReportBean regionBean = (HorsemanSignReportBean) msg.obj;
                if (regionBean.data != null && regionBean.data.size() > 0) {
                    if(regionBean.data.size() < pageSize) {
                        doLoadPage = true;
                    }
                    for (HorsemanSignReportBean.RowsData rowsData : regionBean.data) {
                        // The label defaults to the numeric source id as text and is replaced by
                        // the name of the matching entry in mRiderSource. A source id with no
                        // entry, or no loaded sources, shows the bare number.
                        rowsData.riderSourceStr = rowsData.horsemanSource + "";
                        if (mRiderSource != null && !mRiderSource.isEmpty()) {
                            for (CommonPickerBean commonPickerBean : mRiderSource) {
                                if (commonPickerBean.id == rowsData.horsemanSource) {
                                    rowsData.riderSourceStr = commonPickerBean.name;
                                    break;
                                }
                            }
                        }
                    }
                    // Rows are appended, never replaced, so earlier pages stay on screen.
                    mList.addAll(regionBean.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    doLoadPage = true;
                }
                mSignTotal = mList.size();
                showEmptyView();
            } else {
                // Any other status shows msg.obj as a toast; unlike mHandler, this handler has no
                // -2 branch.
                LogOut.showToast(mContext, (String) msg.obj);
            }

        };
    };

    /**
     * 查询
     */
    private void query() {
        // Runs only with valid dates. Without loaded sources the fetch runs first and starts the
        // query when it finishes; otherwise the "all" id -1 is sent as null, meaning no source
        // filter.
        if (checkData()) {
            if(mRiderSource == null){
                initRiderSource(false, true);
            }else{
                setHorsemanDataDate(startDate, endDate, selectedSource.id==-1?null:selectedSource.id);
            }
        }
    }

    /**
     * 校验时间
     */
    private boolean checkData() {
        // A date that does not parse logs the stack trace and returns false without a toast, so
        // the caller does nothing.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1;
        Date d2;
        try {
            d1 = sf.parse(startDate);
            d2 = sf.parse(endDate);
            // Equal dates compare as 0, so a single-day range is allowed with a day count of 0.
            if (d1.compareTo(d2) <= 0) {
                // The day count is the millisecond difference divided by 86,400,000 and rounded, so
                // a daylight saving change does not shift it. Dates 30 days apart pass and dates 31
                // days apart are rejected, so at most 31 calendar days fit in one range.
                long days = Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
                if(days>30){
                    LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                    return false;
                }
                return true;
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.horseman_choice_date_tip), Toast.LENGTH_LONG)
                        .show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 请求骑手数据
     *
     * @param start_time
     * @param end_time
     */
    public void setHorsemanDataDate(String start_time, final String end_time, Integer horsemanSource) {
        // The start day begins at 00:00:00 and the end day ends at 23:59:59, so both days are
        // covered in full. For example, a single-day query covers that whole day.
        requestBean.startTimeStr = start_time + " 00:00:00";
        requestBean.endTimeStr = end_time + " 23:59:59";
        requestBean.horsemanSource = horsemanSource;
        // A new list each call; it stays empty for the "all stores" entry (id 0), otherwise it
        // holds the one chosen store id.
        requestBean.stortIds = new ArrayList<>();
        if (selectedStoreBean.storeId != 0)
            requestBean.stortIds.add(selectedStoreBean.storeId);
        //设置空的list
        mList.clear();
        mAdapter.notifyDataSetChanged();
        showEmptyView();

        postHorsemanData();
    }

    /**
     * Sends page 1 and resets paging state: pageNow back to 1 and doLoadPage cleared, so scroll
     * paging can resume after this page arrives.
     */
    private void postHorsemanData() {
        loadingDialog.show();
        requestBean.startTimestamp =  DateFormatUtil.dateToStampC(requestBean.startTimeStr);
        requestBean.endTimestamp =  DateFormatUtil.dateToStampC(requestBean.endTimeStr);
        pageNow = 1;
        requestBean.pageNow = 1;
        requestBean.pageSize = pageSize;
        doLoadPage = false;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_PUNCHCARD_LIST,
                JsonUitls.parameters(mContext, requestBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // The parsed bean and its status go to mHandler, which updates the list.
                        Message msg = mHandler.obtainMessage();
                        try {
                            Log.e(TAG, result + "");
                            HorsemanSignReportBean horsemanSignReportBean = new Gson().fromJson(result.toString(),
                                    HorsemanSignReportBean.class);
                            msg.what = horsemanSignReportBean.status;
                            msg.obj = horsemanSignReportBean;
                        } catch (Exception e) {
                            // msg is still sent after a parse failure, so mHandler closes the
                            // loading dialog.
                            HttpUtil.httpClientExceptionMsg(mContext, msg);
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Handles the first page. Status 1 fills the list, with an empty result giving an empty list
     * and stopping paging. Status -2 calls TokenLose on the host activity, which must be a
     * MainNavigationActivity for the cast to succeed. Any other status shows msg.obj as a toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if (msg.what == 1) {
                HorsemanSignReportBean horsemanBean = (HorsemanSignReportBean) msg.obj;
                if (horsemanBean.data != null && horsemanBean.data.size() > 0) {
                    // A first page shorter than pageSize already holds every row, so scroll paging
                    // is disabled.
                    if(horsemanBean.data.size() < pageSize) {
                        doLoadPage = true;
                    }

                    // Source names are resolved the same way as in pageHandler: the id as text,
                    // replaced by a matching entry's name.
                    for (HorsemanSignReportBean.RowsData rowsData : horsemanBean.data) {
                        rowsData.riderSourceStr = rowsData.horsemanSource + "";
                        if (mRiderSource != null && !mRiderSource.isEmpty()) {
                            for (CommonPickerBean commonPickerBean : mRiderSource) {
                                if (commonPickerBean.id == rowsData.horsemanSource) {
                                    rowsData.riderSourceStr = commonPickerBean.name;
                                    break;
                                }
                            }
                        }
                    }
                    mList.addAll(horsemanBean.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    doLoadPage = true;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // The total row shows this count, which is the number of rows loaded so far, not a
                // server total.
                mSignTotal =  mList.size();
                showEmptyView();
            } else if (msg.what == -2) {
                ((MainNavigationActivity) mContext).TokenLose(true);
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        };
    };

    /**
     * With no rows, the header and list are hidden and the placeholder shown, so the total row
     * never appears alone.
     */
    private void showEmptyView() {
        if(mList == null || mList.size() == 0){
            rl_head.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        }else {
            rl_head.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The view reference is dropped, an open source picker is closed, and pending first-page
        // messages are removed so they do not reach the dropped views.
        mView = null;
        super.onDestroyView();

        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed here; a failure while doing so is only logged.
        LogOut.showLog(TAG, "onDestroy");
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        super.onDestroy();

    }

    @Override
    public void onSendEmailClick() {
        // 弹出dialog，输入email地址
        inputEmailDialog();
    }

    /**
     * 输入email地址dialog
     */
    private void inputEmailDialog() {
        // Opens a one-field input dialog with the report title and an address hint.
        new StoreSearchDialog(getActivity(), getString(R.string.send_the_report),
                getString(R.string.enter_email_address), 32, new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String name) {
                // An invalid address shows a hint and leaves the dialog open for correction. A
                // valid address checks the dates and sends only if they pass, and the dialog
                // closes either way.
                if (name == null || !FormatUtils.isEmail(name)) {
                    Toast.makeText(mContext, mContext.getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                } else {
                    if(checkData()){
                        postSendPunchCardReportEmail(name);
                    }
                    dialog.dismiss();
                }
            }
        }).show();
    }


    /**
     * 发送报表到邮件
     * @param email 邮件地址
     */
    private void postSendPunchCardReportEmail(String email) {
        // Built from the on-screen dates and filters, not from requestBean, so the mail follows
        // the current selection even when no query was run for it.
        loadingDialog.show();
        EmailRequest emailRequest = new EmailRequest();
        emailRequest.email = email;
        // Uses the same whole-day bounds as setHorsemanDataDate, as both timestamps and strings.
        emailRequest.startTimestamp =  DateFormatUtil.dateToStampC(this.startDate + " 00:00:00");
        emailRequest.endTimestamp =  DateFormatUtil.dateToStampC(this.endDate + " 23:59:59");
        emailRequest.startTime = this.startDate + " 00:00:00";
        emailRequest.endTime = this.endDate + " 23:59:59";
        // A null selection, when sources were never loaded, or the "all" id -1 both send no source
        // filter.
        emailRequest.horsemanSource = this.selectedSource == null || this.selectedSource.id==-1?null:this.selectedSource.id;
        emailRequest.stortIds = new ArrayList<>();
        // The store id is sent only for a chosen store, as in setHorsemanDataDate.
        if (this.selectedStoreBean.storeId != 0)
            emailRequest.stortIds.add(this.selectedStoreBean.storeId);
        HttpUtil.post(mContext, HttpURL.SendPunchCardReportEmail, JsonUitls.parameters(mContext, emailRequest),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // Any success callback counts as sent; the result body is not inspected.
                        LogOut.showToast(mContext, R.string.send_successful);
                        closeLoadingDialog();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it can be called from every
     * callback path.
     */
    private void closeLoadingDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Passes each touch on the header or the list to the header's horizontal scroll view and
     * returns false, so the list still handles the touch itself. The header then scrolls, and its
     * scroll listeners move each row to match.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((HorizontalScrollView) rl_head.findViewById(R.id.horizontalScrollView)).onTouchEvent(event);
            return false;
        }

    }
    /**
     * Shows the shared mList plus one extra trailing row holding the total count. Each inflated
     * row follows the header's horizontal scroll position.
     */
    public class MyAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        int id_row_layout;
        /**
         * Holds every ViewHolder created, one per inflated row.
         */
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
        private Context mContext;
        private List<HorsemanSignReportBean.RowsData> mList;
        public MyAdapter(Context context, int id_row_layout,
                         List<HorsemanSignReportBean.RowsData> list) {
            this.id_row_layout = id_row_layout;
            this.mContext = context;
            this.mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One more than the rows for the total row. For example, 10 rows give 11 items, and
            // position 10 is the total.
            return this.mList.size() + 1;
        }

        @Override
        public Object getItem(int index) {
            return mList.get(index);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                synchronized (mContext) {
                    // Only a newly inflated row is registered with the header scroll view. A
                    // recycled row keeps its holder through the tag and its earlier registration.
                    convertView = mInflater.inflate(this.id_row_layout, null);
                    viewHolder = new ViewHolder();
                    MyHScrollView rowScrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                    viewHolder.scrollView = rowScrollView;
                    viewHolder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                    viewHolder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                    viewHolder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                    viewHolder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                    viewHolder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                    viewHolder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                    viewHolder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
                    viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                    viewHolder.tvCoordinate = (TextView) convertView.findViewById(R.id.tv_coordinate);
                    viewHolder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);

                    //设置MyHScrollView的OnScrollChanged监听
                    MyHScrollView headSrcrollView = (MyHScrollView) rl_head
                            .findViewById(R.id.horizontalScrollView);
                    headSrcrollView
                            .AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                                    rowScrollView));

                    convertView.setTag(viewHolder);
                    mHolderList.add(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every position before the last is a data row; the last one is the total row.
            if(position < this.getCount() -1){
                HorsemanSignReportBean.RowsData data = mList.get(position);
                viewHolder.txt1.setText(data.horsemanName);
                viewHolder.txt2.setText(data.horsemanNumber);
                viewHolder.txt4.setText(DateFormatUtil.stampToDate(data.workSign));
                // 未下班则不显示时间
                viewHolder.txt5.setText(data.offWorkSign > data.workSign ? DateFormatUtil.stampToDate(data.offWorkSign) : "");

                // For example, a duration of 90 shows "1.50". Zero or a negative value shows "--".
                double minute = data.duration / 60.0;// 换算成小时
                if (minute > 0){
                    viewHolder.txt6.setText(String.format("%.2f", minute));
                } else{
                    viewHolder.txt6.setText("--");
                }
                viewHolder.txt7.setText(TextUtils.isEmpty(data.riderSourceStr) ? "" : data.riderSourceStr);
                viewHolder.tvAddress.setText(TextUtils.isEmpty(data.signAdress) ? "--" : data.signAdress);
                // Two coordinates that are both exactly 0 are treated as no location.
                if(data.horsemanLat == 0d && data.horsemanLng == 0d){
                    viewHolder.tvCoordinate.setText("--");
                }else{
                    viewHolder.tvCoordinate.setText(data.horsemanLat + "," + data.horsemanLng);
                }
                viewHolder.tvStore.setText(TextUtils.isEmpty(data.storeName) ? "--" : data.storeName);
                viewHolder.txt3.setText(TextUtils.isEmpty(data.extStoreId) ? "" : data.extStoreId);
            }else{
                viewHolder.txt1.setText(R.string.total_number);
                // The total row shows mSignTotal followed by the item label, and "--" in every
                // other column.
                viewHolder.txt2.setText(mSignTotal + getString(R.string.item));
                viewHolder.txt3.setText("--");
                viewHolder.txt4.setText("--");
                viewHolder.txt5.setText("--");
                viewHolder.txt6.setText("--");
                viewHolder.txt7.setText("--");
                viewHolder.tvAddress.setText("--");
                viewHolder.tvCoordinate.setText("--");
                viewHolder.tvStore.setText("--");
            }
            return convertView;
        }

        /**
         * Copies the header's horizontal offset to one row's scroll view with a smooth scroll.
         */
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollView) {
                mScrollViewArg = scrollView;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }

        /**
         * Caches the row's scroll view and text views so a recycled row is refilled without new
         * lookups.
         */
        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            TextView txt7;
            TextView tvAddress;
            TextView tvCoordinate;
            TextView tvStore;
        }
    }
}

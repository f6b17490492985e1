/*
 * Shows a table of per-rider delivery statistics for a chosen date range, rider source and
 * optional set of stores, and can email the same report. onCreateView builds the views, loads
 * yesterday as the default range and fetches the rider sources. The query button checks the dates,
 * fills the shared requestBean in setHorsemanDataDate, and fetches page 1 through postHorsemanData
 * and mHandler. Scrolling to the bottom fetches later pages through loadPageData and pageHandler.
 * Both paths append to mList, which the adapter shares, and the doLoadPage flag stops paging while
 * a request is in flight or no pages remain. Each row's horizontal scroll follows the header's
 * scroll.
 */
package com.bravovio.horseman.module.dataReport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.bravovio.horseman.bean.HorsemanReportBean;
import com.bravovio.horseman.bean.SourceBean;
import com.bravovio.horseman.bean.SourceListBean;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.request.DataReportReqBean;
import com.bravovio.horseman.bean.request.EmailRequest;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.listener.SendEmailClick;
import com.bravovio.horseman.module.horsemanManage.ChoiceCompilationActivity;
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

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据看板-骑手列表
 */
public class DataHorsemanFragment extends Fragment implements SendEmailClick {

    private String TAG = DataHorsemanFragment.class.getSimpleName();
    private View mView;
    private TextView btn_query;
    private Context mContext;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private SimpleDateFormat simpleDateFormat;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    /**
     * One request object serves both the first-page and next-page requests: setHorsemanDataDate
     * sets the filters and the time strings, and each fetch copies the strings into
     * startTime/endTime and sets the paging fields before posting.
     */
    private DataReportReqBean requestBean = new DataReportReqBean();
    private ListView mListView;
    private MyAdapter mAdapter;
    private String startDate;
    private String endDate;
    /**
     * The adapter is given this same list instance, so every clear/addAll here must be followed by
     * notifyDataSetChanged for the table to update.
     */
    private List<HorsemanReportBean.Data.RowsData> mList = new ArrayList<HorsemanReportBean.Data.RowsData>();
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    /**
     * 1-based number of the last page requested; loadPageData increments it before posting and
     * decrements it again if the request fails.
     */
    private int pageNow;
    private final int pageSize = 10;//页大小
    /**
     * True while a next-page request is running or once a short or empty page showed there is no
     * more data; the scroll listener only loads a page when it is false.
     */
    private boolean doLoadPage;

    private TextView sourceValue;
    /**
     * Stays null until the source list is fetched successfully; its first entry is always the id
     * -1 "all" item.
     */
    private List<CommonPickerBean> mRiderSource;
    private CommonPickerView commonPickerView;
    private CommonPickerBean selectedSource;
    /**
     * Index of the last picked source, passed back to the picker so it opens on the current
     * choice.
     */
    private int selectedSourcePosition;
    /**
     * Row count shown in the table's closing total row; refreshed from mList after each response.
     */
    private int mSignTotal;
    private RelativeLayout rl_head;
    private LoadingProgressDialog loadingDialog;
    private View itemHorsemanSource;
    private View itemFiltrateStore;
    private TextView storeValue;
    /**
     * Stores chosen in ChoiceCompilationActivity; an empty list sends no store ids, meaning no
     * store filter.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>();//筛选门店

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_data_horseman, container, false);
        mContext = getActivity();
        // The pickers format their results with this pattern, and checkData parses the same
        // pattern, so the two must stay in step.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);

        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
        return mView;
    }


    private void initView() {
        Calendar defaultSelect = Calendar.getInstance();
        // Both date pickers open on yesterday, matching the default text that initData sets.
        defaultSelect.add(Calendar.DATE, -1);//默认日期为昨天

        emptyLl = mView.findViewById(R.id.empty);
        nullIv = (ImageView) mView.findViewById(R.id.null_iv);
        nullTv = (TextView) mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        itemHorsemanSource = mView.findViewById(R.id.item_horseman_source);
        sourceValue = (TextView) mView.findViewById(R.id.source_value);
        itemFiltrateStore = mView.findViewById(R.id.item_filtrate_store);
        storeValue = (TextView) mView.findViewById(R.id.store_value);
        tv_start_time = (TextView) mView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) mView.findViewById(R.id.tv_end_time);
        btn_query = (TextView) mView.findViewById(R.id.btn_query);
        fromTimePickerView = new MyTimePickerView(getActivity(), defaultSelect);//起始时间
        toTimePickerView = new MyTimePickerView(getActivity(), defaultSelect);//结束时间
        commonPickerView = new CommonPickerView(getActivity());

        mListView = mView.findViewById(R.id.data_horseman_listview);
        rl_head = mView.findViewById(R.id.rl_head);
        // Makes the header take touches, which ListViewAndHeadViewTouchLinstener then forwards to
        // the header's scroll view.
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        rl_head.setBackgroundColor(Color.WHITE);
    }

    /**
     * 加载下一页
     */
    private void loadPageData() {
        // Fetches the next page with the filters already stored in requestBean by the last query,
        // so it works only after setHorsemanDataDate has run.
        loadingDialog.show();
        // Incremented before posting: after the first page (pageNow 1), this asks for page 2.
        pageNow++;
        //请求参数
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The result goes to pageHandler, which appends rows instead of replacing them.
                // The response status goes in what and the row list in obj.
                Message message = pageHandler.obtainMessage();
                try {
                    HorsemanReportBean reportBean = new Gson().fromJson(result.toString(), HorsemanReportBean.class);
                    message.what = reportBean.status;//响应状态
                    message.obj = reportBean.getData().getRows();//数据列表
                } catch (Exception e) {
                    // A response that cannot be parsed rolls the page number back so the next
                    // scroll asks for the same page again. The message is still sent so the
                    // handler closes the dialog and resets doLoadPage.
                    pageNow--;
                    HttpUtil.httpClientExceptionMsg(mContext, message);
                }
                pageHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // Rolls back the page and clears doLoadPage, so scrolling to the bottom again
                // retries this page.
                pageNow--;
                doLoadPage = false;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Handles next-page results. Unlike mHandler, every status other than 1, including -2, only
     * shows obj as a toast.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared first so that paging can go on unless this page proves to be the last.
            doLoadPage = false;
            if (msg.what == 1) {
                List<HorsemanReportBean.Data.RowsData> rowsData = (List<HorsemanReportBean.Data.RowsData>) msg.obj;
                if (null == rowsData || rowsData.isEmpty()) {//没有更多数据
                    doLoadPage = true;
                } else {
                    // A short page is the last one: with pageSize 10, a page of 7 rows sets
                    // doLoadPage true and stops further loads.
                    if (rowsData.size() < pageSize) {
                        doLoadPage = true;
                    }
                    for (HorsemanReportBean.Data.RowsData data : rowsData) {
                        // The numeric source id is the fallback label, replaced by the source's
                        // name when mRiderSource has a matching id.
                        data.setRiderSourceStr(data.getHorsemanSource()+"");
                        if (null != mRiderSource && !mRiderSource.isEmpty()) {
                            for (CommonPickerBean source : mRiderSource) {
                                if (source.id == data.getHorsemanSource()) {
                                    data.setRiderSourceStr(source.name);
                                    break;
                                }
                            }
                        }
                    }
                    mList.addAll(rowsData);
                    mAdapter.notifyDataSetChanged();
                }
                mSignTotal = mList.size();
                showEmptyView();
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    private void initData() {
        // mList is empty on first creation. When the view is recreated while this instance keeps
        // its list, the saved dates and source are shown again instead of resetting.
        if (mList.isEmpty()) {
            tv_start_time.setText(DateFormatUtil.getYesterday());
            tv_end_time.setText(DateFormatUtil.getYesterday());

            startDate = tv_start_time.getText().toString().trim();
            endDate = tv_end_time.getText().toString().trim();
            pageNow = 1;
            doLoadPage = false;
            mList.clear();
            mSignTotal = mList.size();

            // Only loads the source list: no picker opens and no report is requested until the
            // user queries.
            initRiderSource(false, false);
        } else {
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
            // This branch relies on selectedSource having been set, which happens when a query
            // loaded the list.
            sourceValue.setText(selectedSource.name);
        }

        // A new adapter is made for each new view, but it wraps the same mList, so restored rows
        // reappear.
        mAdapter = new MyAdapter(mContext, R.layout.item_horseman_data, mList);
        mListView.setAdapter(mAdapter);
        showEmptyView();
    }

    /**
     * 骑手来源
     *
     * @param isShowPicker 是否显示弹框
     */
    private void initRiderSource(boolean isShowPicker, final boolean isQuery) {
        // The sources are fetched only once; later calls return at once, and callers then use
        // pickRiderSource or query directly.
        if (null != mRiderSource){
            return;
        }
        if (null != loadingDialog && !loadingDialog.isShowing())
            loadingDialog.show();

        HttpUtil.post(getActivity(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getActivity(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoadingDialog();
                try {
                    SourceListBean sourceListBean = new Gson().fromJson(result.toString(), SourceListBean.class);
                    List<SourceBean> sourceList = sourceListBean.getData();
                    // An empty result leaves mRiderSource null, so the next tap on the source item
                    // or the next query fetches it again; a query waiting on this fetch runs
                    // without a source filter.
                    if (sourceList == null || sourceList.isEmpty()) {
                        if (isQuery) {
                            setHorsemanDataDate(startDate, endDate, null);
                        }
                        return;
                    }
                    mRiderSource = new ArrayList<>();

                    CommonPickerBean allRiderSource = new CommonPickerBean();
                    // id -1 marks "all"; query and the email request turn it into a null
                    // horsemanSource, meaning no source filter.
                    allRiderSource.id = -1;
                    allRiderSource.name = getString(R.string.all);
                    mRiderSource.add(allRiderSource);
                    for (SourceBean source : sourceList) {
                        CommonPickerBean riderSource = new CommonPickerBean();
                        riderSource.id = source.getSourceId();
                        riderSource.name = source.getName();
                        mRiderSource.add(riderSource);
                    }
                    // Every successful fetch resets the selection to "all", including the fetch
                    // started from query.
                    selectedSource = mRiderSource.get(0);
                    sourceValue.setText(selectedSource.name);
                    // isShowPicker comes from a tap on the source item and opens the picker.
                    // isQuery comes from a query made before the sources were loaded, and runs the
                    // report now.
                    if (isShowPicker) {
                        pickRiderSource();
                    } else if (isQuery) {
                        setHorsemanDataDate(startDate, endDate, selectedSource.id == -1 ? null : selectedSource.id);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "rider source list failed", e);
                    mRiderSource = null;
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoadingDialog();
            }
        });
    }

    private void initEvent() {
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Picking a date only stores and shows it; nothing is fetched until the query
                // button or a source choice calls query.
                startDate = simpleDateFormat.format(date);
                tv_start_time.setText(startDate);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                endDate = simpleDateFormat.format(date);
                tv_end_time.setText(endDate);
            }
        });
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        itemHorsemanSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the sources exist, a tap fetches them and opens the picker when they
                // arrive.
                if (null == mRiderSource)
                    initRiderSource(true, false);
                else
                    pickRiderSource();
            }
        });

        itemFiltrateStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChoiceCompilationActivity.class);
                // The current store selection is passed in so the next screen can show it.
                intent.putExtra("choice_compilation", (Serializable) filtrateStores);
                intent.putExtra("filtrate", true);
                intent.putExtra("msg", 0);
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_REPORT_FILTRATE_STORE);
            }
        });

        // The header and the list both forward touches to the header scroll view, so a drag on
        // either scrolls the header, and through the listeners registered in getView, every row
        // too.
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The adapter count includes the total row: with 10 data rows the count is 11, and
                // the bottom is reached when the last visible position is 10.
                if ((mListView.getLastVisiblePosition() + 1 == totalItemCount)) {
                    // The mList.size() check stops paging before any query has loaded rows.
                    // Setting doLoadPage before the call keeps the repeated onScroll calls from
                    // starting more requests.
                    if (!doLoadPage && mList.size() > 0) {
                        doLoadPage = true;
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
        // A new choice updates the label and reruns the query at once with the current dates and
        // stores.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {
                selectedSourcePosition = position;

                sourceValue.setText(commonPickerBean.name);
                selectedSource = commonPickerBean;
                query();
            }
        });
        commonPickerView.ShowDialog(mRiderSource, selectedSourcePosition);
    }

    /**
     * When the sources are not loaded yet, the query runs inside initRiderSource's callback, with
     * the source reset to "all".
     */
    private void query() {
        if (checkData()) {
            if (null == mRiderSource) {
                initRiderSource(false, true);
            } else {
                setHorsemanDataDate(startDate, endDate, selectedSource.id == -1 ? null : selectedSource.id);
            }
        }
    }

    private boolean checkData() {
        try {
            // Dates are parsed with the same yyyy-MM-dd pattern the pickers use; text that fails
            // to parse rejects the query without a toast.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = sdf.parse(this.startDate);
            Date endDate = sdf.parse(this.endDate);
            // An equal start and end date is allowed and covers one whole day.
            if (startDate.compareTo(endDate) <= 0) {
                //是否超过31天
                int days = (int) Math.round((endDate.getTime() - startDate.getTime()) / (1000.0 * 60 * 60 * 24));
                if (days > 30) {
                    LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                    return false;
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.horseman_choice_date_tip), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public void setHorsemanDataDate(String startDate, String endDate, Integer horsemanSource) {
        // The dates become whole-day bounds, the start at 00:00:00 and the end at 23:59:59.
        requestBean.startTimeStr = startDate + " 00:00:00";
        requestBean.endTimeStr = endDate + " 23:59:59";
        requestBean.horsemanSource = horsemanSource;
        // A fresh list on each call keeps store ids from an earlier query from building up.
        requestBean.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()) {//筛选门店
            for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores)
                requestBean.storeIds.add(store.storeId);
        }
        // The old rows are dropped before the request, and the adapter is notified at once.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        postHorsemanData();
    }

    /**
     * 获取骑手综合数据列表
     */
    private void postHorsemanData() {
        loadingDialog.show();
        //请求参数
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        // A new query always starts again from page 1 and allows paging again.
        pageNow = 1;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        doLoadPage = false;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message message = mHandler.obtainMessage();
                try {
                    Log.e(TAG, "" + result);
                    HorsemanReportBean reportBean = new Gson().fromJson(result.toString(), HorsemanReportBean.class);
                    message.what = reportBean.status;//响应状态
                    message.obj = reportBean.getData().getRows();//数据列表
                } catch (Exception e) {
                    // On a parse failure the message still goes to mHandler so the loading dialog
                    // is closed.
                    HttpUtil.httpClientExceptionMsg(mContext, message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // On a failure, doLoadPage keeps the value set above, and mList, already cleared
                // by setHorsemanDataDate, is shown as is until a later query.
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            if (msg.what == 1) {
                List<HorsemanReportBean.Data.RowsData> rowsData = (List<HorsemanReportBean.Data.RowsData>) msg.obj;
                // An empty first page clears the table and, through showEmptyView, shows the
                // no-data layout.
                if (null == rowsData || rowsData.isEmpty()) {//没有更多数据
                    doLoadPage = true;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (rowsData.size() < pageSize) {
                        doLoadPage = true;
                    }
                    for (HorsemanReportBean.Data.RowsData data : rowsData) {
                        data.setRiderSourceStr(data.getHorsemanSource()+"");
                        if (null != mRiderSource && !mRiderSource.isEmpty()) {
                            for (CommonPickerBean source : mRiderSource) {
                                if (source.id == data.getHorsemanSource()) {
                                    data.setRiderSourceStr(source.name);
                                    break;
                                }
                            }
                        }
                    }
                    mList.addAll(rowsData);
                    mAdapter.notifyDataSetChanged();
                }
                mSignTotal = mList.size();
                showEmptyView();
            } else if (msg.what == -2) {
                ((MainNavigationActivity) mContext).TokenLose(true);
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
        // Closes the source picker so that it does not stay open after this fragment's view is
        // gone.
        if (null != commonPickerView) commonPickerView.CloseDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the store chooser (request 205) changes the filter; a
        // cancel keeps the previous stores.
        if (requestCode == MainNavigationActivity.REQUEST_CODE_REPORT_FILTRATE_STORE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The returned list replaces the current selection; a null or empty result means all
            // stores.
            filtrateStores.clear();
            List<StoreManageBean.StoreInfo.StoreListData> stores = (List<StoreManageBean.StoreInfo.StoreListData>) bundle.getSerializable("choice_compilation");
            if (null != stores && !stores.isEmpty())
                filtrateStores.addAll(stores);

            if (filtrateStores.isEmpty()) {
                storeValue.setText(R.string.all);
            } else {
                StringBuilder sb = new StringBuilder();
                for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                    // Names are joined with "、" and the trailing separator is removed, so stores A
                    // and B show as "A、B". The new filter only applies at the next query.
                    sb.append(store.storeName + "、");
                }
                sb.deleteCharAt(sb.length() - 1);
                storeValue.setText(sb.toString());
            }
        }
    }

    /**
     * Lists the rows of the shared mList followed by one extra total row. Each row has its own
     * horizontal scroll view that follows the header's.
     */
    public class MyAdapter extends BaseAdapter {
        int id_row_layout;
        private Context mContext;
        LayoutInflater mInflater;
        private List<HorsemanReportBean.Data.RowsData> mList;
        /**
         * Keeps a holder for every row view this adapter inflates.
         */
        public List<ViewHolder> mHolderList = new ArrayList<>();

        public MyAdapter(Context context, int id_row_layout,
                         List<HorsemanReportBean.Data.RowsData> mList) {
            super();
            this.id_row_layout = id_row_layout;
            mContext = context;
            this.mList = mList;
            mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            // One more than the data rows, for the closing total row; it is shown even when mList
            // is empty.
            return mList.size() + 1;
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                synchronized (mContext) {
                    view = mInflater.inflate(id_row_layout, null);
                    holder = new ViewHolder();
                    MyHScrollView scrollView = (MyHScrollView) view
                            .findViewById(R.id.horizontalScrollView);
                    holder.scrollView = scrollView;

                    holder.txt1 = (TextView) view.findViewById(R.id.textView1);
                    holder.txt2 = (TextView) view.findViewById(R.id.textView2);
                    holder.txt3 = (TextView) view.findViewById(R.id.textView3);
                    holder.txt4 = (TextView) view.findViewById(R.id.textView4);
                    holder.txt5 = (TextView) view.findViewById(R.id.textView5);
                    holder.txt6 = (TextView) view.findViewById(R.id.textView6);
                    holder.txt7 = (TextView) view.findViewById(R.id.textView7);
                    holder.txt8 = (TextView) view.findViewById(R.id.textView8);
                    holder.txt9 = (TextView) view.findViewById(R.id.textView9);
                    holder.txt10 = (TextView) view.findViewById(R.id.textView10);
                    holder.txt11 = (TextView) view.findViewById(R.id.textView11);
                    holder.txt12 = (TextView) view.findViewById(R.id.textView12);
                    holder.txt13 = (TextView) view.findViewById(R.id.textView13);
                    holder.txt14 = (TextView) view.findViewById(R.id.textView14);
                    holder.txt15 = view.findViewById(R.id.textView15);

                    // 注册刷新事件
                    MyHScrollView headSrcrollView = (MyHScrollView) rl_head.findViewById(R.id.horizontalScrollView);
                    headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView));
                    view.setTag(holder);
                    mHolderList.add(holder);
                }

            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every position but the last is a data row; the last shows the count and "--" in the
            // other columns.
            if (position < getCount() - 1) {
                HorsemanReportBean.Data.RowsData data = mList.get(position);
                holder.txt1.setText(data.getHorsemanName());
                holder.txt2.setText(data.getHorsemanLoginName());
                holder.txt3.setText(data.getStoreName());
                holder.txt4.setText(data.getDeliveryOrderQuantity() + "");
                holder.txt5.setText(data.getAvgDeliveryDuration());
                holder.txt6.setText(data.getDeliveryThirtyOrders() + "");
                holder.txt7.setText(data.getDeliveryFortyFiveOrders() + "");
                holder.txt8.setText(data.getDeliverySixtyOrders() + "");
                holder.txt9.setText(data.getDeliveryNinetyOrders() + "");
                holder.txt10.setText(data.getDeliverySurpassNinetyOrders() + "");
                holder.txt11.setText(data.getRiderSourceStr() + "");
                holder.txt12.setText(data.getRedeliveryAmount() + "");
                holder.txt13.setText(data.getSplitMainOrderCount() + "");
                holder.txt14.setText(data.getSplitAssistantOrderCount() + "");
                holder.txt15.setText(data.getSplitOrderCount() + "");
            } else {
                holder.txt1.setText(R.string.total_number);
                // Shows mSignTotal, the number of loaded rows, followed by the item unit text.
                holder.txt2.setText(mSignTotal + getString(R.string.item));
                holder.txt3.setText("--");
                holder.txt4.setText("--");
                holder.txt5.setText("--");
                holder.txt6.setText("--");
                holder.txt7.setText("--");
                holder.txt8.setText("--");
                holder.txt9.setText("--");
                holder.txt10.setText("--");
                holder.txt11.setText("--");
                holder.txt12.setText("--");
                holder.txt13.setText("--");
                holder.txt14.setText("--");
                holder.txt15.setText("--");
            }
            return view;
        }

        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            TextView txt7;
            TextView txt8;
            TextView txt9;
            TextView txt10;
            TextView txt11;
            TextView txt12;
            TextView txt13;
            TextView txt14;
            TextView txt15;
        }

        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
                mScrollViewArg = scrollViewar;
            }

            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Copies the header's new scroll offset onto this row's scroll view.
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }

    }

    private void showEmptyView() {
        // The header, list and no-data layout are swapped as a group, so an empty result hides the
        // column titles too.
        if (null == mList || mList.size() == 0) {
            rl_head.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            rl_head.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        // Dismissing is wrapped because the dialog may fail to close this late in the lifecycle; a
        // failure is only logged.
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report), getString(R.string.enter_email_address),
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String content) {
                // A null or badly formed address keeps the dialog open with a hint.
                if (null == content || !FormatUtils.isEmail(content)) {
                    Toast.makeText(mContext, mContext.getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog closes even when the dates fail checkData, and in that case no email
                // is sent.
                if (checkData())
                    postSendRiderStandardReportEmail(content);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 发送（骑手综合数据）邮件
     *
     * @param email
     */
    private void postSendRiderStandardReportEmail(String email) {
        loadingDialog.show();
        EmailRequest emailRequest = new EmailRequest();
        emailRequest.email = email;
        // Uses the dates currently picked and the current source and stores, not the ones in
        // requestBean, so the email can differ from the table if the pickers changed after the
        // last query. Each bound is sent as a timestamp, the helper's result divided by 1000, and
        // again as text.
        emailRequest.startTimestamp = DateFormatUtil.dateToStampC(startDate + " 00:00:00") / 1000;
        emailRequest.endTimestamp = DateFormatUtil.dateToStampC(endDate + " 23:59:59") / 1000;
        emailRequest.startTime = startDate + " 00:00:00";
        emailRequest.endTime = endDate + " 23:59:59";
        // A null selection or the -1 "all" entry sends no source filter.
        emailRequest.horsemanSource = null != selectedSource && selectedSource.id != -1 ? selectedSource.id : null;
        emailRequest.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()) {//筛选门店
            for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores)
                emailRequest.storeIds.add(store.storeId);
        }

        HttpUtil.post(mContext, HttpURL.SendRiderStandardReportEmail, JsonUitls.parameters(mContext, emailRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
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

    private void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 让表头和ListView同步移动
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // 当在列头 和 listView控件上touch时，将这个touch的事件分发给 ScrollView
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rl_head
                    .findViewById(R.id.horizontalScrollView);
            // Forwards the touch to the header's scroll view and returns false, so the touched
            // view still handles the event itself.
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }
}

/*
 * Shows a per-store delivery report as a table whose columns scroll sideways in step with a fixed
 * header row, filtered by a date range of at most 31 days and one of two query rules. A query
 * posts the range and rule to the store report endpoint; the JSON reply is parsed with Gson and
 * handed to mHandler, which fills the shared row list that the adapter reads directly. Scrolling
 * to the bottom requests the next page, and pageHandler appends those rows. Paging only starts
 * once rows exist, so it reuses the range a query stored in requestBean. The same range and rule
 * can also be mailed as a report to an address typed into a dialog.
 */
package com.bravovio.horseman.module.dataReport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bravovio.horseman.bean.HorsemanStoreReportBean;
import com.bravovio.horseman.bean.request.DataReportReqBean;
import com.bravovio.horseman.bean.request.EmailRequest;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements SendEmailClick so the host can open the email dialog through onSendEmailClick.
 */
public class DataStoreFragment extends Fragment implements SendEmailClick {

    private String TAG = "DataStoreFragment";
    private View mView;
    private Context mContext;
    private View itemQueryRule;//查询规则布局
    private TextView queryRule;//查询规则
    private TextView tv_start_time;//开始时间
    private TextView tv_end_time;//结束时间
    private TextView btn_query;//查询按钮

    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private CommonPickerView commonPickerView;

    private SimpleDateFormat simpleDateFormat;
    /**
     * Both dates hold day strings set by the pickers or defaults; the report and email requests
     * append 00:00:00 and 23:59:59 so whole days are covered.
     */
    private String startDate; //格式 yyyy-MM-dd 2017-01-01
    private String endDate; //格式 yyyy-MM-dd 2017-01-01

    private List<CommonPickerBean> mQueryRule = new ArrayList<>();//查询规则集合
    /**
     * Its id is sent as the sort value of both the report request and the email request;
     * initQueryRule defaults it to the first rule.
     */
    private CommonPickerBean selectedRule;  //选中的查询规则

    private RelativeLayout rl_head;
    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * Row count printed in the footer row, recomputed from mList.size() after every response.
     */
    private int mSignTotal;

    private LoadingProgressDialog loadingDialog; //加载框
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private TextView textView24;

    /**
     * Reset to 1 by every fresh query, incremented before each next-page request and rolled back
     * when that request fails.
     */
    private int pageNow;  //当前页
    private int pageSize; //每页条数

    /**
     * One request object reused by every report call: startTimeStr and endTimeStr are set only by
     * setHorsemanDataDate, then copied into startTime and endTime before each page request.
     */
    private DataReportReqBean requestBean = new DataReportReqBean();
    /**
     * The adapter wraps this same list object, so the handlers change it in place and then call
     * notifyDataSetChanged.
     */
    private List<HorsemanStoreReportBean.Data.DataRows> mList = new ArrayList<>();
    /**
     * Set to true when a page load starts so repeated onScroll callbacks fire no duplicates, and
     * left true after an empty page or one shorter than 10 rows marks the end of the data.
     */
    private boolean doLoadPage;  //为true时不再触发加载下一页

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_data_store, container, false);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // initView must run first because initData and initEvent use the views and pickers it
        // looks up.
        initView();
        initData();
        initEvent();
        return mView;
    }

    /**
     * 没有数据的显示
     */
    private void showEmptyView() {
        // Header and list are hidden together so the empty-state layout replaces the whole table;
        // both handlers call this after every successful response.
        if (mList == null || mList.size() == 0) {
            rl_head.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            rl_head.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Both date pickers open on yesterday, which matches the default range initData puts in
        // the labels.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -1);//日期减1

        emptyLl = mView.findViewById(R.id.empty);//空标签
        nullIv = mView.findViewById(R.id.null_iv);
        nullTv = mView.findViewById(R.id.null_tv);

        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        itemQueryRule = mView.findViewById(R.id.item_query_rule);
        queryRule = mView.findViewById(R.id.query_rule);
        tv_start_time = mView.findViewById(R.id.tv_start_time);
        tv_end_time = mView.findViewById(R.id.tv_end_time);
        btn_query = mView.findViewById(R.id.btn_query);

        fromTimePickerView = new MyTimePickerView(getActivity(), mCalendar);
        toTimePickerView = new MyTimePickerView(getActivity(), mCalendar);
        commonPickerView = new CommonPickerView(getActivity());
        mListView = (ListView) mView.findViewById(R.id.data_store_listview);
        rl_head = (RelativeLayout) mView.findViewById(R.id.rl_head);
        textView24 = mView.findViewById(R.id.textView24);
        // Flag 0 hides the parking-duration header column; getView toggles the matching row cell
        // with the same flag so header and rows keep the same columns.
        textView24.setVisibility(AccountInfoManager.getOpenStopCar() == 0 ? View.GONE : View.VISIBLE);//显示开关
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        rl_head.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        // mList is a fragment field and survives view recreation, so an empty list means defaults
        // are applied, while a non-empty list only restores the date labels from startDate and
        // endDate.
        if (mList.isEmpty()) {//first get data
            pageNow = 1;
            pageSize = 10;
            doLoadPage = false;


            tv_start_time.setText(DateFormatUtil.getYesterday());//昨天
            tv_end_time.setText(DateFormatUtil.getYesterday());
            //这里初始化数据
            startDate = tv_start_time.getText().toString().trim();
            // The date fields are read back from the labels, so both start as yesterday's date,
            // e.g. a single-day range.
            endDate = tv_end_time.getText().toString().trim();
            mList.clear();
            //记账符
            mSignTotal = mList.size();
            // Runs only on this path, which can recur whenever the view is rebuilt with no rows;
            // initQueryRule clears the list first so entries are not duplicated.
            initQueryRule();
        } else {//show
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
        }
        // A new adapter is made for each created view but wraps the same mList, so rows loaded
        // earlier reappear without a new request.
        mAdapter = new MyAdapter(mContext, R.layout.item_store_data, mList);
        mListView.setAdapter(mAdapter);

        // No request is sent here; a first-time table stays in the empty state until the user
        // queries or picks a rule.
        showEmptyView();
    }


    /**
     * 初始化查询规则集合
     */
    private void initQueryRule() {
        // Clearing first keeps exactly two entries no matter how often this runs.
        mQueryRule.clear();
        CommonPickerBean preDelivery = new CommonPickerBean();
        // Ids 0 and 1 are the values later sent as sort, and the picker uses them to preselect an
        // entry.
        preDelivery.id = 0;
        preDelivery.name = getString(R.string.according_predelivery_time);
        mQueryRule.add(preDelivery);

        CommonPickerBean realDelivery = new CommonPickerBean();
        realDelivery.id = 1;
        realDelivery.name = getString(R.string.according_actual_delivery_time);
        mQueryRule.add(realDelivery);

        selectedRule = mQueryRule.get(0);
        queryRule.setText(selectedRule.name);
    }


    /**
     * 初始化控件点击事件
     */
    private void initEvent() {
        itemQueryRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on each click, just before the dialog is shown.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean commonPicker, int position) {
                        // Choosing a rule queries at once, whereas the date pickers below only
                        // store the new date until Query is pressed.
                        queryRule.setText(commonPicker.name);
                        selectedRule = commonPicker;
                        //选择查询规则之后，进行查询
                        query();
                    }
                });
                // Passes the current rule id as the preselected entry, 0 when no rule has been
                // chosen.
                commonPickerView.ShowDialog(mQueryRule,
                        selectedRule != null ? selectedRule.id : 0);
            }
        });

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Stored as yyyy-MM-dd, the format checkData parses back.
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

        // Touches on both the header and the list go to the header's scroll view, so a swipe on
        // either moves the columns.
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer row counts toward totalItemCount, so paging fires once it is in view:
                // with 10 rows plus footer, 11 items, last visible position 10 gives 10 + 1 == 11.
                if (mListView.getLastVisiblePosition() + 1 == totalItemCount && !doLoadPage) {
                    // With no rows only the footer exists, so this keeps the bottom check from
                    // paging before any query has returned data.
                    if (mList.size() > 0) {
                        // Set before the request so later scroll callbacks during loading do not
                        // request the same page again.
                        doLoadPage = true;
                        System.out.println("滚动到底部");
                        loadPageData();
                    }
                }
            }
        });
    }


    private void query() {
        // Only a valid range reaches the request; checkData has already shown any message.
        if (checkData()) {
            setHorsemanDataDate(startDate, endDate);
        }
    }

    /**
     * 判断时间 显示的日期间隔不能多于31天
     */
    private boolean checkData() {

        try {
            // A date that fails to parse returns false with no message to the user.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date begin = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            // Equal dates pass, giving a one-day report.
            if (begin.compareTo(end) <= 0) {
                // The millisecond gap is divided by one day and rounded, so an hour gained or lost
                // at a clock change still counts whole days: 30 days minus one hour is 29.96,
                // which rounds to 30.
                long multi = end.getTime() - begin.getTime();
                // 计算结束日期减去开始日期有多少天
                long day = Math.round(multi / (24.0 * 60 * 60 * 1000));

                // The difference excludes the start day, so Jan 1 to Jan 31 gives 30 and passes
                // (31 days inclusive), while Jan 1 to Feb 1 gives 31 and is rejected.
                if (day > 30) {
                    LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                    return false;
                }
                return true;
            } else {
                // An end date before the start date is rejected with its own message.
                Toast.makeText(mContext, mContext.getString(R.string.horseman_choice_date_tip), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 选择时间和排序，进行查询
     *
     * @param mStartDate 开始时间
     * @param mEndDate   结束时间
     */
    public void setHorsemanDataDate(String mStartDate, String mEndDate) {
        // Turns day strings into whole-day bounds, e.g. 2017-01-01 becomes 2017-01-01 00:00:00 and
        // the end day runs to 23:59:59.
        requestBean.startTimeStr = mStartDate + " 00:00:00";
        requestBean.endTimeStr = mEndDate + " 23:59:59";
        requestBean.sort = selectedRule.id;
        // Old rows are cleared and the table redrawn before the request, so results from an
        // earlier range never mix with the new ones.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        postHorsemanData();
    }


    /**
     * 获取展示数据
     */
    private void postHorsemanData() {
        // A fresh query always restarts at page 1 and reopens paging.
        loadingDialog.show();
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;

        pageNow = 1;
        requestBean.pageNow = 1;
        requestBean.pageSize = pageSize;
        doLoadPage = false;

        HttpUtil.post(mContext, HttpURL.HORSEMAN_STORE_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        // The message comes from mHandler, so the parsed rows are handled on that
                        // Handler's thread, where the views and mList can be touched.
                        Message message = mHandler.obtainMessage();
                        try {
                            Log.e(TAG, "" + object);
                            HorsemanStoreReportBean bean = new Gson().fromJson(object.toString(), HorsemanStoreReportBean.class);
                            // The reply status becomes the message code: the handler treats 1 as
                            // success, -2 as a lost login and anything else as an error text.
                            message.what = bean.status;
                            message.obj = bean.getData().getRows();
                        } catch (Exception e) {
                            // If parsing fails, HttpUtil.httpClientExceptionMsg fills the message;
                            // it is still sent below so the handler closes the loading dialog.
                            HttpUtil.httpClientExceptionMsg(mContext, message);
                        }
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // On a network error only the dialog is closed; the list stays cleared
                        // from setHorsemanDataDate.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * 滚动页面之后，加载下一页的列表
     */
    private void loadPageData() {

        loadingDialog.show();
        // Incremented before the request, e.g. after the first page pageNow goes from 1 to 2.
        pageNow += 1;

        // Paging reuses the range stored by the last query, not the current picker labels.
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;

        HttpUtil.post(mContext, HttpURL.HORSEMAN_STORE_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        Message message = pageHandler.obtainMessage();
                        try {
                            HorsemanStoreReportBean bean = new Gson().fromJson(object.toString(), HorsemanStoreReportBean.class);
                            message.what = bean.status;
                            message.obj = bean.getData().getRows();
                        } catch (Exception e) {
                            HttpUtil.httpClientExceptionMsg(mContext, message);
                        }
                        pageHandler.sendMessage(message);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // Rolls the page back and reopens paging so the next scroll to the bottom
                        // retries the same page.
                        pageNow -= 1;
                        doLoadPage = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * 将列表和表头的触摸事件同步给表头的 HorizontalScrollView，使两者横向滑动一致
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Looked up on every touch from the header row layout.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rl_head
                    .findViewById(R.id.horizontalScrollView);
            // The header scroll view receives every event; each row follows it through
            // OnScrollChangedListenerImp rather than through its own touch handling.
            headSrcrollView.onTouchEvent(event);
            // Returning false lets the list keep handling vertical scrolling and the header keep
            // its own events.
            return false;
        }
    }

    /**
     * 自定义 适配器
     */
    public class MyAdapter extends BaseAdapter {

        int id_row_layout;
        private List<HorsemanStoreReportBean.Data.DataRows> mList;
        private Context mContext;
        LayoutInflater mInflater;
        public List<ViewHolder> mHolderList = new ArrayList<>();

        public MyAdapter(Context context, int resource, List<HorsemanStoreReportBean.Data.DataRows> datalist) {
            id_row_layout = resource;
            mContext = context;
            mList = datalist;
            mInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            // One extra position holds the totals footer; with no rows the count is 1, but
            // showEmptyView then hides the list.
            return mList.size() + 1;
        }


        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Every item reports the same id 0.
            return 0;
        }


        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                synchronized (mContext) {
                    convertView = mInflater.inflate(id_row_layout, null);
                    holder = new ViewHolder();
                    // Each newly inflated row's scroll view is registered once on the header's
                    // MyHScrollView just below, so header scrolling moves this row; recycled rows
                    // keep that one registration.
                    MyHScrollView scrollView = convertView.findViewById(R.id.horizontalScrollView);
                    holder.scrollView = scrollView;
                    holder.txt1 = convertView.findViewById(R.id.textView1);
                    holder.txt2 = convertView.findViewById(R.id.textView2);
                    holder.txt3 = convertView.findViewById(R.id.textView3);
                    holder.txt4 = convertView.findViewById(R.id.textView4);
                    holder.txt5 = convertView.findViewById(R.id.textView5);
                    holder.txt6 = convertView.findViewById(R.id.textView6);
                    holder.txt7 = convertView.findViewById(R.id.textView7);
                    holder.txt8 = convertView.findViewById(R.id.textView8);
                    holder.txt9 = convertView.findViewById(R.id.textView9);
                    holder.txt10 = convertView.findViewById(R.id.textView10);
                    holder.txt11 = convertView.findViewById(R.id.textView11);
                    holder.txt12 = convertView.findViewById(R.id.textView12);
                    holder.txt13 = convertView.findViewById(R.id.textView13);
                    holder.txt14 = convertView.findViewById(R.id.textView14);
                    holder.txt15 = convertView.findViewById(R.id.textView15);
                    holder.txt16 = convertView.findViewById(R.id.textView16);
                    holder.txt17 = convertView.findViewById(R.id.textView17);
                    holder.txt18 = convertView.findViewById(R.id.textView18);
                    holder.txt19 = convertView.findViewById(R.id.textView19);
                    holder.txt20 = convertView.findViewById(R.id.textView20);
                    holder.txt21 = convertView.findViewById(R.id.textView21);
                    holder.txt22 = convertView.findViewById(R.id.textView22);
                    holder.txt23 = convertView.findViewById(R.id.textView23);
                    holder.txt24 = convertView.findViewById(R.id.textView24);
                    holder.txt25 = convertView.findViewById(R.id.textView25);
                    holder.txt26 = convertView.findViewById(R.id.textView26);

                    ((MyHScrollView) rl_head.findViewById(R.id.horizontalScrollView)).AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView));

                    convertView.setTag(holder);
                    mHolderList.add(holder);
                }
            } else {
                // A recycled row reuses its holder and keeps its scroll listener.
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind because a recycled row may carry the visibility from an earlier
            // flag value; it matches the header's textView24.
            holder.txt24.setVisibility(AccountInfoManager.getOpenStopCar() == 0 ? View.GONE : View.VISIBLE);//是否显示停车时长：0，否，1，是

            // Positions below getCount() - 1, i.e. below mList.size(), are data rows; the last
            // position is the footer.
            if (position < getCount() - 1) {
                HorsemanStoreReportBean.Data.DataRows bean = mList.get(position);
                holder.txt1.setText(bean.getStoreName());//门店
                holder.txt2.setText(bean.getExtStoreId());//外卖门店ID
                holder.txt3.setText(bean.getFinishOrders());//完成订单量
                // Money values arrive as text, are parsed as Double and printed with two decimals
                // in the default locale, e.g. 12.5 becomes 12.50; the getter must return numeric
                // text for Double.valueOf.
                holder.txt4.setText(String.format("%.2f", Double.valueOf(bean.getFinishOrdersMoney()))); //订单完成量（总额）
                holder.txt5.setText(bean.getCancelOrders());//取消订单量
                holder.txt6.setText(String.format("%.2f", Double.valueOf(bean.getCancelOrdersMoney())));//订单取消量（总额）
                holder.txt7.setText(bean.getImmediatelyOrders());//及时单量
                holder.txt8.setText(String.format("%.2f", Double.valueOf(bean.getImmediatelyOrdersMoney())));// 及时单量（总额）
                holder.txt9.setText(bean.getSubscribeOrders());//预约单量
                holder.txt10.setText(String.format("%.2f", Double.valueOf(bean.getSubscribeOrdersMoney())));//预约单量（总额）
                holder.txt11.setText(bean.getPunctuality());//准时率
                holder.txt12.setText(bean.getDeliveryTimeThirtyOrders());//30分钟内时长单量
                holder.txt13.setText(bean.getDeliveryTimeFortyFiveOrders());//45分钟内时长单量
                holder.txt14.setText(bean.getDeliveryTimeSixtyOrders());//60分钟内时长单量
                holder.txt15.setText(bean.getDeliveryTimeNinetyOrders());//90分钟内时长单量
                holder.txt16.setText(bean.getDeliveryTimeSurpassNinetyOrders());//90分钟以上时长单量
                holder.txt17.setText(bean.getAvgPrepareMealTime());//平均出餐时长
                holder.txt18.setText(bean.getAvgArriveStoreTime());//平均到店时长
                holder.txt19.setText(bean.getAvgTakesMealTime());//平均取餐时长
                holder.txt20.setText(bean.getAvgDeliveryTime());//平均配送时长
                holder.txt21.setText(bean.getAvgOrderOperateTotalTime());//平均全程操作总时长
                // Concatenating with an empty string turns the value into text before setText.
                holder.txt22.setText("" + bean.getHorsemanDeliveryNumberOfTime());//配送人次
                holder.txt23.setText(bean.getAreaName());//商圈
                holder.txt24.setText(bean.getAvgStopCarDuration());//平均停车时长
                holder.txt25.setText(bean.getVipOrderNum() + "");//A单数量
                holder.txt26.setText(String.format("%.2f", Double.valueOf(bean.getVipOrderPrice())));//A单价格

            } else {
                // Footer row: a label, the row count with an item suffix such as 23 followed by
                // that string, and -- in every other column.
                holder.txt1.setText(R.string.total_number);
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
                holder.txt16.setText("--");
                holder.txt17.setText("--");
                holder.txt18.setText("--");
                holder.txt19.setText("--");
                holder.txt20.setText("--");
                holder.txt21.setText("--");
                holder.txt22.setText("--");
                holder.txt23.setText("--");
                holder.txt24.setText("--");
                holder.txt25.setText("--");
                holder.txt26.setText("--");
            }

            return convertView;

        }

        /**
         * 自定义缓存列表项中的listItem的View
         */
        class ViewHolder {
            /**
             * Scroll view of one row plus its 26 cells, filled in order from textView1 to
             * textView26.
             */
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
            TextView txt16;
            TextView txt17;
            TextView txt18;
            TextView txt19;
            TextView txt20;
            TextView txt21;
            TextView txt22;
            TextView txt23;
            TextView txt24;
            TextView txt25;
            TextView txt26;
        }

        /**
         * Listens on the header's scroll view and copies each new position onto one row's scroll
         * view.
         */
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollView) {
                mScrollViewArg = scrollView;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // l and t are the header's new horizontal and vertical offsets, applied with a
                // smooth scroll.
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }
    }


    /**
     * 分页数据处理
     */
    @SuppressLint("HandlerLeak")
    Handler pageHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed and paging reopened for every outcome; a success with a short
            // or empty page sets the flag back to true.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            doLoadPage = false;
            switch (msg.what) {

                // Status 1 carries the page's row list in msg.obj.
                case 1:

                    List<HorsemanStoreReportBean.Data.DataRows> message = (List<HorsemanStoreReportBean.Data.DataRows>) msg.obj;
                    // An empty page keeps the rows already shown and stops further paging.
                    if (message == null || message.isEmpty()) {
                        doLoadPage = true;
                    } else {
                        // Fewer rows than the page size of 10 means this was the last page.
                        if (message.size() < 10) {
                            doLoadPage = true;
                        }
                        mList.addAll(message);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Refreshes the footer total, e.g. 10 + 4 rows shows 14.
                    mSignTotal = mList.size();

                    showEmptyView();
                    break;

                default:
                    // A failed page rolls pageNow back so the next scroll requests the same page;
                    // msg.obj is shown as the toast text.
                    pageNow -= 1;
                    LogOut.showToast(mContext, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 获取展示主线程
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // doLoadPage is not reset here because postHorsemanData set it to false before sending
            // the request.
            switch (msg.what) {
                case 1:

                    List<HorsemanStoreReportBean.Data.DataRows> message = (List<HorsemanStoreReportBean.Data.DataRows>) msg.obj;
                    // No rows for the range: the list is emptied, paging is blocked and
                    // showEmptyView below shows the empty state.
                    if (message == null || message.isEmpty()) {
                        doLoadPage = true;
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A first page shorter than 10 rows already holds all the data, so no
                        // scroll paging follows.
                        if (message.size() < 10) {
                            doLoadPage = true;
                        }
                        mList.addAll(message);
                        mAdapter.notifyDataSetChanged();
                    }

                    mSignTotal = mList.size();

                    showEmptyView();
                    break;
                // Status -2 hands the lost login to the host, which must be a
                // MainNavigationActivity for this cast to succeed.
                case -2:
                    ((MainNavigationActivity) mContext).TokenLose(true);
                    break;
                // Any other status shows msg.obj, the server or parse error text, as a toast.
                default:
                    LogOut.showToast(mContext, (String) msg.obj);
                    break;
            }

        }
    };


    @Override
    public void onDestroyView() {
        // Drops the view reference and closes the rule picker so no dialog stays open over a
        // destroyed view.
        mView = null;
        super.onDestroyView();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
    }


    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        try {
            // Dismissing can throw once the window is gone, so a failure is only logged.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Removes pending report results so mHandler handles nothing after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onSendEmailClick() {
        // Entry point from the host for mailing the current report.
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        StoreSearchDialog storeSearchDialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report),
                getString(R.string.enter_email_address), 32 , new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String data) {
                // An invalid address shows a hint and leaves the dialog open; a valid one closes
                // it even when checkData rejects the range, which shows its own toast.
                if (data != null && FormatUtils.isEmail(data)) {
                    if (checkData()) {
                        postSendStoreReportEmail(data);
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                }
            }
        });
        storeSearchDialog.show();
    }

    /*
     *
     * 发送邮件
     */
    private void postSendStoreReportEmail(String data) {
        // The loading dialog stays up until one of the callbacks below closes it.
        loadingDialog.show();
        EmailRequest emailRequest = new EmailRequest();
        emailRequest.email = data;
        // Built from the current picker dates, not requestBean, so a changed but unqueried range
        // is what gets mailed; the range is sent both as timestamps from
        // DateFormatUtil.dateToStampC and as text.
        emailRequest.startTimestamp = DateFormatUtil.dateToStampC(startDate + " 00:00:00");
        emailRequest.endTimestamp = DateFormatUtil.dateToStampC(endDate + " 23:59:59");
        emailRequest.startTime = startDate + " 00:00:00";
        emailRequest.endTime = endDate + " 23:59:59";
        // Mailed report uses the same sort value as the on-screen query.
        emailRequest.sort = selectedRule.id;
        HttpUtil.post(mContext, HttpURL.SendStoreReportEmail, JsonUitls.parameters(mContext, emailRequest), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject object) {
                // A success toast is shown, then the dialog is closed; the error path only closes
                // it.
                LogOut.showToast(mContext, mContext.getString(R.string.send_successful));
                closeLoadingDialog();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                closeLoadingDialog();
            }
        });
    }

    private void closeLoadingDialog() {
        // Null and showing checks let this run on either callback.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}

/*
 * Shows paged results of an order search described by the request bean received in the Intent.
 * onCreate reads the bean and query type, builds the list, and calls postRequest, which fills the
 * paging, timestamp and rider fields and posts to the order query endpoint. The success callback
 * parses the JSON with Gson and passes the data through mHandler, which updates the list. Pulling
 * up the footer raises pageNo and requests the next page. Tapping a row opens the order detail
 * screen, and a failed request closes this screen.
 */
package com.bravovio.horseman.module.orderQuery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.QueryResultAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.OrderQuery;
import com.bravovio.horseman.bean.OrderQueryBean;
import com.bravovio.horseman.bean.OrderQueryDataBean;
import com.bravovio.horseman.bean.request.OrderQueryReqBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class OrderQueryResultActivity extends BaseActivity {
    private static final String TAG = "OrderQueryResultActivity";

    private Context mContext;
    private ListView listView;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvOrderTotal;
    private View btnBack;
    private SpringView springView;
    private LoadingProgressDialog loadingDialog;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    private QueryResultAdapter adapter;
    /**
     * Backing list for the adapter; updateData changes it in place so the adapter keeps reading
     * the same list.
     */
    private List<OrderQueryDataBean> dataSource = new ArrayList<>();
    /**
     * 1-based page number; raised on load-more and stepped back when a later page comes back
     * empty.
     */
    private int pageNo = 1;
    private OrderQueryReqBean orderQuery;
    private int typeQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_queryresult);

        mContext = this;

        Intent intent = getIntent();
        orderQuery = (OrderQueryReqBean) intent.getSerializableExtra("query");
        // A missing extra falls back to a rider query.
        typeQuery = intent.getIntExtra( "typeQuery", OrderQueryFragment.TYPE_QUERY_HORSEMAN);

        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);

        findViews();
        initData();
        initListener();
        // The first page is requested as soon as the views and listeners are ready.
        postRequest();
    }

    private void findViews() {
        nullIv = findViewById(R.id.null_iv);
        nullTv = findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        emptyLl = findViewById(R.id.empty);
        tvTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        tvDate = findViewById(R.id.tv_date);
        tvOrderTotal = findViewById(R.id.tv_ordertotal);

        springView = findViewById(R.id.spring_view);
        listView = findViewById(R.id.lv);

        // The footer drives load-more through onLoadmore.
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    private void initData() {

        adapter = new QueryResultAdapter(mContext, dataSource, R.layout.item_query_order);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                // pageNo moves forward before the request. For example, a pull from page 2 asks
                // for page 3; if page 3 is empty, mHandler steps back to 2, so the next pull asks
                // for 3 again.
                pageNo++;
                postRequest();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // position indexes dataSource directly. The detail screen gets the order id
                // narrowed to int and a fixed workStatus of 100.
                OrderQueryDataBean item = (OrderQueryDataBean) dataSource.get(position);
                intent.setClass(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", (int) item.orderId);
                intent.putExtra("workStatus", 100);
                startActivity(intent);
            }
        });
    }

    /**
     * The parameter shadows the field, so this.orderQuery is the request and orderQuery is the
     * response page.
     */
    private void updateData(OrderQueryBean orderQuery) {
        tvTitle.setText(mContext.getResources().getString(R.string.query_order_result));
        // A blank start date shows the all-orders label; otherwise the range reads start date, the
        // "to" string, then end date.
        if (StringUtils.isBlank(this.orderQuery.start_Time)) {
            tvDate.setText(mContext.getResources().getString(R.string.orderquery_order_all));
        } else {
            tvDate.setText(this.orderQuery.start_Time + " " + mContext.getResources().getString(R.string.orderquery_to) + " " + this.orderQuery.end_Time);
        }
        // Shows the server's total count, not the number of rows loaded so far.
        tvOrderTotal.setText(orderQuery.total + "");

        // Page 1 replaces the list and later pages append. For example, a 20-row list grows to 40
        // when page 2 brings 20 rows.
        if (pageNo == 1)
            dataSource.clear();
        dataSource.addAll(orderQuery.rows);
        adapter.notifyDataSetChanged();
        // An empty list hides the scrolling view and shows the empty-state layout.
        if (dataSource == null || dataSource.size() == 0) {
            springView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            springView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void postRequest() {
        loadingDialog.show();

        // Paging and derived fields are rewritten on the shared bean before every request.
        orderQuery.pageNow = pageNo;
        orderQuery.pageSize = GlobalVariable.pageSize;
        // Day strings become a full-day span, so a start and end on the same day cover 00:00:00
        // through 23:59:59 of that day.
        orderQuery.startTimestamp = orderQuery.start_Time + " 00:00:00";
        orderQuery.endTimestamp = orderQuery.end_Time + " 23:59:59";
        // Rider queries filter by the signed-in rider's id; store queries send 0.
        orderQuery.horsemanId = typeQuery == OrderQueryFragment.TYPE_QUERY_HORSEMAN ? AccountInfoManager.gethId() : 0;

        HttpUtil.post(mContext, HttpURL.ORDER_QUERY, JsonUitls.parameters(mContext, orderQuery), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject jsonObject) {
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    Log.e("QueryResult",  "" + jsonObject.toString());
                    // A parse error, or null data (requireNonNull throws), lands in the catch,
                    // where httpClientExceptionMsg fills msg. mHandler treats any what other than
                    // 1 as failure and shows msg.obj as a String.
                    OrderQuery info = gson.fromJson(jsonObject.toString(), OrderQuery.class);
                    msg.what = 1;
                    msg.obj = Objects.requireNonNull(info.data);
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                // The result goes through mHandler so the view updates run on the thread the
                // handler was created on, the one that built the activity.
                mHandler.sendMessage(msg);

            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
                // On a server error the spinner and footer are stopped first, then the screen
                // closes.
                finish();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The footer is released for every result, success or failure.
            if (springView != null)
                springView.onFinishFreshAndLoad();
            if (msg.what == 1) {
                OrderQueryBean orderQuery = (OrderQueryBean) msg.obj;
                // An empty later page undoes the increment from onLoadmore and keeps the current
                // rows. An empty first page still reaches updateData, which shows the empty state.
                if (orderQuery.rows.isEmpty() && pageNo > 1) {
                    --pageNo;
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                } else {
                    LogOut.showToast(mContext, getString(R.string.network_finish));
                    updateData(orderQuery);
                }
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
                finish();
            }

            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG,getString(R.string.close_dialog_failed) + e.getMessage());
        }

        // Drops pending result messages so handleMessage cannot touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

}

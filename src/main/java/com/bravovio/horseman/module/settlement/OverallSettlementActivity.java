/*
 * Shows a delivery rider's settlement summary for a chosen rider, optional store and time range.
 * `onCreate` finds the views, preloads today's range and wires the listeners, in that order,
 * because the listeners and the defaults both use the pickers built in `initView`. Rider selection
 * comes back through `onActivityResult`, while store and time choices arrive through picker
 * callbacks. All of these land in shared fields that `querySettlement` checks and then posts to
 * the server. The parsed reply is handed to `dataUpdating`, which switches between amount and
 * count layouts and shows or hides optional rows by server flags.
 */
package com.bravovio.horseman.module.settlement;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.BillBean;
import com.bravovio.horseman.bean.BillDataBean;
import com.bravovio.horseman.bean.RiderBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.QuerySettlementReqBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MinTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class OverallSettlementActivity extends BaseActivity {

    /**
     * Intent extra key used both to send the current rider to `SelectRiderActivity` and to read
     * the picked rider back in `onActivityResult`.
     */
    public static final String SELECTED_RIDER = "selectedRider";
    public static final int REQUEST_CODE_SELECT_RIDER = 1;
    /**
     * `frameNoData` stays visible until the first reply with non-null data, after which
     * `frameData` replaces it for the rest of the screen's life.
     */
    private View btnBack, selectRider, frameNoData, frameData;
    private TextView tvRiderName;

    private LoadingProgressDialog loadingDialog;

    /**
     * Views of the optional fourth row; which statistic each slot shows depends on the redelivery
     * and delivery-day flags in `dataUpdating`.
     */
    private TextView unit_2, unit_1;
    private TextView num_2, num_1;
    private TextView title_2, title_1;
    private LinearLayout item_2, item_1;
    private View line3;

    private LinearLayout row4;
    private TextView deliverability;
    private TextView averageDeliveryTime;
    private TextView exceptionNum;
    private TextView refuseNum;
    private TextView cancelNum;
    private TextView finishNum;
    private TextView unit2;
    private TextView offlinePayment;
    private TextView item2Title;
    private TextView unit1;
    private TextView onlinePayment;
    private TextView item1Title;
    private TextView unit0;
    private TextView totalCosts;
    private TextView textTitle;
    private TextView btnQuery;
    private TextView tvEndtime;
    private TextView tvStarttime;
    private LinearLayout selectStore;
    private TextView tvStoreName;
    private StorePickerView storePickerView;
    /**
     * `mStoreId` stays 0 until a store is picked and is sent as 0 in that case; `mStoreBean` stays
     * null and is passed as null to the detail screen.
     */
    private StoreBean mStoreBean;
    private int mStoreId;
    private MinTimePickerView fromTimePickerView, toTimePickerView;
    private View lineRedelivery;

    /**
     * Range bounds held as minute-precision strings in `simpleDateFormat`'s pattern; they are
     * re-parsed for validation and extended with seconds when sent.
     */
    private String startDate, endDate;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private RiderBean selectedRiderBean;

    private View lineCommission;
    private LinearLayout itemCommission;
    private TextView totalCostsCommission;
    private View line_detail;//结算明细
    private LinearLayout ll_fee_detail;
    private TextView tvDetailBtn;
    private TextView tvRiderCosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `setContentView`, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_overall_settlement);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        selectRider = findViewById(R.id.select_rider);
        tvRiderName = (TextView) findViewById(R.id.tv_rider_name);

        frameNoData = findViewById(R.id.frame_no_data);
        frameData = findViewById(R.id.frame_data);

        unit_2 = (TextView) findViewById(R.id.unit_2);
        num_2 = (TextView) findViewById(R.id.num_2);
        title_2 = (TextView) findViewById(R.id.title_2);
        item_2 = (LinearLayout) findViewById(R.id.item_2);

        lineRedelivery = findViewById(R.id.line_redelivery);
        item_1 = (LinearLayout) findViewById(R.id.item_1);
        unit_1 = (TextView) findViewById(R.id.unit_1);
        num_1 = (TextView) findViewById(R.id.num_1);
        title_1 = (TextView) findViewById(R.id.title_1);
        row4 = (LinearLayout) findViewById(R.id.row4);

        line3 = findViewById(R.id.line3);
        deliverability = (TextView) findViewById(R.id.deliverability);
        averageDeliveryTime = (TextView) findViewById(R.id.average_delivery_time);
        exceptionNum = (TextView) findViewById(R.id.exception_num);
        refuseNum = (TextView) findViewById(R.id.refuse_num);
        cancelNum = (TextView) findViewById(R.id.cancel_num);
        finishNum = (TextView) findViewById(R.id.finish_num);
        unit2 = (TextView) findViewById(R.id.unit2);
        offlinePayment = (TextView) findViewById(R.id.offline_payment);
        item2Title = (TextView) findViewById(R.id.item2_title);
        unit1 = (TextView) findViewById(R.id.unit1);
        onlinePayment = (TextView) findViewById(R.id.online_payment);
        item1Title = (TextView) findViewById(R.id.item1_title);
        unit0 = (TextView) findViewById(R.id.unit0);
        totalCosts = (TextView) findViewById(R.id.total_costs);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnQuery = (TextView) findViewById(R.id.btn_query);

        tvEndtime = (TextView) findViewById(R.id.tv_end_time);
        tvStarttime = (TextView) findViewById(R.id.tv_start_time);
        selectStore = (LinearLayout) findViewById(R.id.select_store);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        lineCommission = findViewById(R.id.line_commission);
        itemCommission = (LinearLayout) findViewById(R.id.item_commission);
        totalCostsCommission = (TextView) findViewById(R.id.total_costs_commission);

        // Pickers and the dialog are created here, so `initView` must run before `initData` and
        // `initListener`, which call into them.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        storePickerView = new StorePickerView(this);
        fromTimePickerView = new MinTimePickerView(this);
        toTimePickerView = new MinTimePickerView(this);
        line_detail = findViewById(R.id.line_detail);
        ll_fee_detail = (LinearLayout) findViewById(R.id.ll_fee_detail);
        tvDetailBtn = (TextView) findViewById(R.id.tv_detail_btn);
        tvRiderCosts = (TextView) findViewById(R.id.tv_rider_costs);
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        // `setCompoundDrawables` draws with the bounds as given, so they are set explicitly to a
        // 6x10 dp box converted to pixels.
        drawable.setBounds(0, 0, AppUtils.dip2px(6), AppUtils.dip2px(10));
        tvDetailBtn.setCompoundDrawables(null, null, drawable, null);
    }

    private void initData() {
        // Builds today's default range from 00:00 to 23:59; seconds are left as they are because
        // the format drops them.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);


        Date startDate = calendarStart.getTime();
        Date endDate = calendarEnd.getTime();
        if (simpleDateFormat == null) simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.startDate = simpleDateFormat.format(startDate);
        this.endDate = simpleDateFormat.format(endDate);
        tvStarttime.setText(this.startDate);
        tvEndtime.setText(this.endDate);

        // Syncs both pickers with the default range so they open on the same values the labels
        // show.
        fromTimePickerView.setSelectedDate(calendarStart);
        toTimePickerView.setSelectedDate(calendarEnd);
    }

    private void initListener() {
        selectRider.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OverallSettlementActivity.this, SelectRiderActivity.class);
                // Passes the current rider along only when one exists, so the first pick starts
                // with no extra.
                if (selectedRiderBean != null) {
                    intent.putExtra(SELECTED_RIDER, selectedRiderBean);
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_RIDER);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips opening when the picker is already showing, which guards against double
                // taps.
                if (storePickerView != null && !storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                mStoreBean = storeBean;
                // Keeps both the bean for the detail screen and the id for the query request.
                mStoreId = storeBean.storeId;
                tvStoreName.setText(storeBean.storeName);
            }
        });

        tvStarttime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setStartDate(date);
            }
        });

        tvEndtime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });

        btnQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                querySettlement();
            }
        });

        tvDetailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the currently displayed range and selections, which may differ from those
                // of the last query if the user changed them since; rider and store may be null
                // here.
                Intent intent = new Intent(OverallSettlementActivity.this, SettlementDetailActivity.class);
                intent.putExtra("RiderBean", selectedRiderBean);
                intent.putExtra("StoreBean", mStoreBean);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                startActivity(intent);
            }
        });

    }

    /**
     * Only reformats and displays; ordering and span are not checked until a query is made.
     */
    private void setEndDate(Date date) {
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }


    // 请求结算
    private void querySettlement() {
        //1\校验骑手是否选择
        if (selectedRiderBean == null) {
            // A rider is required because its id is copied into the request below.
            LogOut.showToast(getApplicationContext(), R.string.pls_select_rider);
            return;
        }

        //2\校验时间区间是否异常
        Date dateStart = null, dateEnd = null;
        try {
            // Parsing the strings this screen formatted itself keeps validation in the same minute
            // precision as the labels.
            dateStart = simpleDateFormat.parse(startDate);
            dateEnd = simpleDateFormat.parse(endDate);
            if (dateStart.compareTo(dateEnd) > 0) {
                LogOut.showToast(getApplicationContext(), R.string.tips_settle_time);
                return;
            } else {
                long diffTime = dateEnd.getTime() - dateStart.getTime();
                // Integer division truncates to whole days, so 30 days 23 h 59 min gives 30 and
                // passes, while exactly 31 days gives 31 and is rejected.
                long days = diffTime / (1000 * 60 * 60 * 24);
                if (days > 30) {
                    LogOut.showToast(getApplicationContext(), R.string.exceed_31);
                    return;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure ends the query silently, with no toast and no dialog shown.
            return;
        }

        //校验通过，查询结果
        loadingDialog.show();

        // Appends ":00" to the start and ":59" to the end so the whole first and last minutes are
        // included at second precision; 00:00 to 23:59 becomes 00:00:00 to 23:59:59.
        QuerySettlementReqBean reqBean = new QuerySettlementReqBean(startDate+":00", endDate+":59", mStoreId);
        reqBean.setHorsemanId(selectedRiderBean.getHorsemanId());
        HttpUtil.post(getApplicationContext(), HttpURL.SETTLE_ACCOUNTS,
                JsonUitls.parameters(getApplicationContext(), reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // If `data` in the reply is null, `dataUpdating` returns early, but the success
                // toast still appears and the dialog is still dismissed.
                BillBean billBean = new Gson().fromJson(result.toString(), BillBean.class);
                dataUpdating(billBean.data);
                LogOut.showToast(getApplicationContext(), getString(R.string.query_successful));
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                // Base handling of the error runs first; the dialog is dismissed afterwards either
                // way so it cannot stay stuck on screen.
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    /**
     * Redraws every visible statistic from one reply; nothing is cleared first, so each branch
     * must set every view it makes visible.
     */
    private void dataUpdating(BillDataBean billData) {
        if (billData == null) {
            return;
        }
        frameNoData.setVisibility(View.GONE);
        frameData.setVisibility(View.VISIBLE);

        // Type 0 shows currency-prefixed amounts with the unit labels hidden; any other value
        // shows plain order counts with the unit labels visible.
        if (billData.appBillDisplayType == 0) {//金额
            unit0.setVisibility(View.GONE);
            unit1.setVisibility(View.GONE);
            unit2.setVisibility(View.GONE);

            // Each amount is the currency string resource followed by `StringUtils.formatPrice` of
            // the raw value.
            totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(billData.fetchFromReceiverSum));
            onlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(billData.payOrderSum));
            offlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(billData.deliveryOrderSum));

            textTitle.setText(R.string.the_amount_have_paid_for_the_delivery);
            item1Title.setText(R.string.online_payment_amount);
            item2Title.setText(R.string.cash_on_delivery);
        } else {
            unit0.setVisibility(View.VISIBLE);
            unit1.setVisibility(View.VISIBLE);
            unit2.setVisibility(View.VISIBLE);

            totalCosts.setText(billData.fetchFromReceiverNum + "");
            onlinePayment.setText(billData.payOrderNum + "");
            offlinePayment.setText(billData.deliveryOrderNum + "");

            textTitle.setText(R.string.paid_order_quantity);
            item1Title.setText(R.string.online_payment_quantity);
            item2Title.setText(R.string.cash_on_delivery_quantity);
        }

        // Only the value 1 shows the commission row; any other value hides both the row and its
        // divider.
        if (billData.showCommission == 1) {
            lineCommission.setVisibility(View.VISIBLE);
            itemCommission.setVisibility(View.VISIBLE);
            totalCostsCommission.setText(getString(R.string.unit) + StringUtils.formatPrice(billData.fetchFromReceiverSumAddCommission));
        } else {
            lineCommission.setVisibility(View.GONE);
            itemCommission.setVisibility(View.GONE);
        }

        if (billData.totalDeliveryFeeDisplayType == 1) {//1\显示金额 0 隐藏
            ll_fee_detail.setVisibility(View.VISIBLE);
            line_detail.setVisibility(View.VISIBLE);
            tvRiderCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(billData.totalSettlementFee));
        } else {
            ll_fee_detail.setVisibility(View.GONE);
            line_detail.setVisibility(View.GONE);
        }

        finishNum.setText("" + billData.finishNum);
        cancelNum.setText("" + billData.canncelNum);
        refuseNum.setText(billData.refuseNum + "");
        exceptionNum.setText(billData.markExceptionNum + "");
        // Taken as given from the reply, with no unit appended, unlike the rate below, which gets
        // a "%" suffix.
        averageDeliveryTime.setText(billData.avgDeliveryTime);
        deliverability.setText(billData.deliveryOdds + "%");
        // The two flags pick which statistics fill the two slots of the fourth row; with both off,
        // the row and its divider are hidden.
        if (billData.showRedelivery == 1 && billData.showDeliveryDay == 1) {//显示重配+配送时长
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.VISIBLE);

            title_1.setText(R.string.redelivery_num);
            title_2.setText(R.string.delivery_day);

            num_1.setText("" + billData.redeliveryAmount);
            num_2.setText("" + billData.deliveryDayTotal);

            unit_1.setText(R.string.single);
            unit_2.setText(R.string.days);
        } else if (billData.showRedelivery == 1) {//显示重配
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            // `INVISIBLE` instead of `GONE` keeps the empty slot's space, so `item_1` keeps the
            // same width and position as when both slots are filled; old text left in `item_2`
            // stays hidden.
            item_2.setVisibility(View.INVISIBLE);

            title_1.setText(R.string.redelivery_num);

            num_1.setText("" + billData.redeliveryAmount);

            unit_1.setText(R.string.single);

        } else if (billData.showDeliveryDay == 1) {//只显示配送时长
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);


            // `item_1` is reused for delivery days here, so its title, number and unit are all
            // overwritten to replace any redelivery values from an earlier reply.
            title_1.setText(R.string.delivery_day);
            num_1.setText("" + billData.deliveryDayTotal);
            unit_1.setText(R.string.days);
        } else {
            line3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or a missing result intent leave the current rider unchanged.
        if (REQUEST_CODE_SELECT_RIDER == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            RiderBean riderBean = data.getParcelableExtra(SELECTED_RIDER);
            if (riderBean != null) {
                selectedRiderBean = riderBean;
                tvRiderName.setText(riderBean.getHorsemanName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open from a query in flight, so it does not outlive the
        // activity's window.
        dismissLoading();
    }

    private void dismissLoading() {
        // The `isShowing` check makes this safe to call from both the callbacks and `onDestroy`,
        // whichever comes first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

/*
 * Builds an order search form and hands it to the result screen. onCreateView reads the query type
 * from the arguments, then runs findViews, initSetting, initData and initListener in that order,
 * because initSetting creates the request bean and pickers that the later steps write into. The
 * store picker and both date pickers fill the shared request bean through their callbacks. The
 * search button checks that bean and packs it, with the query type, into an Intent for
 * OrderQueryResultActivity.
 */
package com.bravovio.horseman.module.orderQuery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.OrderQueryReqBean;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.util.LogOut;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单查询
 */
public class OrderQueryFragment extends Fragment {
    /**
     * Argument key for the query type; its value is the same string the search button uses as the
     * Intent extra name for the result screen.
     */
    public static final String TYPE_QUERY = "typeQuery";
    // 骑手查询
    public static final int TYPE_QUERY_HORSEMAN = 0;
    // 商家查询
    public static final int TYPE_QUERY_STORE = 1;

    private Context mContext;
    private View mView;
    private StorePickerView storePickerView;
    /**
     * Request bean shared by every listener; initSetting creates it and it is changed in place
     * until search sends it.
     */
    private OrderQueryReqBean orderQuery;
    /**
     * Day-only pattern used both to show dates and to parse them back for the range check, so any
     * time of day is dropped.
     */
    private SimpleDateFormat simpleDateFormat;

    private EditText edit_posnumber;
    private Button btn_search;
    private LinearLayout ll_selectStore;
    private TextView txt_selectStore;
    private TextView text_timefrom;
    private TextView text_timeto;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    // 查询类型
    private int typeQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments typeQuery keeps the int default 0, which equals TYPE_QUERY_HORSEMAN;
        // arguments without the key fall back to the same type through getInt.
        Bundle args = getArguments();
        if (args != null) {
            this.typeQuery = args.getInt(TYPE_QUERY, TYPE_QUERY_HORSEMAN);
        }
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mView = inflater.inflate(R.layout.fragment_orderquery, container, false);

        mContext = getActivity();

        // Order matters: initData and initListener use orderQuery and the pickers that initSetting
        // creates, and all three use the views bound here.
        findViews();
        initSetting();
        initData();
        initListener();

        return mView;
    }

    private void initData() {
        // Both ends of the range default to today, so an untouched form searches a single day.
        String time = simpleDateFormat.format(new Date());
        orderQuery.start_Time = time;
        orderQuery.end_Time = time;

        text_timefrom.setText(orderQuery.start_Time);
        text_timeto.setText(orderQuery.end_Time);
    }

    private void findViews() {
        ll_selectStore = mView.findViewById(R.id.ll_selectStore);
        txt_selectStore = mView.findViewById(R.id.txt_selectStore);

        text_timefrom = mView.findViewById(R.id.text_timefrom);
        text_timeto = mView.findViewById(R.id.text_timeto);

        edit_posnumber = mView.findViewById(R.id.edit_posnumber);
        btn_search = mView.findViewById(R.id.btn_search);
    }

    private void initSetting() {
        orderQuery = new OrderQueryReqBean();
        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());

        // Rider queries start with the all-stores label and storeId unset; store queries show an
        // empty label, and the search button refuses them until a store is picked.
        if (this.typeQuery != TYPE_QUERY_STORE) {
            txt_selectStore.setText(R.string.orderquery_select_store_all);
        } else {
            txt_selectStore.setText("");
        }
    }

    private void initListener() {
        ll_selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShow check stops a second tap from opening the picker while it is already
                // showing; store queries pass two flags to ShowDialog, rider queries use the
                // no-argument form.
                if (storePickerView != null && !storePickerView.isShow()) {
                    if (typeQuery == TYPE_QUERY_STORE) {
                        storePickerView.ShowDialog(true, false);
                    } else {
                        storePickerView.ShowDialog();
                    }
                }
            }
        });

        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // Picking a store sets both the id sent in the request and the label shown on the
                // form.
                orderQuery.storeId = storeBean.storeId;
                txt_selectStore.setText(storeBean.storeName);
            }
        });

        text_timefrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                orderQuery.start_Time = simpleDateFormat.format(date);
                text_timefrom.setText(orderQuery.start_Time);
            }
        });

        text_timeto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });

        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                orderQuery.end_Time = simpleDateFormat.format(date);
                text_timeto.setText(orderQuery.end_Time);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A store query is stopped while storeId is still 0, meaning no store has been
                // picked.
                if (typeQuery == TYPE_QUERY_STORE && orderQuery.storeId == 0) {
                    LogOut.showToast(getContext(), getString(R.string.orderquery_select_store_pls));
                    return;
                } else {
                    try {
                        // Dates are compared by day, so equal days pass and a one-day range is
                        // allowed; if parsing throws, the error is only printed and the search
                        // goes ahead.
                        Date timeFrom = simpleDateFormat.parse(orderQuery.start_Time);
                        Date timeTo = simpleDateFormat.parse(orderQuery.end_Time);
                        if (timeFrom.compareTo(timeTo) > 0) {
                            LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The order number is trimmed; an empty field is still sent as an empty string.
                orderQuery.orderNo = edit_posnumber.getText().toString().trim();

                Intent intent = new Intent();
                intent.setClass(mContext, OrderQueryResultActivity.class);
                Bundle bundle = new Bundle();
                // The extras "query" and "typeQuery" must match the keys OrderQueryResultActivity
                // reads in onCreate.
                bundle.putSerializable("query", orderQuery);
                intent.putExtras(bundle);
                intent.putExtra("typeQuery", typeQuery);
                startActivity(intent);
            }
        });
    }

}

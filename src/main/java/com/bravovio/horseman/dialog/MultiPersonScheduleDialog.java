/*
 * Bottom-anchored dialog that lists one day's shift records for several people in a RecyclerView,
 * with the date in the title and a no-data view when the list is empty. The list goes to the
 * adapter as given. The title is built in onCreate from the date field, so setDate has to be
 * called before the dialog is first shown.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.MultiPersonRosterDetailAdapter;
import com.bravovio.horseman.bean.StoreShiftsOneDayBean;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiPersonScheduleDialog extends Dialog {

    private MultiPersonRosterDetailAdapter mAdapter;
    private List<StoreShiftsOneDayBean> dataList = new ArrayList<>();

    private View cancel;
    private RecyclerView recyclerView;
    private Activity context;
    private String date = "";

    /**
     * Only read when the views are built; calling this after the dialog has been created leaves
     * the title unchanged.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public MultiPersonScheduleDialog(Context context, List<StoreShiftsOneDayBean> list) {
        super(context, R.style.MyDialog);
        // Needs an Activity; any other Context fails this cast.
        this.context = (Activity) context;
        dataList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.dialog_my_schedule);
        Window window = getWindow();
        //去掉Dialog顶部的空白
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 512/640, that is 80% of the screen. Multiplying before dividing keeps
        // precision, for example 1920 * 512 / 640 = 1536 pixels.
        attributes.height = UIUtils.getScreenHeight(context) * 512 / 640;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        cancel = findViewById(R.id.cancel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        TextView tv_name = findViewById(R.id.tv_name);
        // A blank date still yields the suffix text, starting with a space.
        tv_name.setText(StringUtils.isBlank(date) ? " 的打卡情况" : date + " 的打卡情况");

        mAdapter = new MultiPersonRosterDetailAdapter(dataList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.include_no_data, null);
        // The adapter shows this view when dataList has no items.
        mAdapter.setEmptyView(emptyView);
    }

    private void initData() {

    }
}

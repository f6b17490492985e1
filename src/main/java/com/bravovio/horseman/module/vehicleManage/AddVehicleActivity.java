/*
 * Screen for creating a vehicle type, collecting a name, an order limit, an optional amount cap, a
 * transfer-order count chosen from a picker, and a list of time windows that each carry their own
 * limit. initView builds the views and the time-window list, initData seeds vehicleEditData and
 * hands it the same window list the adapter shows, and initListener wires every control. Saving
 * shows the loading dialog, runs checkCommit (which also sorts the windows), copies the fields
 * into vehicleEditData and posts it. Success returns RESULT_OK and closes the screen; an error
 * only hides the dialog. Window times are minutes since midnight.
 */
package com.bravovio.horseman.module.vehicleManage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.CustomizeAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.VehicleEditData;
import com.bravovio.horseman.bean.VehicleExtend;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.TimeConstraintPickerView;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加车型
 */
public class AddVehicleActivity extends BaseActivity {
    //自定义的adapter
    private CustomizeAdapter mCustomizeAdapter;
    //自定义的类容
    private List<VehicleExtend> mCustomizeDataList = new ArrayList<>();
    //返回按钮
    private ImageView btnBack;
    //自定义的listView
    private ListView lvTimeList;
    //最大限量
    private EditText orderLimit;
    //限额
    private EditText maxAmount;

    /**
     * Label showing the current transfer-order choice; it starts at "0" plus the sheet suffix and
     * changes only through the picker.
     */
    private TextView numValue;

    private TextView textTitle;

    /**
     * Row whose click opens the transfer-order count picker.
     */
    private LinearLayout itemSelectedNum;

    /**
     * Created in code rather than the layout and attached as the list footer, so it always sits
     * below the last time window.
     */
    private Button btnAdd;
    //保存
    private TextView btnSave;

    private EditText vehicleName;

    private CommonPickerView commonPickerView;

    /**
     * Picker entries, built lazily on the first picker open and reused afterwards.
     */
    private List<CommonPickerBean> selectedNumBean;

    private TimeConstraintPickerView mTimeConstraintPickerView;
    //修改车型data
    private VehicleEditData vehicleEditData;

    private LoadingProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_update_vehicle);

        // Order matters: initData and initListener use views and the adapter that initView
        // creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {

        // Hides the dialog if the screen closes while a save is still running, so the dialog
        // window is not left attached to a destroyed activity.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {

        lvTimeList = (ListView) findViewById(R.id.lv_time_list);

        orderLimit = (EditText) findViewById(R.id.order_limit);

        maxAmount = (EditText) findViewById(R.id.max_amount);

        itemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);

        numValue = findViewById(R.id.num_value);

        vehicleName = findViewById(R.id.vehicle_name);

        btnSave = findViewById(R.id.btn_save);

        textTitle = findViewById(R.id.text_title);

        btnBack = findViewById(R.id.btn_back);

        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        textTitle.setText(R.string.add_vehicle);

        mCustomizeAdapter = new CustomizeAdapter(getApplicationContext(), mCustomizeDataList);
        lvTimeList.setAdapter(mCustomizeAdapter);
        View view = new View(this);
        lvTimeList.addHeaderView(view);
        btnAdd = new Button(this);

        btnAdd.setBackgroundResource(R.drawable.shape_item_blue_bg);
        btnAdd.setText(R.string.add_time);
        btnAdd.setTextSize(17);
        btnAdd.setTextColor(Color.WHITE);
        // The footer is the only place new time windows are added.
        lvTimeList.addFooterView(btnAdd);

        mTimeConstraintPickerView = new TimeConstraintPickerView(this);
        commonPickerView = new CommonPickerView(this);
    }


    private void initData() {

        vehicleEditData = new VehicleEditData();
        // Config 0 maps to picker entry index 1 (label "0" plus sheet), which matches the label
        // set below; -1 would be the "no limit" entry.
        vehicleEditData.setTransferOrderConfig(0);
        vehicleEditData.setVehicleExtendList(mCustomizeDataList);

        numValue.setText("0" + getString(R.string.sheet));
    }


    private void initListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before validation, so every early return after a failed check must hide it
                // again.
                loadingDialog.show();
                if (checkCommit()) {
                    loadingDialog.dismiss();
                    return;
                }

                vehicleEditData.setVehicleName(vehicleName.getText().toString());
                // checkCommit has already parsed both strings, so these conversions use text that
                // passed its checks.
                vehicleEditData.setOrderLimit(Integer.valueOf(orderLimit.getText().toString()));
                // A blank amount field is sent as null rather than a number.
                vehicleEditData.setOrderAmountLimit(TextUtils.isEmpty(maxAmount.getText().toString().trim()) ? null : Integer.valueOf(maxAmount.getText().toString()));
                postSaveVehicle(vehicleEditData);
            }
        });


        mCustomizeAdapter.setItemClickListener(new CustomizeAdapter.ItemClickListener() {
            @Override
            public void onStartTimeClick(int position) {
                selectTime(0, position);
            }

            @Override
            public void onEndTimeClick(int position) {

                selectTime(1, position);
            }

            @Override
            public void onDeleteClick(int position) {
                // Removal waits for confirmation; the position is captured when the delete is
                // tapped.
                showDialog(getString(R.string.whether_delete_time), new Callback() {
                    @Override
                    public void callback() {
                        mCustomizeDataList.remove(position);
                        mCustomizeAdapter.notifyDataSetChanged();
                    }
                });

            }


        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new window has no times or limit yet, so checkCommit blocks saving until they
                // are filled in.
                mCustomizeDataList.add(new VehicleExtend());
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });


        itemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTurnNumDialog();

            }
        });


        maxAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops one leading zero per change; setText fires this watcher again, so "007"
                // becomes "07" and then "7", and a lone "0" becomes empty and stops there.
                if (s.toString().startsWith("0")) {
                    maxAmount.setText(s.subSequence(1, s.length()));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }



    /**
     * 展示提示框
     *
     * @param content 内容
     */
    private void showDialog(String content, final Callback callback) {

        // The dialog is not cancelable, so only its two buttons close it; confirm runs the
        // callback before dismissing.
        CustomDialog.Builder builder = new CustomDialog.Builder(AddVehicleActivity.this);
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog ad = builder.create(R.layout.dialog_notitle);
        ad.setCancelable(false);
        ad.show();
    }


    /**
     * Action run when the confirmation dialog's positive button is pressed.
     */
    public interface Callback {
        void callback();
    }

    //关闭按钮
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //点击空白页面隐藏键盘的操作
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down events are checked, and the event is always passed on to super, so the
        // tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                // v is non-null here because isShouldHideInput returns false for a null view.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏键盘
     *
     * @param v 点击view
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
    }


    /**
     * 是否点击空白区域 点击需要隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the touch falls outside its window
        // bounds; any other focused view keeps the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive, so a tap exactly on an edge counts as outside. Example: a
            // field at (100,200) sized 300x50 keeps the keyboard for a tap at (150,220) but not at
            // (100,220).
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查提交参数
     *
     * @return true 返回错误
     */
    private boolean checkCommit() {


        if (TextUtils.isEmpty(vehicleName.getText().toString())) {

            LogOut.showToast(getApplicationContext(), getString(R.string.enter_vehicle_type));

            return true;
        }


        String orderLimitStr = orderLimit.getText().toString();
        if (TextUtils.isEmpty(orderLimitStr)) {

            LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));

            return true;
        }
        int orderLimit;
        try {
            // The amount is parsed only to check it; text that is not a number or does not fit in
            // an int shows the positive-integer toast.
            orderLimit = Integer.valueOf(orderLimitStr);
            if (!TextUtils.isEmpty(maxAmount.getText().toString().trim())) {
                Integer.valueOf(maxAmount.getText().toString());
            }
        } catch (NumberFormatException e) {
            LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
            return true;
        }

        // Only an exact zero is rejected here.
        if (orderLimit == 0) {

            LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));

            return true;
        }


        // Windows are checked in list order and the first failure shows its toast and stops the
        // save.
        if (!mCustomizeDataList.isEmpty()) {

            for (VehicleExtend dataBean : mCustomizeDataList) {

                Integer limit = dataBean.getOrderLimit();
                if (limit == null) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));

                    return true;
                } else if (limit == 0) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));

                    return true;
                }

                Integer start = dataBean.getStartTime();
                Integer end = dataBean.getEndTime();
                if (start == null || end == null) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_empty));
                    return true;
                }

                // An empty or reversed window is rejected, e.g. start 540 (09:00) and end 540.
                if (start >= end) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.end_should_be_greater_than_start));
                    return true;
                }
            }
            // By this point every start time is non-null; values stay within 0 to 1439, so
            // subtracting them cannot overflow.
            Collections.sort(mCustomizeDataList, new Comparator<VehicleExtend>() {
                @Override
                public int compare(VehicleExtend data1, VehicleExtend data2) {
                    return data1.getStartTime() - data2.getStartTime();
                }
            });

            // The sort reorders the list the adapter displays, so the list is refreshed; it stays
            // sorted even if the overlap check below fails.
            mCustomizeAdapter.notifyDataSetChanged();

            // After sorting only neighbours need comparing. Touching windows count as overlapping:
            // an end of 600 (10:00) followed by a start of 600 is rejected.
            for (int i = 1; i < mCustomizeDataList.size(); i++) {

                Integer lastEnd = mCustomizeDataList.get(i - 1).getEndTime();
                Integer nowStart = mCustomizeDataList.get(i).getStartTime();
                if (lastEnd >= nowStart) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_repeated));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * type 0 edits the window's start time and type 1 its end time.
     */
    private void selectTime(final int type, final int position) {

        final VehicleExtend vehicle = mCustomizeDataList.get(position);

        // 选择器初始选中的时和分
        int hour;
        int minute;

        if (type == 0) {

            if (vehicle.getStartTime() == null) {
                hour = 0;
                minute = 0;

            } else {
                // Minutes are split back into the picker's hour and minute, e.g. 570 gives 9 and
                // 30.
                hour = vehicle.getStartTime() / 60;
                minute = vehicle.getStartTime() % 60;
            }

        } else {

            // An unset end time opens the picker at 23:59, the end of the allowed range.
            if (vehicle.getEndTime() == null) {
                hour = 23;
                minute = 59;
            } else {

                hour = vehicle.getEndTime() / 60;
                minute = vehicle.getEndTime() % 60;
            }

        }

        // The listener is replaced on each call so it captures the current type and position.
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.
                SelectedListener
                () {

            @Override
            public void onSelected(CommonPickerBean t1Picker, CommonPickerBean t2Picker,
                                   OptionsPickerView pvOptions) {
                pvOptions.dismiss();

                if (type == 0) {
                    // Hour and minute are stored as minutes, e.g. 9 and 30 give 570.
                    mCustomizeDataList.get(position).setStartTime(t1Picker.id * 60 + t2Picker.id);

                } else {
                    mCustomizeDataList.get(position).setEndTime(t1Picker.id * 60 + t2Picker.id);
                }

                mCustomizeAdapter.notifyDataSetChanged();
            }

        });

        // The picker range runs from 00:00 to 23:59, opening at the hour and minute worked out
        // above.
        mTimeConstraintPickerView.ShowDialog(0, 0, 23, 59, hour, minute);
    }


    private void showTurnNumDialog() {

        if (selectedNumBean == null) {

            selectedNumBean = new ArrayList<>();

            CommonPickerBean dataBean;
            // Builds 22 entries: index 0 has id -1 and the "no limit" label, and indexes 1 to 21
            // have ids 0 to 20 with the sheet suffix.
            for (int i = 0; i <= 21; i++) {
                dataBean = new CommonPickerBean();
                dataBean.id = i - 1;
                if (i == 0) {
                    dataBean.name = getString(R.string.no_limit);
                } else {
                    dataBean.name = dataBean.id + getString(R.string.sheet);
                }

                selectedNumBean.add(dataBean);
            }
        }

        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int pos) {

                // The config and label change only when a different id is picked.
                if (vehicleEditData.getTransferOrderConfig() != commonPickerBean.id) {

                    vehicleEditData.setTransferOrderConfig(commonPickerBean.id);
                    numValue.setText(commonPickerBean.name);
                }
            }

        });

        // Index is id + 1 because entry ids start at -1, e.g. id -1 selects index 0 and id 5
        // selects index 6.
        commonPickerView.ShowDialog(selectedNumBean, vehicleEditData.getTransferOrderConfig() + 1);
    }


    private void postSaveVehicle(VehicleEditData changeData) {

        // The request body is built from the bean as it stands at the moment of posting.
        HttpUtil.post(AddVehicleActivity.this, HttpURL.SAVE_VEHICLE, JsonUitls.parameters(this,
                changeData), new ResultCallback() {//保存

            @Override
            public void successCallBack(JSONObject response) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));

                // Tells the caller that started this screen for a result that the save succeeded.
                setResult(RESULT_OK);

                finish();


            }

            @Override
            public void errorCallBack(JSONObject response) {
                // The screen stays open with its input after an error, so saving can be tried
                // again.
                super.errorCallBack(response);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }
}

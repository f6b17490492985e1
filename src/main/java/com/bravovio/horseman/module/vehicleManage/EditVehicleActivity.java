/*
 * Lets the user edit one vehicle's name, order limit, amount limit, transfer-order setting and a
 * list of time periods, then posts the changes to the server. The vehicle passed in the intent
 * supplies only the id for a detail request. The response, or the intent copy if the request
 * fails, fills the form through setData. Pickers, the form fields and the period list write into
 * vehicleInfo's Vehicle and mCustomizeDataList. Save validates them with checkCommit, copies them
 * into a VehicleEditData and posts it. hadChange, set by most interactions, decides whether
 * leaving first asks for confirmation.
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
import com.bravovio.horseman.bean.Vehicle;
import com.bravovio.horseman.bean.VehicleDetail;
import com.bravovio.horseman.bean.VehicleEditData;
import com.bravovio.horseman.bean.VehicleExtend;
import com.bravovio.horseman.bean.VehicleInfo;
import com.bravovio.horseman.bean.request.GetVehicleMsgReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.TimeConstraintPickerView;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class EditVehicleActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView textTitle;

    private ListView lvTimeList;
    /**
     * Time periods shown by the adapter and sent on save. Rows are edited in place, so the adapter
     * must be notified after each change.
     */
    private List<VehicleExtend> mCustomizeDataList = new ArrayList<>();
    private CustomizeAdapter mCustomizeAdapter;
    private LoadingProgressDialog loadingDialog;
    private TextView btnSave;
    private VehicleInfo vehicleInfo;
    private EditText vehicleName;
    private EditText orderLimit;
    private EditText maxAmount;
    private LinearLayout itemSelectedNum;
    private TextView numValue;

    // 选择时间段框
    private TimeConstraintPickerView mTimeConstraintPickerView;

    /**
     * Becomes true on picker taps, row add or delete, the transfer picker, or any touch while an
     * EditText has focus. It is never reset, so once set every back press asks for confirmation.
     */
    private boolean hadChange;
    private Button btnAdd;

    /**
     * Built on first use by showTurnNumDialog and then reused for every later opening of the
     * picker.
     */
    private List<CommonPickerBean> selectedNumBean;
    // 选择转单数量
    private CommonPickerView commonPickerView;

    /**
     * Action run by showDialog only when the user presses the positive button.
     */
    public interface Callback {
        void callback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_update_vehicle);
        // initView runs first because initData shows loadingDialog and the callbacks fill views it
        // creates. initListener needs the adapter and btnAdd built there.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        lvTimeList = (ListView) findViewById(R.id.lv_time_list);
        orderLimit = (EditText) findViewById(R.id.order_limit);
        maxAmount = (EditText) findViewById(R.id.max_amount);
        itemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);
        numValue = (TextView) findViewById(R.id.num_value);
        vehicleName = (EditText) findViewById(R.id.vehicle_name);
        btnSave = (TextView) findViewById(R.id.btn_save);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        mCustomizeAdapter = new CustomizeAdapter(getApplicationContext(), mCustomizeDataList);
        lvTimeList.setAdapter(mCustomizeAdapter);
        View view = new View(this);
        // An empty header view placed above the period rows.
        lvTimeList.addHeaderView(view);

        // The add-period button is built in code and attached as the list footer, so it always
        // sits below the last period.
        btnAdd = new Button(this);
        btnAdd.setBackgroundResource(R.drawable.shape_item_blue_bg);
        btnAdd.setText(R.string.add_time);
        btnAdd.setTextSize(17);
        btnAdd.setTextColor(Color.WHITE);
        lvTimeList.addFooterView(btnAdd);

        mTimeConstraintPickerView = new TimeConstraintPickerView(this);
        commonPickerView = new CommonPickerView(this);
    }

    private void initData() {
        textTitle.setText(R.string.edit_vehicle);
        // Only the id is used here. The full record comes from the server and replaces vehicleInfo
        // when the response arrives.
        vehicleInfo = getIntent().getParcelableExtra("VehicleInfo");
        GetVehicleMsgReq getVehicleMsgReq = new GetVehicleMsgReq();
        getVehicleMsgReq.setVehicleId(vehicleInfo.getVehicle().getId());
        getVehicleDetail(getVehicleMsgReq);

    }

    private void getVehicleDetail(GetVehicleMsgReq parameter) {
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_BY_ID, JsonUitls.parameters(this, parameter), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject mJSONObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                VehicleDetail vehicleDetail = gson.fromJson(mJSONObject.toString(), VehicleDetail.class);
                // The intent copy is replaced only on success. On error setData shows the data
                // that came with the intent.
                vehicleInfo = vehicleDetail.getData();
                setData();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                setData();
            }
        });
    }

    private void setData() {
        // The response can arrive after the user has left, and filling views of a finishing
        // activity would serve no purpose.
        if (isFinishing()) return;

        Vehicle vehicle = vehicleInfo.getVehicle();
        vehicleName.setText(vehicle.getVehicleName());
        // A transfer setting of -1 means no limit. Any other value n is shown as n followed by the
        // sheet unit string.
        numValue.setText(vehicle.getTransferOrderConfig() == -1 ? getString(R.string.no_limit) : vehicle.getTransferOrderConfig() + getString(R.string.sheet));
        orderLimit.setText(vehicle.getOrderLimit() + "");
        maxAmount.setText(vehicle.getOrderAmountLimit() == null ? "" : vehicle.getOrderAmountLimit() + "");

        // Rows are appended, and the adapter holds this same list, so notifying is enough to show
        // them.
        mCustomizeDataList.addAll(vehicleInfo.getVehicleExtendList());
        mCustomizeAdapter.notifyDataSetChanged();
    }

    private void initListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hadChange) {
                    showDialog(getString(R.string.tips_back_edit_vehicle), new Callback() {
                        @Override
                        public void callback() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation and hidden again if a check fails. On
                // success it stays up until postSaveVehicle's callback dismisses it.
                loadingDialog.show();
                // checkCommit returns true when a check fails. It has already shown a toast
                // explaining why.
                if (checkCommit()) {
                    loadingDialog.dismiss();
                    return;
                }
                // The form values are written back into vehicleInfo's Vehicle. Parsing is safe
                // because checkCommit has already parsed both numbers. An empty max amount is
                // saved as null, meaning no amount limit.
                Vehicle mVehicle = vehicleInfo.getVehicle();
                mVehicle.setVehicleName(vehicleName.getText().toString().trim());
                mVehicle.setOrderLimit(Integer.valueOf(orderLimit.getText().toString()));
                mVehicle.setOrderAmountLimit(TextUtils.isEmpty(maxAmount.getText().toString().trim()) ? null : Integer.valueOf(maxAmount.getText().toString()));
                VehicleEditData editData = new VehicleEditData();
                editData.setVehicleId(mVehicle.getId());
                editData.setOrderAmountLimit(mVehicle.getOrderAmountLimit());
                editData.setOrderLimit(mVehicle.getOrderLimit());
                editData.setTransferOrderConfig(mVehicle.getTransferOrderConfig());
                editData.setVehicleName(mVehicle.getVehicleName());
                // The same list instance is sent, already sorted by start time by checkCommit.
                editData.setVehicleExtendList(mCustomizeDataList);
                postSaveVehicle(editData);
            }
        });

        mCustomizeAdapter.setItemClickListener(new CustomizeAdapter.ItemClickListener() {
            @Override
            public void onStartTimeClick(int pos) {
                hadChange = true;
                // Type 0 picks the start time of the row at pos, and type 1 picks its end time.
                selectTime(0, pos);
            }

            @Override
            public void onEndTimeClick(int pos) {
                hadChange = true;
                selectTime(1, pos);
            }

            @Override
            public void onDeleteClick(final int position) {
                hadChange = true;
                showDialog(getString(R.string.whether_delete_time), new Callback() {
                    @Override
                    public void callback() {
                        // The row is removed only when the user confirms. Cancelling leaves the
                        // list unchanged.
                        mCustomizeDataList.remove(position);
                        mCustomizeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hadChange = true;
                // A new period starts with null times and null limit, so checkCommit rejects it
                // until the user fills it in.
                mCustomizeDataList.add(new VehicleExtend());
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });

        itemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hadChange = true;
                showTurnNumDialog();
            }
        });

        maxAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips one leading zero per change. Setting the text fires this watcher again,
                // so "007" becomes "07" and then "7".
                if (s.toString().startsWith("0")) {
                    maxAmount.setText(s.subSequence(1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showDialog(String message, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        // The dialog cannot be cancelled by back or an outside tap, so the user must press confirm
        // or cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (hadChange) {
            showDialog(getString(R.string.tips_back_edit_vehicle), new Callback() {
                @Override
                public void callback() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked. Tapping outside the focused EditText hides the
        // keyboard and clears focus, and the event is still dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its bounds. Both
     * are measured in window coordinates. Example: a field at left 100, top 400, 200 by 80
     * contains a touch at (150, 420), so this returns false and the keyboard stays open.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Any touch while an EditText is focused counts as a possible edit, even a tap inside
            // the field.
            hadChange = true;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;

            return !isInEt;
        }
        return false;
    }

    /**
     * Returns true and shows a toast at the first failed check, and returns false when everything
     * passes. The checks run in this order: vehicle name, order limit, optional amount limit, then
     * each period's limit and times, then overlap between periods.
     */
    private boolean checkCommit() {
        if (TextUtils.isEmpty(vehicleName.getText().toString().trim())) {
            LogOut.showToast(getApplicationContext(), getString(R.string.enter_vehicle_type));
            return true;
        }
        String limitOrder = orderLimit.getText().toString();
        if (TextUtils.isEmpty(limitOrder)) {
            LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));
            return true;
        }
        // Zero and text that doesn't parse as an int are rejected here.
        int limitValue;
        try {
            limitValue = Integer.valueOf(limitOrder);
        } catch (NumberFormatException e) {
            LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
            return true;
        }
        if (limitValue == 0) {
            LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
            return true;
        }
        String amountLimit = maxAmount.getText().toString();
        // A blank amount limit is allowed and means no limit. Otherwise it must parse as an int.
        if (!TextUtils.isEmpty(amountLimit.trim())) {
            try {
                Integer.valueOf(amountLimit);
            } catch (NumberFormatException e) {
                LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
                return true;
            }
        }

        if (!mCustomizeDataList.isEmpty()) {
            for (VehicleExtend ve : mCustomizeDataList) {

                if (ve.getOrderLimit() == null) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));
                    return true;
                }

                if (ve.getOrderLimit() == 0) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
                    return true;
                }

                if (ve.getStartTime() == null || ve.getEndTime() == null) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_empty));
                    return true;
                }

                // 比较两个时间的大小
                if (ve.getStartTime() >= ve.getEndTime()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.end_should_be_greater_than_start));
                    return true;
                }
            }
            // 时间循序排序
            Collections.sort(mCustomizeDataList, new Comparator<VehicleExtend>() {
                @Override
                public int compare(VehicleExtend o1, VehicleExtend o2) {
                    return o1.getStartTime() - o2.getStartTime();
                }
            });

            mCustomizeAdapter.notifyDataSetChanged();

            // 时间是否有重叠
            for (int i = 1; i < mCustomizeDataList.size(); i++) {
                // After sorting, each period only needs comparing with the one before it. Touching
                // ends count as overlap: 540–600 followed by 600–660 is rejected because 600 >=
                // 600.
                if (mCustomizeDataList.get(i - 1).getEndTime() >= mCustomizeDataList.get(i).getStartTime()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_repeated));
                    return true;
                }
            }

        }

        return false;
    }


    private void selectTime(final int type, final int position) {
        int hour, min;

        final VehicleExtend ve = mCustomizeDataList.get(position);

        if (type == 0) {
            Integer startTime = ve.getStartTime();
            if (startTime == null) {
                hour = 0;
                min = 0;
            } else {
                // Stored minutes are split into the picker's hour and minute, for example 570
                // gives 9:30. An unset start opens at 0:00 and an unset end opens at 23:59.
                hour = startTime / 60;
                min = startTime % 60;
            }
        } else {
            Integer endTime = ve.getEndTime();
            if (endTime == null) {
                hour = 23;
                min = 59;
            } else {
                hour = (endTime) / 60;
                min = (endTime) % 60;
            }
        }

        // The listener is replaced on every call, so it always writes to the row and field chosen
        // last. The picked time is stored as hour * 60 + minute.
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hour, CommonPickerBean min, OptionsPickerView optionsPickerView) {
                optionsPickerView.dismiss();
                if (type == 0) {
                    mCustomizeDataList.get(position).setStartTime(hour.id * 60 + min.id);

                } else {
                    mCustomizeDataList.get(position).setEndTime(hour.id * 60 + min.id);
                }
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });
        // The picker is bounded from 0:00 to 23:59 and opens at the hour and minute computed
        // above.
        mTimeConstraintPickerView.ShowDialog(0, 0, 23, 59, hour, min);

    }

    private void showTurnNumDialog() {
        if (selectedNumBean == null) {
            selectedNumBean = new ArrayList<>();
            // Builds 22 options with ids -1 to 20. Id -1 is labelled no limit, and any other id n
            // is labelled n plus the sheet unit.
            for (int i = 0; i <= 21; i++) {
                CommonPickerBean cpb = new CommonPickerBean();
                cpb.id = i - 1;
                if (i == 0) {
                    cpb.name = getString(R.string.no_limit);
                } else {
                    cpb.name = cpb.id + getString(R.string.sheet);
                }
                selectedNumBean.add(cpb);
            }
        }

        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean selected, int position) {
                Vehicle vehicle = vehicleInfo.getVehicle();
                if (vehicle.getTransferOrderConfig() != selected.id) {
                    // The new setting is kept in vehicleInfo's Vehicle, and the save button reads
                    // it from there.
                    vehicleInfo.getVehicle().setTransferOrderConfig(selected.id);
                    numValue.setText(selected.name);
                }

            }
        });

        // The setting is offset by one to get the option index, because the options start at -1.
        // For example, setting 5 selects index 6.
        commonPickerView.ShowDialog(selectedNumBean, vehicleInfo.getVehicle().getTransferOrderConfig() + 1);
    }

    private void postSaveVehicle(VehicleEditData data) {
        HttpUtil.post(this, HttpURL.SAVE_VEHICLE, JsonUitls.parameters(this, data), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject mJSONObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                // RESULT_OK tells the caller that the save went through. On error the activity
                // stays open with the user's edits.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject mJSONObject) {
                super.errorCallBack(mJSONObject);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}

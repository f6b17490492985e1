/*
 * Collects the details of a new horseman on one form and posts them to the save endpoint. On
 * creation it builds the views and starts three loads: rider sources, the vehicle list and
 * permission roles. These loads share one loading dialog. It then wires the click handlers, and
 * each picker writes its choice straight into the request bean mReqBean. Store choices, the ID
 * card and certificates come back from child activities through onActivityResult and are held in
 * fields until save. Saving runs checkIsOk first; postHorsemanInfo then copies the text fields,
 * work-time slots and certificates into mReqBean, posts it, and finishes with RESULT_OK on
 * success.
 */
package com.bravovio.horseman.module.horsemanManage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.PermissionRoleBean;
import com.bravovio.horseman.bean.RolePermissionBean;
import com.bravovio.horseman.bean.SourceBean;
import com.bravovio.horseman.bean.SourceListBean;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.Vehicle;
import com.bravovio.horseman.bean.VehicleInfo;
import com.bravovio.horseman.bean.VehicleManageBean;
import com.bravovio.horseman.bean.WorkTime;
import com.bravovio.horseman.bean.request.AddUpdateHorseReqBean;
import com.bravovio.horseman.bean.request.PermissionRoleListReq;
import com.bravovio.horseman.bean.request.RolePermissionReq;
import com.bravovio.horseman.bean.request.UploadCertificateReq;
import com.bravovio.horseman.bean.request.UploadNATVaccineReq;
import com.bravovio.horseman.bean.request.VehicleUpdateReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.PermissionViewDialog;
import com.bravovio.horseman.dialog.StartAndEndTimePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.horseman.module.driverLicense.UploadDriverLicenseActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vehicle.UploadVehicleActivity;
import com.bravovio.horseman.module.vehicleNumber.UploadVehicleNumberActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Only the save button writes to the server; every other handler fills mReqBean or a field, or
 * loads picker data.
 */
public class AddHorsemanActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell which child screen returned. Each value differs from
     * the others, so no two result branches can match the same return.
     */
    public final int REQUEST_ID_CARD = 22;
    public static final int REQUEST_NAT = 23;
    public static final int REQUEST_VACCINE = 24;
    public static final int REQUEST_VEHICLE = 25;
    public static final int REQUEST_VEHICLE_NUMBER = 32;
    public static final int REQUEST_DRIVER_LICENSE = 33;
    /**
     * Choice_C is the request code for the store picker and HealthCode the one for the health
     * certificate screen.
     */
    public static final int Choice_C = 11;
    public static final int HealthCode = 18;

    private LoadingProgressDialog loadingDialog;
    /**
     * Stores chosen in ChoiceCompilationActivity. The list is handed back to that screen each time
     * it opens, and checkIsOk needs at least one entry.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> clist = new ArrayList<>();
    /**
     * Raw vehicle rows from the vehicle list load; initDevelieryType turns them into delivery-type
     * picker entries.
     */
    private List<VehicleInfo> carList = new ArrayList<>();
    //请求参数实体
    private AddUpdateHorseReqBean mReqBean;
    /**
     * Built by initUseState in reversed array order; each entry's id is its index in the string
     * array, not its position here.
     */
    private List<CommonPickerBean> mUseState = new ArrayList<>();//使用状态
    /**
     * One entry per vehicle. While it is empty, tapping the delivery-type row reloads the vehicle
     * list instead of opening the picker.
     */
    private List<CommonPickerBean> mDevelieryTypes = new ArrayList<>();
    /**
     * One picker dialog serves every selection row. Each handler sets its own listener just before
     * ShowDialog, so the listener always belongs to the row tapped last.
     */
    private CommonPickerView commonPickerView;
    public static final String TAG = "AddHorsemanActivity";
    /**
     * Lower bound of the contract date picker and the date it opens on; initView sets it once to
     * the current time.
     */
    private Calendar calendarStart;
    /**
     * selectedType, selectedState and the other selected* fields keep the last chosen position, so
     * a picker reopens on the previous choice.
     */
    private int selectedType;
    private int selectedState;
    private View btnBack;
    private Button btnHorsemanCompilation;
    private TextView tvHorsemanCompilationList;
    private TextView btnSave;
    private TextView tvTitle;
    private EditText edtHorsemanPhoneNumber;
    private EditText editHorsemanName;
    private EditText editHorsemanCode;
    private View itemRiderSource;
    private View itemDeliveryType;
    private View itemUseState;
    private TextView stateValue;
    private TextView typeValue;
    private EditText editContactAddress;
    private LinearLayout itemDriverLicense;
    private TextView idDriverLicense;
    private LinearLayout itemVehicleNumber;
    private TextView idVehicleNumber;
    private LinearLayout itemVehicleSelect;
    private TextView idVehicle;
    private LinearLayout itemYmSelect;
    private TextView idYm;
    private LinearLayout itemHsSelect;
    private TextView idHs;
    private LinearLayout itemContractPeriod;
    private TextView contractPeriodValue;
    private LinearLayout item_rider_time_work;//骑士工作时间设置
    private RecyclerView rc_work_time;

    /**
     * Contract end date picker; its range runs from now to the upper limit built in initView.
     */
    private MyTimePickerView fromTimePickerView;
    /**
     * Formats the chosen contract date as year-month-day text with a four-digit year and two-digit
     * month and day.
     */
    private SimpleDateFormat simpleDateFormat;

    private Button btnPermissionView;
    private LinearLayout itemSelectRolePermission;
    /**
     * Position of the chosen permission role in permissionRoleList; reset to 0 whenever the
     * horseman role changes.
     */
    private int selectedRolePermission;
    private TextView rolePermissionName;
    /**
     * null means the roles were never loaded or the last load failed. Empty means the list was
     * cleared for a reload, or the server returned no rows. The role row handles these two cases
     * differently.
     */
    private List<PermissionRoleBean.PermissionRoleData.PermissionRole> permissionRoleList;
    /**
     * This flag, riderSourceLoading and carDataLoading let each callback dismiss the shared dialog
     * only when none of the tracked loads is still running.
     */
    private boolean permissionRoleLoading;

    private int selectedSource;
    private TextView sourceValue;
    private LinearLayout selectHorsemanRoleBtn;//骑士角色选择按钮
    private LinearLayout itemHealthSelectBtn;//健康证
    /**
     * Holds 0 or 1 from horsemanRoleList. It also goes into getPermissionRole as the role filter.
     */
    private int horsemanRoleValue;//骑士角色选择值
    private TextView horsemanRoleView;//骑士角色
    private List<CommonPickerBean> horsemanRoleList;

    /**
     * Enabled rider sources. A null list makes a tap reload them; an empty list is still handed to
     * the picker.
     */
    private List<CommonPickerBean> mRiderSource;
    private boolean riderSourceLoading = false;
    private boolean carDataLoading = false;
    private LinearLayout itemUseIdCard;//使用身份证列
    private TextView idCardValue;//身份证描述

    /**
     * The three ID card strings start empty, so until the ID card screen returns OK,
     * postHorsemanInfo sends empty values.
     */
    private String id_card_number = "";//身份证号
    private String id_card_picture_positive = "";//身份证正面照
    private String id_card_picture_back = "";//身份证背面照
    /**
     * Each certificate stays null until its screen returns OK. postHorsemanInfo adds only the
     * non-null ones to the request.
     */
    private UploadNATVaccineReq natReq;//证件-核酸卡
    private UploadNATVaccineReq vaccineReq;//证件-疫苗卡
    private VehicleUpdateReq vehicleReq;//证件-车辆使用证明
    private VehicleUpdateReq vehicleNumberReq;//证件-车牌
    private VehicleUpdateReq driverLicenseReq;//证件-驾驶证

    private Context mContext;

    /**
     * Empty until a date is picked. It is sent as-is, so an unpicked contract date goes out as an
     * empty string.
     */
    private String contractPeriod = ""; //合同期

    /**
     * This is the same list instance that mAdapter shows. Slots are added, edited and removed
     * here, and then notifyDataSetChanged redraws them.
     */
    private List<WorkTime> workTimeList = new ArrayList<>();
    private BaseQuickAdapter<WorkTime, BaseViewHolder> mAdapter;
    private StartAndEndTimePickerView timePickerView;
    /**
     * The slot being edited; null means the next time-picker result adds a new slot. Tapping a
     * slot's time sets it, and the add button clears it.
     */
    private WorkTime mEditWorkTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before initView looks up any view by id.
        setContentView(R.layout.activity_add_horseman);
        mContext = this;
        // The dialog and mReqBean are created before initData, because its loads show the dialog
        // and its defaults are written into mReqBean.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        mReqBean = new AddUpdateHorseReqBean();
        // initView runs first: initData writes into the views it finds, and initEvent attaches
        // listeners to the pickers and adapter it builds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        item_rider_time_work = (LinearLayout) findViewById(R.id.item_rider_time_work);//骑士工作时间设置
        rc_work_time = (RecyclerView) findViewById(R.id.rc_work_time);
        idDriverLicense = (TextView) findViewById(R.id.id_driver_license);
        itemDriverLicense = (LinearLayout) findViewById(R.id.item_driver_license);
        idVehicleNumber = (TextView) findViewById(R.id.id_vehicle_number);
        itemVehicleNumber = (LinearLayout) findViewById(R.id.item_vehicle_number);
        idVehicle = (TextView) findViewById(R.id.id_vehicle);
        itemVehicleSelect = (LinearLayout) findViewById(R.id.item_vehicle_select);
        idYm = (TextView) findViewById(R.id.id_ym);
        itemYmSelect = (LinearLayout) findViewById(R.id.item_ym_select);
        idHs = (TextView) findViewById(R.id.id_hs);
        itemHsSelect = (LinearLayout) findViewById(R.id.item_hs_select);
        contractPeriodValue = (TextView) findViewById(R.id.id_contract_period);
        itemContractPeriod = (LinearLayout) findViewById(R.id.item_contract_period);

        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText(mContext.getString(R.string.add_horsemans));
        btnSave = (TextView) findViewById(R.id.btn_save);
        btnSave.setText(mContext.getString(R.string.horseman_save));
        btnBack = findViewById(R.id.btn_back);
        btnHorsemanCompilation = (Button) findViewById(R.id.btn_horseman_compilation);
        tvHorsemanCompilationList = (TextView) findViewById(R.id.tv_horseman_compilation_list);
        edtHorsemanPhoneNumber = (EditText) findViewById(R.id.edit_horseman_phone_number);
        editHorsemanName = (EditText) findViewById(R.id.edit_horseman_name);
        editHorsemanCode = (EditText) findViewById(R.id.edit_horseman_code);
        itemRiderSource = findViewById(R.id.item_rider_source);
        itemDeliveryType = findViewById(R.id.item_delivery_type);
        itemUseState = findViewById(R.id.item_use_state);

        stateValue = (TextView) findViewById(R.id.state_value);
        typeValue = (TextView) findViewById(R.id.type_value);
        sourceValue = (TextView) findViewById(R.id.source_value);
        editContactAddress = (EditText) findViewById(R.id.edit_contact_address);
        btnPermissionView = findViewById(R.id.btn_permission_view);
        itemSelectRolePermission = findViewById(R.id.item_select_role_permission);
        rolePermissionName = findViewById(R.id.role_permission_name);
        idCardValue = (TextView) findViewById(R.id.id_card_value);

        commonPickerView = new CommonPickerView(this);
        selectHorsemanRoleBtn = (LinearLayout) findViewById(R.id.item_horseman_role_select);
        horsemanRoleView = (TextView) findViewById(R.id.horseman_role_value);
        itemHealthSelectBtn = (LinearLayout) findViewById(R.id.item_health_select);
        itemUseIdCard = (LinearLayout) findViewById(R.id.item_use_id_card);

        // The vehicle proof, plate and licence rows appear only when vehicle review is on for the
        // account. Hidden rows can't be tapped, so those three certificates then stay null.
        if (AccountInfoManager.getPermissionVehicleCheck()) {  //开启车辆审核
            itemVehicleSelect.setVisibility(View.VISIBLE);
            itemVehicleNumber.setVisibility(View.VISIBLE);
            itemDriverLicense.setVisibility(View.VISIBLE);
        } else {
            itemVehicleSelect.setVisibility(View.GONE);
            itemVehicleNumber.setVisibility(View.GONE);
            itemDriverLicense.setVisibility(View.GONE);
        }

        // The same filter rejects emoji and symbols in both the name and the horseman code. Phone
        // and address fields get no filter.
        editHorsemanName.setFilters(new InputFilter[]{inputFilter});
        editHorsemanCode.setFilters(new InputFilter[]{inputFilter});
        // The leading asterisk marks the code as required, which checkIsOk enforces by rejecting
        // an empty code.
        editHorsemanCode.setHint("*" + UIUtils.getString(R.string.please_enter_the_rider_id));

        calendarStart = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Calendar.set(year, month, day, hour, minute) with day 0 rolls back under the default
        // lenient calendar. In year Y this gives 31 December of year Y+49 at 00:00 as the picker's
        // upper limit.
        calendar.set(calendar.get(Calendar.YEAR) + 50, 0, 0, 0, 0);
        fromTimePickerView = new MyTimePickerView(this, calendarStart, calendar);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //骑士时间设置
        if (AccountInfoManager.getHorsemanRole() == 1 || AccountInfoManager.getHorsemanRole() == 2) {
            // The work-time rows show only when the account's horseman role is 1 or 2. Otherwise
            // no slot can be added, and an empty list is sent.
            item_rider_time_work.setVisibility(View.VISIBLE);
        } else {
            item_rider_time_work.setVisibility(View.GONE);
        }

        rc_work_time.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rc_work_time.setHasFixedSize(true);
        // Each row shows its slot as start~end, for example 08:00~12:00. Both child views are
        // registered, so the item-child listener set in initEvent receives taps on the time text
        // and on the delete button.
        mAdapter = new BaseQuickAdapter<WorkTime, BaseViewHolder>(R.layout.item_rider_work_time, workTimeList) {

            @Override
            protected void convert(BaseViewHolder helper, WorkTime item) {
                helper.addOnClickListener(R.id.tv_time);
                helper.addOnClickListener(R.id.time_delete);
                helper.setText(R.id.tv_time, item.startTimeStr + "~" + item.endTimeStr);
            }
        };
        rc_work_time.setAdapter(mAdapter);
    }

    private void getPermissionRole() {

        // The flag is raised before the dialog shows, so another load that finishes first leaves
        // the dialog up.
        permissionRoleLoading = true;
        loadingDialog.show();

        // The request carries horsemanRoleValue, so the roles returned depend on the horseman role
        // chosen at the time of the call.
        HttpUtil.post(this, HttpURL.PERMISSION_ROLE_LIST, JsonUitls.parameters(this, new PermissionRoleListReq(1, 999, horsemanRoleValue)), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {

                try {
                    PermissionRoleBean.PermissionRoleData bean = new Gson().fromJson(obj.toString(), PermissionRoleBean.class).getData();
                    permissionRoleList = bean.getRows();
                } catch (Exception e) {
                    // On a parse error the list becomes null rather than empty, so the next tap on
                    // the role row retries the load.
                    permissionRoleList = null;
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }

                permissionRoleLoading = false;
                // The dialog is dismissed only after all three tracked loads have ended, whichever
                // finishes last. When the activity is finishing, the dismiss is skipped and
                // onDestroy closes the dialog instead.
                if (loadingDialog != null && loadingDialog.isShowing() && !AddHorsemanActivity.this.isFinishing()) {
                    if (!carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject obj) {

                super.errorCallBack(obj);
                permissionRoleLoading = false;
                permissionRoleList = null;
                if (loadingDialog != null && loadingDialog.isShowing() && !AddHorsemanActivity.this.isFinishing()) {
                    if (!carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void initData() {
        // Use states are local and set right away. With false, initRiderSource preselects the
        // first source without opening the picker once the sources arrive.
        initUseState();
        initRiderSource(false);
        postCarData();

        // A new horseman defaults to role 0, matching the first entry of horsemanRoleList and the
        // label set below.
        horsemanRoleValue = 0;
        mReqBean.horsemanType = 0;
        horsemanRoleList = new ArrayList<>();
        horsemanRoleList.add(new CommonPickerBean(0, getResources().getString(R.string.horseman_one)));
        horsemanRoleList.add(new CommonPickerBean(1, getResources().getString(R.string.horseman_sir)));
        // Any nonzero role shows the horseman_sir label, and 0 shows horseman_one.
        horsemanRoleView.setText(horsemanRoleValue != 0 ? R.string.horseman_sir : R.string.horseman_one);

        // With the health card feature off, the row is hidden, so horsemanHealthCardReq is never
        // set.
        if (!AccountInfoManager.healthCardOn()) {
            itemHealthSelectBtn.setVisibility(View.GONE);
        }

        itemUseIdCard.setVisibility(View.VISIBLE);


        // 权限角色
        getPermissionRole();
    }

    private void initEvent() {

        itemContractPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The isShow check keeps a second tap from opening another date dialog while one
                // is already showing.
                if (!fromTimePickerView.isShow()) {
                    fromTimePickerView.ShowDialog(calendarStart);
                }
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {

                // The same text fills the label and contractPeriod, which postHorsemanInfo later
                // sends as contractOverTime.
                String time = simpleDateFormat.format(date);
                contractPeriodValue.setText(time);
                contractPeriod = time;
            }
        });

        btnHorsemanCompilation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current store list goes out under choice_compilation and comes back under
                // the same key with Choice_C, where onActivityResult handles it.
                Intent intent = new Intent(AddHorsemanActivity.this, ChoiceCompilationActivity.class);
                intent.putExtra("choice_compilation", (Serializable) clist);
                intent.putExtra("msg", 0);
                startActivityForResult(intent, Choice_C);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is posted unless every check passes; checkIsOk shows the toast for the
                // first field that fails.
                if (checkIsOk()) {
                    postHorsemanInfo();// 保存该骑士信息
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        itemRiderSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null list means the first load failed or returned nothing. The tap reloads
                // with select set to true, which opens the picker once the data arrives.
                if (mRiderSource == null) {
                    initRiderSource(true);
                } else {
                    pickRiderSource();
                }
            }
        });

        itemDeliveryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list means the vehicle load has not succeeded. The tap retries it
                // instead, and the user taps again after it finishes.
                if (mDevelieryTypes.isEmpty()) {
                    postCarData();
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean item, int position) {
                        selectedType = position;
                        // vehicleId is the field checkIsOk requires to be nonzero.
                        mReqBean.vehicleId = item.id;
                        typeValue.setText(item.name);
                    }
                });
                commonPickerView.ShowDialog(mDevelieryTypes, selectedType);
            }
        });

        itemUseState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean item, int position) {
                        selectedState = position;
                        // status takes the entry id, which is the index in the use_state array.
                        // That index runs opposite to the picker position.
                        mReqBean.status = item.id;
                        stateValue.setText(item.name);
                    }
                });
                commonPickerView.ShowDialog(mUseState, selectedState);
            }
        });


        itemSelectRolePermission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // null means the roles were never loaded, or the last load failed, so a tap
                // reloads them. An empty list means the server returned no roles.
                if (permissionRoleList == null) {
                    getPermissionRole();
                    return;
                }

                if (permissionRoleList.isEmpty()) {
                    LogOut.showToast(getApplicationContext(), R.string.add_role_pls);
                    return;
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {

                    @Override
                    public void onSelected(CommonPickerBean item, int position) {

                        // The cast holds because the picker was handed permissionRoleList, so the
                        // chosen item is one of its PermissionRole rows.
                        PermissionRoleBean.PermissionRoleData.PermissionRole role = (PermissionRoleBean.PermissionRoleData.PermissionRole) item;
                        selectedRolePermission = position;
                        // Both the permission view button and checkIsOk test whether managerRoleId
                        // is set.
                        mReqBean.managerRoleId = role.getId();
                        rolePermissionName.setText(role.getRoleName());
                    }
                });
                commonPickerView.ShowDialog(permissionRoleList, selectedRolePermission);
            }
        });


        btnPermissionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mReqBean.managerRoleId == null) {// 没有选择权限角色，无法查看权限
                    LogOut.showToast(getApplicationContext(), R.string.select_permissions);
                    return;
                }
                // Loads the chosen role's permissions and shows them in a dialog.
                getRolePermission();
            }
        });

        // The role row is usable only with edit permission. Without it the row is hidden, and
        // horsemanType keeps the default 0 from initData.
        if (AccountInfoManager.hasCanEditHorseman()) {
            selectHorsemanRoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean item, int position) {
                            horsemanRoleValue = item.id;
                            mReqBean.horsemanType = item.id;
                            horsemanRoleView.setText(horsemanRoleValue != 0 ? R.string.horseman_sir : R.string.horseman_one);
                            // A new horseman role invalidates the chosen permission role. The list
                            // is emptied rather than nulled, the selection and managerRoleId are
                            // cleared, and roles reload for the new value. Until the reload
                            // returns, tapping the role row shows the add-role toast, because the
                            // list is empty instead of null.
                            if (permissionRoleList != null) {
                                permissionRoleList.clear();
                            }
                            selectedRolePermission = 0;
                            mReqBean.managerRoleId = null;
                            rolePermissionName.setText("");
                            getPermissionRole();
                        }
                    });
                    // horsemanRoleValue also serves as the picker position, since the ids 0 and 1
                    // equal their list positions.
                    commonPickerView.ShowDialog(horsemanRoleList, horsemanRoleValue);
                }
            });
        } else {
            selectHorsemanRoleBtn.setVisibility(View.GONE);
        }

        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The health screen returns fileUrl, endTime and number, which the HealthCode
                // branch of onActivityResult reads.
                Intent intent = new Intent(AddHorsemanActivity.this, HorsemanHealthCertificateActivity.class);
                startActivityForResult(intent, HealthCode);
            }
        });

        idCardValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSubmitIdcardInfo();
            }
        });

        // 助记用户
        editHorsemanCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Autofill runs only when the empty code field gains focus and a phone number is
                // typed. Operator shopA and phone 123456 give shopA_123456. setText goes through
                // the field's input filter, so a stored operator name containing a filtered symbol
                // leaves the field empty.
                if (hasFocus && TextUtils.isEmpty(editHorsemanCode.getText().toString().trim())) {
                    String phoneNumber = edtHorsemanPhoneNumber.getText().toString().trim();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        editHorsemanCode.setText(PrefUtils.getString(mContext, "operator_name", "") + "_" + phoneNumber);
                    }
                }
            }
        });

        // 核酸证
        itemHsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddHorsemanActivity.this, UploadNATActivity.class);
                // Each certificate screen gets needCallBack. The matching onActivityResult branch
                // reads the request object back from the result extras under its own key.
                intent.putExtra("needCallBack", true);
                startActivityForResult(intent, REQUEST_NAT);
            }
        });

        // 疫苗卡
        itemYmSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddHorsemanActivity.this, UploadVaccineActivity.class);
                intent.putExtra("needCallBack", true);
                startActivityForResult(intent, REQUEST_VACCINE);
            }
        });

        // 车辆使用证明
        itemVehicleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddHorsemanActivity.this, UploadVehicleActivity.class);
                intent.putExtra("needCallBack", true);
                startActivityForResult(intent, REQUEST_VEHICLE);
            }
        });

        // 车牌
        itemVehicleNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddHorsemanActivity.this, UploadVehicleNumberActivity.class);
                intent.putExtra("needCallBack", true);
                startActivityForResult(intent, REQUEST_VEHICLE_NUMBER);
            }
        });

        // 驾驶证
        itemDriverLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddHorsemanActivity.this, UploadDriverLicenseActivity.class);
                intent.putExtra("needCallBack", true);
                startActivityForResult(intent, REQUEST_DRIVER_LICENSE);
            }
        });

        //生效时间
        Calendar calendarStarts = Calendar.getInstance();
        // Starting range of the work-time picker: 00:00 to 23:59 of today. Only hours and minutes
        // matter, since the results are kept as HH:mm text.
        calendarStarts.set(Calendar.HOUR_OF_DAY, 0);
        calendarStarts.set(Calendar.MINUTE, 0);
        Calendar calendarEnds = Calendar.getInstance();
        calendarEnds.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnds.set(Calendar.MINUTE, 59);
        timePickerView = new StartAndEndTimePickerView(this, 1, calendarStarts, calendarEnds, calendarStarts, calendarEnds);
        View viewById = findViewById(R.id.btn_add_worktime);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mEditWorkTime first makes the next picker result add a slot rather than
                // overwrite the one tapped last. With ten slots already present, an eleventh is
                // refused with a toast.
                mEditWorkTime = null;
                if (workTimeList.size() >= 10) {
                    LogOut.showToast(mContext, "最多可设置10个生效时间段！");
                    return;
                }
                // Every add opens at the full day, 00:00 to 23:59, whatever was picked before.
                Calendar calendarStarts = Calendar.getInstance();
                calendarStarts.set(Calendar.HOUR_OF_DAY, 0);
                calendarStarts.set(Calendar.MINUTE, 0);
                Calendar calendarEnds = Calendar.getInstance();
                calendarEnds.set(Calendar.HOUR_OF_DAY, 23);
                calendarEnds.set(Calendar.MINUTE, 59);
                timePickerView.ShowDialog(calendarStarts, calendarEnds);
            }
        });
        timePickerView.setSelectedListener(new StartAndEndTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date start, Date end) {
                // Slots store HH:mm strings. These strings are compared in the overlap test and
                // sent in assignTimeQuantumList; picking 9:05 gives 09:05.
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                String startStr = simpleDateFormat1.format(start);
                String endStr = simpleDateFormat1.format(end);
                // The picked start and end are each tested against every other slot, so a new slot
                // whose start or end falls inside an existing one, or that encloses one, is
                // rejected. The slot being edited is skipped by localId so it is not compared with
                // itself.
                for (WorkTime workTime : workTimeList) {
                    if (mEditWorkTime != null && workTime.localId.equals(mEditWorkTime.localId)) {
                        continue;
                    }
                    boolean bStart = DateFormatUtil.isBelong(startStr, workTime.startTimeStr, workTime.endTimeStr);
                    boolean bEnd = DateFormatUtil.isBelong(endStr, workTime.startTimeStr, workTime.endTimeStr);
                    boolean bInner = DateFormatUtil.isBelong(workTime.startTimeStr, startStr, endStr);
                    if (bStart || bEnd || bInner) {
                        LogOut.showToast(mContext, "不能选择重复时间段");
                        return;
                    }
                }
                // When editing, the slot already in the list is changed in place and keeps its
                // localId. The new WorkTime is added only in the add branch.
                WorkTime workTime = new WorkTime();
                if (mEditWorkTime != null) {
                    mEditWorkTime.startTimeStr = startStr;
                    mEditWorkTime.endTimeStr = endStr;
                } else {
                    // The random localId only identifies slots on this screen, which lets the
                    // overlap loop skip the slot under edit.
                    workTime.localId = UUID.randomUUID().toString();
                    workTime.startTimeStr = startStr;
                    workTime.endTimeStr = endStr;
                    workTimeList.add(workTime);
                }
                // A full redraw covers both cases: the list may have grown, or one row may have
                // changed.
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.time_delete) {
                    // The slot is taken by the tapped row's position, removed from the shared
                    // list, and the rows are redrawn.
                    WorkTime workTime = workTimeList.get(position);
                    workTimeList.remove(workTime);
                    mAdapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.tv_time) {
                    // Tapping a slot's time marks it for edit and reopens the picker at its stored
                    // start and end.
                    mEditWorkTime = workTimeList.get(position);
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                    // These defaults apply if parsing fails, so the picker then opens at 00:00 to
                    // 23:59.
                    int startHour = 0;
                    int startMinute = 0;
                    int endHour = 23;
                    int endMinute = 59;
                    try {
                        Date startDate = simpleDateFormat1.parse(mEditWorkTime.startTimeStr);
                        Date endDate = simpleDateFormat1.parse(mEditWorkTime.endTimeStr);
                        startHour = startDate.getHours();
                        startMinute = startDate.getMinutes();
                        endHour = endDate.getHours();
                        endMinute = endDate.getMinutes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Calendar calendarStarts = Calendar.getInstance();
                    calendarStarts.set(Calendar.HOUR_OF_DAY, startHour);
                    calendarStarts.set(Calendar.MINUTE, startMinute);
                    Calendar calendarEnds = Calendar.getInstance();
                    calendarEnds.set(Calendar.HOUR_OF_DAY, endHour);
                    calendarEnds.set(Calendar.MINUTE, endMinute);
                    timePickerView.ShowDialog(calendarStarts, calendarEnds);
                }
            }
        });
    }

    private void goSubmitIdcardInfo() {
        // Opens ID card entry in add mode with the values from any earlier return, so they show
        // again. Results come back with REQUEST_ID_CARD.
        Intent intent = new Intent(this, SubmitIdcardInfoActivity.class);
        intent.putExtra("type", SubmitIdcardInfoActivity.TYPE_ADD_HORSEMAN_INPUT);
        intent.putExtra("id_card_number", id_card_number);
        intent.putExtra("id_card_picture_positive", id_card_picture_positive);
        intent.putExtra("id_card_picture_back", id_card_picture_back);
        startActivityForResult(intent, REQUEST_ID_CARD);
    }

    private void getRolePermission() {

        // No loading flag is raised here. The callbacks dismiss the dialog only when the three
        // tracked loads are also done.
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.ROLE_PERMISSION, JsonUitls.parameters(this, new RolePermissionReq((int) mReqBean.managerRoleId)), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {

                try {
                    RolePermissionBean bean = new Gson().fromJson(obj.toString(), RolePermissionBean.class);
                    List<RolePermissionBean.Permission> list = bean.getData();

                    if (list != null) {

                        // Parents have pid 0 and sort by id, each child goes after its own parent,
                        // and children group by pid and then id. Example: parent 3 against child 7
                        // with pid 3 gives -1, so the parent comes first. Parent 2 against that
                        // child gives 2-3=-1, and parent 4 gives 4-3=1. The child of 3 therefore
                        // lands between parents 2 and 4.
                        Collections.sort(list, new Comparator<RolePermissionBean.Permission>() {//排序

                            @Override
                            public int compare(RolePermissionBean.Permission item1, RolePermissionBean.Permission item2) {

                                int dis;
                                if (item1.getPid() == 0 && item2.getPid() == 0) {//同为父id

                                    dis = item1.getId() - item2.getId();
                                } else if (item1.getPid() == 0 && item2.getPid() != 0) {//父id全部在子id上方

                                    if (item1.getId() == item2.getPid()) {
                                        dis = -1;
                                    } else {
                                        dis = item1.getId() - item2.getPid();
                                    }
                                } else if (item1.getPid() != 0 && item2.getPid() == 0) {//子id全部在父id下方

                                    if (item1.getPid() == item2.getId()) {
                                        dis = 1;
                                    } else {
                                        dis = item1.getPid() - item2.getId();
                                    }
                                } else {//同为子id

                                    if (item1.getPid() == item2.getPid()) {
                                        dis = item1.getId() - item2.getId();
                                    } else {
                                        dis = item1.getPid() - item2.getPid();
                                    }
                                }
                                return dis;
                            }
                        });

                        // The dialog opens only when data is present; a null list just lets the
                        // loading dialog close.
                        new PermissionViewDialog(AddHorsemanActivity.this, list).show();
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (!riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject obj) {

                super.errorCallBack(obj);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (!riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void pickRiderSource() {
        // Opens the shared picker on the loaded sources at the last chosen position. A choice sets
        // horsemanSource and the label.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean item, int position) {
                selectedSource = position;
                mReqBean.horsemanSource = item.id;
                sourceValue.setText(item.name);
            }
        });
        commonPickerView.ShowDialog(mRiderSource, selectedSource);
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog and the picker before the window goes away, because a dialog
        // still attached after destruction leaks its window. A failed dismiss is only logged, so
        // super.onDestroy still runs.
        LogOut.showLog(TAG, "onDestroy");
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        super.onDestroy();
    }

    private boolean checkIsOk() {

        // Checks run in this order and stop at the first failure with its toast. The order is: at
        // least one store, a name that is empty or up to 30 characters, a code of 1 to 30
        // characters, a phone of 6 to 11 characters, a vehicle, a permission role, and an address
        // that is empty or 5 to 50 characters.
        if (clist.size() < 1) {
            LogOut.showToast(mContext, R.string.compilation_err);
            return false;
        }

        final String name = editHorsemanName.getText().toString().trim();
        LogOut.showLog(TAG, "name:" + name);
        if (!TextUtils.isEmpty(name) && (name.length() < 1 || name.length() > 30)) {
            LogOut.showToast(mContext, R.string.name_lenerr);
            return false;
        }
        final String code = editHorsemanCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            LogOut.showToast(mContext, R.string.please_enter_the_rider_id);
            return false;
        } else if (code.length() < 1 || code.length() > 30) {
            LogOut.showToast(mContext, R.string.code_lenerr);
            return false;
        }
        String phone = edtHorsemanPhoneNumber.getText().toString().trim();
        // Only the length of the phone is checked here. 12345 has 5 characters and fails the
        // minimum; a 12-character entry fails the maximum.
        if (phone.length() > 11) {
            LogOut.showToast(mContext, getString(R.string.tips_phone_maxlength));
            return false;
        }
        if (phone.length() < 6) {
            LogOut.showToast(mContext, getString(R.string.tips_phone_min_length));
            return false;
        }

        // vehicleId stays 0 until initDevelieryType or the delivery-type picker sets a vehicle id.
        if (mReqBean.vehicleId == 0) {
            LogOut.showToast(mContext, R.string.develivery_type_err);
            return false;
        }
        if (mReqBean.managerRoleId == null) {
            LogOut.showToast(mContext, R.string.select_permissions);
            return false;
        }

        String address = editContactAddress.getText().toString().trim();
        if (!TextUtils.isEmpty(address)) {
            if (address.length() < 5) {
                LogOut.showToast(mContext, R.string.enter_correct_address);
                return false;
            } else if (address.length() > 50) {
                LogOut.showToast(mContext, R.string.address_length_50);
                return false;
            }
        }

        return true;
    }

    private void initDevelieryType() {
        // Appends one entry per vehicle and preselects the first. With an empty carList, get(0)
        // throws; postCarData's catch then shows the network error toast.
        for (VehicleInfo vInfo : carList) {
            Vehicle vehicle = vInfo.getVehicle();
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = vehicle.getId();
            bean.name = vehicle.getVehicleName();
            mDevelieryTypes.add(bean);
        }
        //默认选第一个
        mReqBean.vehicleId = mDevelieryTypes.get(0).id;
        typeValue.setText(mDevelieryTypes.get(0).name);
    }

    private void initUseState() {
        String[] arr = getResources().getStringArray(R.array.use_state);
        // Each entry is inserted at the front, which reverses the order. Array [A, B, C] yields [C
        // id 2, B id 1, A id 0], so the default is the last array item with status 2.
        for (int i = 0; i < arr.length; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = arr[i];
            mUseState.add(0, bean);
        }
        //默认选第一个
        mReqBean.status = mUseState.get(0).id;
        stateValue.setText(mUseState.get(0).name);
    }


    /**
     * 获取所有骑士来源
     */
    private void initRiderSource(final boolean select) {

        // select true opens the picker once sources load; the row uses it when tapped before any
        // data existed.
        riderSourceLoading = true;
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        HttpUtil.post(getApplication(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getApplication(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                // The flag is cleared and the dialog dismissed before parsing, so a parse failure
                // leaves no spinner behind.
                riderSourceLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (!riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }

                try {
                    SourceListBean bean = new Gson().fromJson(obj.toString(), SourceListBean.class);
                    List<SourceBean> arr = bean.getData();
                    // With no data, mRiderSource keeps its old value, null on the first load, so
                    // the next tap retries.
                    if (arr == null || arr.isEmpty()) return;

                    mRiderSource = new ArrayList<>();
                    for (SourceBean source : arr) {
                        // Sources with status 0 are left out. If every source has status 0, the
                        // list stays empty, no default is set and the picker does not open
                        // automatically.
                        if (source.getStatus() == 0) continue;
                        CommonPickerBean picker = new CommonPickerBean();
                        picker.id = source.getSourceId();
                        picker.name = source.getName();
                        mRiderSource.add(picker);
                    }

                    if (mRiderSource.isEmpty()) return;
                    //默认选第一个
                    mReqBean.horsemanSource = mRiderSource.get(0).id;
                    sourceValue.setText(mRiderSource.get(0).name);
                    if (select) {
                        pickRiderSource();
                    }
                } catch (Exception e) {
                    // A parse error nulls the list so the next tap reloads it.
                    mRiderSource = null;
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                riderSourceLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (!riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK. A cancelled child screen leaves the stored values as
        // they were.
        if (requestCode == Choice_C && resultCode == RESULT_OK) {
            // The returned list replaces the store choice outright, and storeIds is rebuilt in the
            // same order. Stores A, B and C give the label A、B、C and three ids in storeIds.
            clist = (List<StoreManageBean.StoreInfo.StoreListData>) data.getExtras().getSerializable("choice_compilation");
            if (mReqBean.storeIds != null) {
                mReqBean.storeIds.clear();
            }
            String lists = "";
            for (int x = 0; x < clist.size(); x++) {
                String st = clist.get(x).storeName;
                if (x != clist.size() - 1) {
                    lists += st + "、";
                } else {
                    lists += st;
                }
                if (mReqBean.storeIds == null) {
                    mReqBean.storeIds = new ArrayList<>();
                    mReqBean.storeIds.add(clist.get(x).storeId);
                } else {
                    mReqBean.storeIds.add(clist.get(x).storeId);
                }
            }

            tvHorsemanCompilationList.setText(lists);
        } else if (requestCode == HealthCode && resultCode == RESULT_OK) {
            // The health certificate is packed into horsemanHealthCardReq right away; a later
            // return overwrites it.
            String imageUrl = data.getStringExtra("fileUrl");
            String endTime = data.getStringExtra("endTime");
            String healthCardNumber = data.getStringExtra("number");
            UploadCertificateReq req = new UploadCertificateReq();
            req.setExpiredTime(endTime);
            req.setCardImageURL(imageUrl);
            req.setHealthCardNumber(healthCardNumber);
            mReqBean.horsemanHealthCardReq = req;
        } else if (requestCode == REQUEST_ID_CARD && resultCode == RESULT_OK) {
            // ID card values stay in fields and are copied into mReqBean only at save.
            id_card_number = data.getStringExtra("id_card_number");
            id_card_picture_positive = data.getStringExtra("id_card_picture_positive");
            id_card_picture_back = data.getStringExtra("id_card_picture_back");
        } else if (requestCode == REQUEST_NAT && resultCode == RESULT_OK) {
            if (data != null) {
                // Each certificate branch reads its request object under its own key; a later
                // return from the same screen replaces the earlier one.
                natReq = data.getParcelableExtra("uploadNATReq");
            }
        } else if (requestCode == REQUEST_VACCINE && resultCode == RESULT_OK) {
            if (data != null) {
                vaccineReq = data.getParcelableExtra("uploadVaccineReq");
            }
        } else if (requestCode == REQUEST_VEHICLE && resultCode == RESULT_OK) {
            if (data != null) {
                vehicleReq = data.getParcelableExtra("uploadVehicleReq");
            }
        } else if (requestCode == REQUEST_VEHICLE_NUMBER && resultCode == RESULT_OK) {
            if (data != null) {
                vehicleNumberReq = data.getParcelableExtra("uploadVehicleNumberReq");
            }
        } else if (requestCode == REQUEST_DRIVER_LICENSE && resultCode == RESULT_OK) {
            if (data != null) {
                driverLicenseReq = data.getParcelableExtra("uploadDriverLicenseReq");
            }

        }
    }

    /**
     * 新增骑士
     */
    private void postHorsemanInfo() {
        // Form state is copied into mReqBean only here, just before posting, so the latest text is
        // sent. The slot list is assigned by reference.
        mReqBean.assignTimeQuantumList = workTimeList;
        mReqBean.loginName = edtHorsemanPhoneNumber.getText().toString().trim();
        // The ID number comes from the ID card screen and is empty when that screen never returned
        // OK.
        mReqBean.idCard = id_card_number.trim();
        mReqBean.idCardFrontUrl = id_card_picture_positive;
        mReqBean.idCardReverseUrl = id_card_picture_back;

        mReqBean.address = editContactAddress.getText().toString().trim();
        mReqBean.horsemanName = editHorsemanName.getText().toString().trim();
        mReqBean.horsemanNumber = editHorsemanCode.getText().toString().trim();
        // 合同期
        if (contractPeriod != null) {
            mReqBean.contractOverTime = contractPeriod;
        }

        // 证件类
        if (natReq != null || vaccineReq != null) {
            // A certificate list is created only when at least one certificate exists. Order:
            // nucleic acid card, then vaccine card.
            mReqBean.natAndVaccinationCards = new ArrayList<>();
            if (natReq != null) {
                mReqBean.natAndVaccinationCards.add(natReq);
            }
            if (vaccineReq != null) {
                mReqBean.natAndVaccinationCards.add(vaccineReq);
            }
        }

        // 车辆类
        if (vehicleReq != null || vehicleNumberReq != null || driverLicenseReq != null) {
            // Order of the vehicle certificates: vehicle proof, plate, then driver's licence.
            mReqBean.horsemanCarCertificates = new ArrayList<>();
            if (vehicleReq != null) {
                mReqBean.horsemanCarCertificates.add(vehicleReq);
            }
            if (vehicleNumberReq != null) {
                mReqBean.horsemanCarCertificates.add(vehicleNumberReq);
            }
            if (driverLicenseReq != null) {
                mReqBean.horsemanCarCertificates.add(driverLicenseReq);
            }
        }

        List<Integer> storeIdList = new ArrayList<>();
        for (StoreManageBean.StoreInfo.StoreListData storeListData : clist) {
            storeIdList.add(storeListData.storeId);
        }

        // The save call raises no loading flag, so its callbacks close the dialog only when the
        // three tracked loads are done.
        loadingDialog.show();
        LogOut.showLog(TAG, "参数：" + JsonUitls.parameters(mContext, mReqBean));
        HttpUtil.post(mContext, HttpURL.SAVE_HORSEMAN, JsonUitls.parameters(mContext, mReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                LogOut.showToast(mContext, R.string.add_success);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (!riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }

                // RESULT_OK tells the launching screen that a horseman was added, and finish
                // closes the form. If another load still holds the dialog, onDestroy dismisses it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                LogOut.showLog(TAG, "返回：" + obj.toString());
                // On error the form stays open with every entry kept, so the user can correct it
                // and save again.
                super.errorCallBack(obj);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (!riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * 获取车辆数据
     */
    private void postCarData() {

        // Called at start and from the delivery-type row. The flag is raised before the dialog
        // shows.
        carDataLoading = true;
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {

                carDataLoading = false;
                try {
                    VehicleManageBean bean = new Gson().fromJson(obj.toString(), VehicleManageBean.class);
                    // carList is cleared before it is refilled, so a reload does not duplicate
                    // vehicles in it.
                    carList.clear();
                    carList.addAll(bean.data);
                    initDevelieryType();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }

                if (loadingDialog != null && loadingDialog.isShowing() && !AddHorsemanActivity.this.isFinishing()) {
                    if (!carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                carDataLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing() && !AddHorsemanActivity.this.isFinishing()) {
                    if (!carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, if a focused EditText exists and the touch lands outside it, the
        // keyboard is hidden and focus cleared. The event is dispatched normally either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view);
                view.clearFocus();
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Compares the touch with the focused view's bounds from getLocationInWindow, using strict
     * inequalities. A field at left 40 with width 200 has right 240, so a touch at x=240 counts as
     * outside. With no focused view, or a focused view that is not an EditText, it returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int left = 0, top = 0, bottom = 0, right = 0;
            int[] leftTop = {left, top};
            v.getLocationInWindow(leftTop);
            left = leftTop[0];
            top = leftTop[1];
            bottom = top + v.getHeight();
            right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 当没焦点时不需要隐藏
        return false;
    }

    /**
     * pattern1 is a character class of ASCII and full-width punctuation; pattern2 matches
     * characters in the listed surrogate-pair ranges and one BMP range.
     */
    private Pattern pattern1 = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
    private Pattern pattern2 = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

    /**
     * The whole incoming source is tested. Returning empty drops all of it, and null keeps it
     * unchanged, so pasting ab! inserts nothing rather than ab. Each rejected input shows a toast.
     */
    InputFilter inputFilter = new InputFilter() {// 过滤表情和特殊符号
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher1 = pattern1.matcher(source);
            Matcher matcher2 = pattern2.matcher(source);
            if (matcher1.find() || matcher2.find()) {
                LogOut.showToast(mContext, getResources().getString(R.string.do_not_enter_emojis_or_symbols));
                return "";
            } else {
                LogOut.showLog(TAG, "符合规格");
                return null;
            }
        }


    };
}

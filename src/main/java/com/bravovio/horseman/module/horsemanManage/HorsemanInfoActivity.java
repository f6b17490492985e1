/*
 * Shows one rider's profile and, when the opening intent grants edit rights, lets each field be
 * changed in place and saved. Startup builds the views, then reads the intent and fires the
 * loading requests, and only then attaches listeners, because which listeners exist depends on the
 * edit flag read from the intent. Every edit takes one path: a handler rebuilds the shared request
 * bean from the last loaded rider record with one field replaced, edtHorsemanInfo posts it, and on
 * success mHandler reloads the record and repaints the page. A counter of pending requests decides
 * when the shared loading dialog may close. Child screens for stores, certificates, identity cards
 * and vehicles report back through onActivityResult under the request codes kept here.
 */
package com.bravovio.horseman.module.horsemanManage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.base.HealthType;
import com.bravovio.horseman.base.NucleicAcidType;
import com.bravovio.horseman.base.VaccineType;
import com.bravovio.horseman.base.VehicleType;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.HorsemanHealthCardBean;
import com.bravovio.horseman.bean.HorsemanHealthCardData;
import com.bravovio.horseman.bean.HorsemanHealthCardParam;
import com.bravovio.horseman.bean.HorsemanInfoBean;
import com.bravovio.horseman.bean.NATOrVaccineInfoBean;
import com.bravovio.horseman.bean.NatVaccineStatus;
import com.bravovio.horseman.bean.PermissionRoleBean;
import com.bravovio.horseman.bean.ResultBean;
import com.bravovio.horseman.bean.RolePermissionBean;
import com.bravovio.horseman.bean.SourceBean;
import com.bravovio.horseman.bean.SourceListBean;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.Vehicle;
import com.bravovio.horseman.bean.VehicleInfo;
import com.bravovio.horseman.bean.VehicleManageBean;
import com.bravovio.horseman.bean.VehicleResultBean;
import com.bravovio.horseman.bean.WorkTime;
import com.bravovio.horseman.bean.request.AddUpdateHorseReqBean;
import com.bravovio.horseman.bean.request.EditHorseReqBean;
import com.bravovio.horseman.bean.request.OperateOffWorkReqBean;
import com.bravovio.horseman.bean.request.PermissionRoleListReq;
import com.bravovio.horseman.bean.request.RolePermissionReq;
import com.bravovio.horseman.bean.request.UpdateHorsemanPhoneReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.dialog.PermissionViewDialog;
import com.bravovio.horseman.dialog.StartAndEndTimePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.horseman.module.driverLicense.DriverLicenseDetailActivity;
import com.bravovio.horseman.module.driverLicense.UploadDriverLicenseActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.bravovio.horseman.module.vehicle.UploadVehicleActivity;
import com.bravovio.horseman.module.vehicle.VehicleDetailActivity;
import com.bravovio.horseman.module.vehicleNumber.UploadVehicleNumberActivity;
import com.bravovio.horseman.module.vehicleNumber.VehicleNumberDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields: the last loaded rider record, the request bean being saved, the picker
 * lists, the vehicle records and the loading counter. Most click handlers return early while the
 * record is still null, because every save copies the unchanged fields from it.
 */
public class HorsemanInfoActivity extends BaseActivity
{

    private final String TAG = HorsemanInfoActivity.class.getSimpleName();
    private CheckBox onLine, workStatus;
    private ImageView btnBack;
    private TextView textTitle, btndelete, liststore, tvHorsemanCode, tvHorsemanName, tvUuid, account, phone, roleName, horsemanRoleView;
    private TextView sourceValue, typeValue, stateValue, ymValue, hsValue, tvIdCardState, horsemanContactAddress, rolePermissionName, contractPeriodValue;
    private Button btnHorsemanCompilation, btnNameEdit, btnCodeEdit, btnHorsemanUuid, btnPermissionView, btnPhoneEdit;
    /**
     * Arrow images marking rows that can be opened or changed; initData shows or hides them by
     * edit mode, account rights and whether the rider shown is the signed-in account.
     */
    private ImageView ivIdcardStatus, imgHsStatus, imgYmStatus, into1, into2, into3, into4, into5;
    private LinearLayout itemUseState, itemRiderSource, itemRolePermission, itemSelectRolePermission, item_rider_time_work;
    private LinearLayout itemDeliveryType, itemHealthSelectBtn, itemYmSelect, itemHsSelect, itemIdCard, selectHorsemanRoleBtn;
    private LinearLayout itemVehicle, itemVehicleNumber, itemDriverLicense, itemContractPeriod;
    private RelativeLayout uuid_rl, itemHorsemanCode, itemHorsemanName, itemHorsemanPhone;
    private LoadingProgressDialog loadingDialog;
    /**
     * Last rider record parsed from the server, replaced on every reload by mHandler. Each save
     * request is rebuilt from it, so it must be loaded before any edit, and it is the reference
     * that pickers compare a new choice against.
     */
    private HorsemanInfoBean.HorsemanInfoData mHorsemanDetailInfo;
    private TextView horsemanPhone, healthValue;
    private View itemHorsemanContactAddress, btnContactAddress;
    /**
     * Request code for the editable identity card screen; its RESULT_OK carries the new number and
     * both photo paths as extras, which onActivityResult saves at once.
     */
    private final int REQUEST_ID_CARD = 22;
    /**
     * horsemanId comes from the intent and identifies the rider in every request.
     * horsemanRoleValue is copied from the loaded record's type and goes into every save and into
     * the role list query. selectedRolePermission is the picker position last chosen and is passed
     * back the next time the role picker opens.
     */
    private int horsemanId, horsemanType, horsemanRoleValue, selectedRolePermission;
    /**
     * Picker entries. mUseState is filled from a string array in reverse order by initUseState;
     * mDevelieryTypes is filled by the vehicle list request, which runs only in edit mode, and
     * every save looks up the vehicle id in it by matching the record's vehicle name.
     */
    private List<CommonPickerBean> mUseState = new ArrayList<>(), mDevelieryTypes = new ArrayList<>();
    /**
     * One picker instance shared by the source, vehicle type, status and role rows; each click
     * installs its own selection listener before opening it, so the last opened row decides what a
     * selection does.
     */
    private CommonPickerView commonPickerView;
    //检测过滤
    public static final String REGEX_HORSEMAN_PHONE = "[\\d-]{6,20}";
    //填写内容，并未修改
    private AddUpdateHorseReqBean mUpdataBean;
    private List<CommonPickerBean> horsemanRoleList;
    /**
     * Null until the role list request parses, which makes the role row fetch instead of open; an
     * empty list means the server returned no roles, and a click then only shows a toast.
     */
    private List<PermissionRoleBean.PermissionRoleData.PermissionRole> permissionRoleList;
    /**
     * Edit flag read from the intent. It gates which listeners initListener attaches, which rows
     * initData shows, several handlers that are attached in both modes, and it is passed on as
     * permissionEdt to every certificate and vehicle screen.
     */
    private boolean edtAble;
    private Context mContext;
    /**
     * Null until the source request returns a non-empty list, so a click on the source row first
     * loads it and then opens the picker when the reply comes.
     */
    private List<CommonPickerBean> mRiderSource;
    /**
     * Counts requests whose end must be seen before the loading dialog may close. Each counted
     * request raises it when it starts and lowers it once in mHandler or in its own callback; the
     * dialog is dismissed when it falls to zero or below. Requests that call closeLoading or
     * dismiss the dialog directly are not counted.
     */
    private int loadingCount = 0;
    /**
     * Request codes for child screens: HealthCode for the health card screen, NAT_VACCINE_EDT
     * shared by the NAT and vaccine screens, and VEHICLE_EDT shared by the vehicle, frame-number
     * and licence screens. Store assignment uses the literal 5.
     */
    public static final int HealthCode = 18;
    public static final int NAT_VACCINE_EDT = 1;
    public static final int VEHICLE_EDT = 2;
    //车辆信息
    private VehicleResultBean.Plate plate;
    private VehicleResultBean.License license;
    private VehicleResultBean.Frame frame;
    private TextView valDriverLicense, valVehicleNumber, valVehicle;
    private NucleicAcidType nucleicAcidType;
    private VaccineType vaccineType;
    //合同有效期的开始时间
    private Calendar calendarStart;
    /**
     * Contract end date picker, bounded by the dates built in initView, and the formatter
     * producing the year-month-day text sent as contractOverTime.
     */
    private MyTimePickerView fromTimePickerView;
    private SimpleDateFormat simpleDateFormat;
    //工作时段
    private RecyclerView rc_work_time;
    /**
     * Rows shown by the work time adapter. It is a separate list, refilled by copying from each
     * loaded record, so changes made to the save bean's slot list do not appear until the record
     * is reloaded.
     */
    private List<WorkTime> workTimeList = new ArrayList<WorkTime>() ;
    private BaseQuickAdapter<WorkTime, BaseViewHolder> mAdapter; //声明adapter
    /**
     * Start and end time picker, created in initListener and shared by adding and editing work
     * slots; mEditWorkTime tells the selection listener which of the two it is.
     */
    private StartAndEndTimePickerView timePickerView;    //时间选择控件
    /**
     * Slot chosen for editing; null means the next picked range is added as a new slot instead of
     * replacing one.
     */
    private WorkTime mEditWorkTime;  //要编辑的里骑手工作时段实体

    /**
     * Message codes for mHandler. Every case lowers loadingCount once, so each counted request
     * must end in exactly one of these messages; -1 is also sent literally by getHorsemanInfo.
     */
    private final int WHAT_NET_ERROR = -1;
    private final int WHAT_GETCARDATA_SUCCESS = 1;
    private final int WHAT_GETHORSEMANINFO_SUCCESS = 2;
    private final int WHAT_EDT_SUCCESS = 3;
    private final int WHAT_EDT_ERROR = 4;
    private final int WHAT_DELETE_SUCCESS = 5;

    /**
     * Steps run in this order because initListener reads edtAble, which initData sets from the
     * intent, and uses the adapter and date picker that initView creates; attached earlier, the
     * edit listeners would never be installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, as Android requires, or the
        // call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        // Keeps the screen awake while this page is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_horseman_info);
        // mContext is set before initView because the helpers and the layout manager built there
        // take it.
        mContext = this;
        initView();
        initData();
        initListener();
    }

    /**
     * Looks up every view and builds the pickers and the work time adapter; the visibility set
     * here depends only on the signed-in account, not on the rider shown.
     */
    private void initView()
    {
        item_rider_time_work = (LinearLayout)findViewById(R.id.item_rider_time_work);
        rc_work_time = (RecyclerView)findViewById(R.id.rc_work_time);
        vaccineType = new VaccineType(mContext);
        nucleicAcidType = new NucleicAcidType(mContext);
        imgYmStatus = findViewById(R.id.img_ym_status);
        ymValue = findViewById(R.id.ym_value);
        itemYmSelect = findViewById(R.id.item_ym_select);
        imgHsStatus = findViewById(R.id.img_hs_status);
        hsValue = findViewById(R.id.hs_value);
        itemHsSelect = findViewById(R.id.item_hs_select);
        //骑手合同有效期
        itemContractPeriod = findViewById(R.id.item_contract_period);
        contractPeriodValue = findViewById(R.id.contract_period_value);
        //骑手编号
        btnCodeEdit = findViewById(R.id.btn_code_edit);
        tvHorsemanCode = (TextView) findViewById(R.id.horseman_code);
        itemHorsemanCode = (RelativeLayout) findViewById(R.id.item_horseman_code);
        //骑手姓名
        btnNameEdit = findViewById(R.id.btn_name_edit);
        tvHorsemanName = (TextView) findViewById(R.id.horseman_name);
        itemHorsemanName = (RelativeLayout) findViewById(R.id.item_horseman_name);

        //uuid
        uuid_rl = findViewById(R.id.uuid_rl);
        tvUuid = (TextView) findViewById(R.id.uuid_tv);
        btnHorsemanUuid = findViewById(R.id.btn_horseman_uuid);
        //骑手分配
        btndelete = (TextView) findViewById(R.id.btn_delete);
        liststore = (TextView) findViewById(R.id.list_store);
        btnHorsemanCompilation = findViewById(R.id.btn_horseman_compilation);
        //骑手属性
        itemUseState = findViewById(R.id.item_use_state);
        into3 = (ImageView) findViewById(R.id.into3);
        stateValue = (TextView) findViewById(R.id.state_value);
        itemDeliveryType = findViewById(R.id.item_delivery_type);
        into2 = (ImageView) findViewById(R.id.into2);
        typeValue = (TextView) findViewById(R.id.type_value);
        itemRiderSource = findViewById(R.id.item_rider_source);
        into1 = (ImageView) findViewById(R.id.into1);
        sourceValue = (TextView) findViewById(R.id.source_value);
        workStatus = (CheckBox) findViewById(R.id.work_status);
        //骑手电话
        btnPhoneEdit = findViewById(R.id.btn_phone_edit);
        horsemanPhone = (TextView) findViewById(R.id.horseman_phone);
        itemHorsemanPhone = (RelativeLayout) findViewById(R.id.item_horseman_phone);
        //顶部信息
        onLine = (CheckBox) findViewById(R.id.online);
        account = (TextView) findViewById(R.id.account);
        phone = (TextView) findViewById(R.id.phone);
        roleName = (TextView) findViewById(R.id.role_name);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvIdCardState = findViewById(R.id.id_card_value);
        itemIdCard = findViewById(R.id.item_use_id_card);
        itemHorsemanContactAddress = findViewById(R.id.item_horseman_contact_address);
        horsemanContactAddress = findViewById(R.id.horseman_contact_address);
        btnContactAddress = findViewById(R.id.btn_contact_address);
        //角色权限
        itemRolePermission = findViewById(R.id.item_role_permission);
        btnPermissionView = findViewById(R.id.btn_permission_view);
        itemSelectRolePermission = findViewById(R.id.item_select_role_permission);
        rolePermissionName = findViewById(R.id.role_permission_name);
        // One loading dialog shared by every request on this page; loadingCount decides when
        // counted requests may close it, while uncounted ones close it directly.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
        //骑手角色选择
        selectHorsemanRoleBtn = findViewById(R.id.item_horseman_role_select);
        horsemanRoleView = findViewById(R.id.horseman_role_value);
        into4 = (ImageView) findViewById(R.id.into4);
        into5 = (ImageView) findViewById(R.id.into5);
        //健康证选择
        itemHealthSelectBtn = findViewById(R.id.item_health_select);
        healthValue = findViewById(R.id.health_value);

        ivIdcardStatus = findViewById(R.id.img_idcard_status);
        valDriverLicense = findViewById(R.id.val_driver_license);
        itemDriverLicense = findViewById(R.id.item_driver_license);
        valVehicleNumber = findViewById(R.id.val_vehicle_number);
        itemVehicleNumber = findViewById(R.id.item_vehicle_number);
        valVehicle = findViewById(R.id.val_vehicle);
        itemVehicle = findViewById(R.id.item_vehicle);
        // Vehicle, frame and licence rows are shown only when the account holds the vehicle check
        // permission; their click listeners are still attached but cannot be reached while hidden.
        if (!AccountInfoManager.getPermissionVehicleCheck())
        {
            itemVehicle.setVisibility(View.GONE);
            itemVehicleNumber.setVisibility(View.GONE);
            itemDriverLicense.setVisibility(View.GONE);
        } else {
            itemVehicle.setVisibility(View.VISIBLE);
            itemVehicleNumber.setVisibility(View.VISIBLE);
            itemDriverLicense.setVisibility(View.VISIBLE);
        }

        //-----------------合同有效期初始化
        calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // Calendar is lenient, so day 0 of January rolls back to 31 December of the year before:
        // the picker's upper bound becomes 31 December of the current year plus 49, at midnight.
        // calendarStart is the current moment and is also the date the picker opens on.
        calendarEnd.set(calendarEnd.get(Calendar.YEAR) + 50, 0, 0, 0, 0);
        fromTimePickerView = new MyTimePickerView(this, calendarStart, calendarEnd);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //-----------------工作时段初始化
        if (AccountInfoManager.getHorsemanRole() != 1 && AccountInfoManager.getHorsemanRole() != 2)
        {
            //非配送员管理员也隐藏
            item_rider_time_work.setVisibility(View.GONE);
        } else
        {
            // Reached only for account roles 1 and 2; every other role value hides the work time
            // section.
            item_rider_time_work.setVisibility(View.VISIBLE);
        }

        rc_work_time.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adapter changes do not change the list view's own size, so RecyclerView can skip
        // relaying out the list when slots are added or removed.
        rc_work_time.setHasFixedSize(true);
        // Each row shows start and end joined with a tilde, such as 08:00~12:00, and registers its
        // text and delete views for child clicks, which the listener in initListener tells apart
        // by view id.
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

    /**
     * Attaches handlers. Those in the first block exist only when edtAble is true, and three of
     * them are removed again when the rider shown is the signed-in account. Handlers outside that
     * block are attached in both modes and check edtAble themselves where they change data.
     */
    private void initListener()
    {
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        if (edtAble)
        {
            // Each attribute row is wired only when the account holds the matching management
            // right; without it the row stays inert, and initData has hidden its arrow.
            if (AccountInfoManager.hasManageSource())
            {
                itemRiderSource.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The first click starts the source request with isShow true, so the
                        // picker opens once the list arrives; later clicks open it at once.
                        if (mRiderSource == null)
                        {
                            //初始化骑手来源
                            initRiderSource(true);
                        } else
                        {
                            // The record is checked only on this path, because pickRiderSource
                            // reads the current source from it; the loading path opens the picker
                            // later from the reply.
                            if (mHorsemanDetailInfo == null) return;
                            //选择骑手来源
                            pickRiderSource();
                        }
                    }
                });
            }
            if (AccountInfoManager.hasManageDelivery())
            {
                itemDeliveryType.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mHorsemanDetailInfo == null) return;
                        // The picker is shared by several rows, so each click installs its own
                        // listener before the dialog is shown.
                        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener()
                        {
                            @Override
                            public void onSelected(CommonPickerBean item, int position)
                            {
                                // Compared by display name, since the record holds the vehicle
                                // name rather than its id; picking the current type sends nothing.
                                if (!TextUtils.equals(item.name, mHorsemanDetailInfo.vehicleName))
                                {
                                    //覆盖filed参数
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = mHorsemanDetailInfo.status;
                                    mUpdataBean.vehicleId = item.id;
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> list = new ArrayList<>();
                                    // Store ids are rebuilt from the record's assigned stores; an
                                    // empty store list later makes edtHorsemanInfo refuse the save
                                    // with a toast.
                                    for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                                    {
                                        list.add(data.storeId);
                                    }
                                    mUpdataBean.storeIds = list;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    mUpdataBean.address = mHorsemanDetailInfo.address;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                    mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                                    //- - -- - - -覆盖filed参数
                                    edtHorsemanInfo();
                                }
                            }
                        });
                        // Finds the position of the current vehicle type; with no match the picker
                        // gets position 0.
                        int index = 0;
                        for (int i = 0; i < mDevelieryTypes.size(); i++)
                        {
                            if (TextUtils.equals(mDevelieryTypes.get(i).name, mHorsemanDetailInfo.vehicleName))
                            {
                                index = i;
                                break;
                            }
                        }
                        // The list handed to the picker is empty in view mode, since postCarData
                        // runs only when editing, but this row is only wired in edit mode.
                        commonPickerView.ShowDialog(mDevelieryTypes, index);
                    }
                });
            }

            if (AccountInfoManager.hasManageEnabled())
            {
                itemUseState.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mHorsemanDetailInfo == null) return;
                        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener()
                        {
                            @Override
                            public void onSelected(CommonPickerBean item, int position)
                            {
                                // Status is compared by id, so picking the current state sends
                                // nothing.
                                if (item.id != mHorsemanDetailInfo.status)
                                {
                                    int id = item.id;
                                    //覆盖filed参数
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = item.id;
                                    // Looks up the vehicle id by matching name, as every rebuilt
                                    // request does; without a match vehicleId keeps whatever the
                                    // new bean starts with.
                                    for (CommonPickerBean data : mDevelieryTypes)
                                    {
                                        if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                                        {
                                            mUpdataBean.vehicleId = data.id;
                                            break;
                                        }
                                    }
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> list = new ArrayList<>();
                                    for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                                    {
                                        list.add(data.storeId);
                                    }
                                    mUpdataBean.storeIds = list;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    mUpdataBean.address = mHorsemanDetailInfo.address;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                    mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                                    //- - -- - - -覆盖filed参数
                                    edtHorsemanInfo();
                                    // Marks the result as changed for the calling screen without
                                    // waiting for the save's success callback.
                                    setResult(RESULT_OK);
                                }
                            }
                        });
                        // The entries are in reverse array order, so position and id differ; the
                        // loop therefore searches by id to find the position passed to the picker.
                        int index = 0;
                        for (int i = 0; i < mUseState.size(); i++)
                        {
                            if (mUseState.get(i).id == mHorsemanDetailInfo.status)
                            {
                                index = i;
                                break;
                            }
                        }
                        commonPickerView.ShowDialog(mUseState, index);
                    }
                });
            }
            btndelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deletion goes through a confirmation dialog, which calls deleteHorseman on
                    // confirm.
                    showConfirmDialog();
                }
            });
            //编辑手机号
            btnPhoneEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every field edit needs the loaded record, since the save rebuilds all other
                    // fields from it.
                    if (mHorsemanDetailInfo == null) return;
                    StoreSearchDialog dialog =
                            new StoreSearchDialog(HorsemanInfoActivity.this, getString(R.string.rider_phone), getString(R.string.enter_new_phone),
                                    3, new StoreSearchDialog.DialogClickListener()
                            {
                                @Override
                                public void onCancelClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOkClick(Dialog dialog, String content)
                                {
                                    // Length is checked before format: 6 to 11 characters pass
                                    // here. On a bad length the method returns before dismissing,
                                    // so the dialog stays open for a correction.
                                    if (content.length() > 11)
                                    {
                                        //电话号码超过长度
                                        LogOut.showToast(HorsemanInfoActivity.this, getString(R.string.tips_phone_maxlength));
                                        return;
                                    } else if (content.length() < 6)
                                    {
                                        //电话号码长度小于6位
                                        LogOut.showToast(HorsemanInfoActivity.this, getString(R.string.tips_phone_min_length));
                                        return;
                                    }
                                    // From here the dialog closes whatever the outcome, so a wrong
                                    // format shows its toast after the dialog has gone. The
                                    // pattern allows only digits and hyphens; for example 138-0000
                                    // (8 characters) passes both checks, while 12ab56 passes the
                                    // length check and fails the pattern.
                                    dialog.dismiss();
                                    //号码可用，修改
                                    if (content.matches(REGEX_HORSEMAN_PHONE))
                                    {
                                        //可用，修改
                                        loadingDialog.show();
                                        // This request is not counted in loadingCount; its
                                        // callbacks close the dialog with closeLoading.
                                        UpdateHorsemanPhoneReq updateHorsemanPhoneReq = new UpdateHorsemanPhoneReq();
                                        updateHorsemanPhoneReq.setHorsemanId(horsemanId);
                                        updateHorsemanPhoneReq.setHorsemanPhone(content);
                                        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_HORSEMAN_PHONE,
                                                JsonUitls.parameters(getApplicationContext(), updateHorsemanPhoneReq), new ResultCallback()
                                                {
                                                    @Override
                                                    public void successCallBack(JSONObject result)
                                                    {
                                                        closeLoading();
                                                        LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                                                        // Reloads the record so the top phone line and the
                                                        // phone row both show the new number.
                                                        getHorsemanInfo();
                                                    }

                                                    @Override
                                                    public void errorCallBack(JSONObject errorResult)
                                                    {
                                                        super.errorCallBack(errorResult);
                                                        closeLoading();
                                                    }
                                                });
                                    } else
                                    {
                                        //格式不符
                                        LogOut.showToast(getApplicationContext(), getString(R.string.wrong_phone_format));
                                    }
                                }
                            });
                    dialog.show();
                }
            });
        /*编辑骑手名字*/
            btnNameEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mHorsemanDetailInfo == null) return;
                    StoreSearchDialog dialog = new StoreSearchDialog(HorsemanInfoActivity.this, getString(R.string.rider_name_add), getString
                            (R.string.please_enter_rider_name_add), 1,
                            new StoreSearchDialog.DialogClickListener()
                            {
                                @Override
                                public void onCancelClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOkClick(Dialog dialog, String content)
                                {
                                    // Empty input keeps the dialog open with a prompt; 1 to 30
                                    // characters are accepted and anything longer shows a length
                                    // error, also leaving the dialog open.
                                    if (TextUtils.isEmpty(content))
                                    {
                                        LogOut.showToast(mContext, UIUtils.getString(R.string.please_enter_rider_name_add));
                                    } else if (content.length() >= 1 && content.length() <= 30)
                                    {
                                        //覆盖filed参数
                                        mUpdataBean = new AddUpdateHorseReqBean();
                                        mUpdataBean.horsemanType = horsemanRoleValue;
                                        mUpdataBean.horsemanId = horsemanId;
                                        mUpdataBean.loginName = null;
                                        mUpdataBean.status = mHorsemanDetailInfo.status;
                                        for (CommonPickerBean data : mDevelieryTypes)
                                        {
                                            if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                                            {
                                                mUpdataBean.vehicleId = data.id;
                                                break;
                                            }
                                        }
                                        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                        List<Integer> list = new ArrayList<>();
                                        for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                                        {
                                            list.add(data.storeId);
                                        }
                                        mUpdataBean.storeIds = list;
                                        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                        mUpdataBean.address = mHorsemanDetailInfo.address;
                                        mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                        // Only the name is replaced; the dialog is closed before
                                        // posting so it is gone when the loading dialog appears.
                                        mUpdataBean.horsemanName = content;
                                        mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                        mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                                        //- - -- - - -覆盖filed参数
                                        dialog.dismiss();
                                        edtHorsemanInfo();
                                    } else
                                    {
                                        LogOut.showToast(mContext, UIUtils.getString(R.string.name_lenerr));
                                    }
                                }
                            });
                    dialog.show();
                }
            });
        /*修改骑手编号*/
            btnCodeEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mHorsemanDetailInfo == null) return;
                    StoreSearchDialog dialog = new StoreSearchDialog(HorsemanInfoActivity.this, getString(R.string.rider_id), getString
                            (R.string.please_enter_the_rider_id), 1,
                            new StoreSearchDialog.DialogClickListener()
                            {
                                @Override
                                public void onCancelClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOkClick(Dialog dialog, String content)
                                {
                                    // Same rule as the name, applied to the rider number: empty is
                                    // refused, 1 to 30 characters are saved, and the dialog stays
                                    // open on any refusal.
                                    if (TextUtils.isEmpty(content))
                                    {
                                        LogOut.showToast(mContext, R.string.please_enter_the_rider_id);
                                    } else if (content.length() >= 1 && content.length() <= 30)
                                    {
                                        //覆盖filed参数
                                        mUpdataBean = new AddUpdateHorseReqBean();
                                        mUpdataBean.horsemanType = horsemanRoleValue;
                                        mUpdataBean.horsemanId = horsemanId;
                                        mUpdataBean.loginName = null;
                                        mUpdataBean.status = mHorsemanDetailInfo.status;
                                        for (CommonPickerBean data : mDevelieryTypes)
                                        {
                                            if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                                            {
                                                mUpdataBean.vehicleId = data.id;
                                                break;
                                            }
                                        }
                                        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                        List<Integer> list = new ArrayList<>();
                                        for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                                        {
                                            list.add(data.storeId);
                                        }
                                        mUpdataBean.storeIds = list;
                                        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                        mUpdataBean.address = mHorsemanDetailInfo.address;
                                        mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                        mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                        mUpdataBean.horsemanNumber = content;
                                        mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                                        //- - -- - - -覆盖filed参数
                                        dialog.dismiss();
                                        edtHorsemanInfo();
                                    } else
                                    {
                                        LogOut.showToast(mContext, R.string.code_lenerr);
                                    }
                                }
                            });
                    dialog.show();
                }
            });
            //联系地址
            btnContactAddress.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mHorsemanDetailInfo == null) return;
                    StoreSearchDialog storeSearchDialog =
                            new StoreSearchDialog(HorsemanInfoActivity.this, getString(R.string.contact_address), getString(R.string.optional),
                                    true, 1, new StoreSearchDialog.DialogClickListener()
                            {
                                @Override
                                public void onCancelClick(Dialog dialog)
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOkClick(Dialog dialog, String content)
                                {
                                    // The dialog closes before validation, so refused input must
                                    // be typed again.
                                    dialog.dismiss();
                                    // Empty text is accepted and clears the address; 1 to 4
                                    // characters are refused as too short, and more than 50 as too
                                    // long. For example abc (3 characters) is refused, while empty
                                    // input is saved as an empty string.
                                    if (!TextUtils.isEmpty(content) && content.length() <= 4)
                                    {
                                        LogOut.showToast(getApplicationContext(), R.string.enter_correct_address);
                                    } else if (content.length() > 50)
                                    {
                                        LogOut.showToast(getApplicationContext(), R.string.address_length_50);
                                    } else
                                    {
                                        mUpdataBean = new AddUpdateHorseReqBean();
                                        mUpdataBean.horsemanType = horsemanRoleValue;
                                        mUpdataBean.horsemanId = horsemanId;
                                        mUpdataBean.loginName = null;
                                        mUpdataBean.status = mHorsemanDetailInfo.status;
                                        for (CommonPickerBean data : mDevelieryTypes)
                                        {
                                            if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                                            {
                                                mUpdataBean.vehicleId = data.id;
                                                break;
                                            }
                                        }
                                        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                        List<Integer> list = new ArrayList<>();
                                        for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                                        {
                                            list.add(data.storeId);
                                        }
                                        mUpdataBean.storeIds = list;
                                        mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                        mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                        mUpdataBean.address = TextUtils.isEmpty(content) ? "" : content;
                                        mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                        mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                                        edtHorsemanInfo();
                                    }
                                }
                            });
                    storeSearchDialog.show();

                }
            });
            //编辑角色权限
            itemSelectRolePermission.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // While the role list is null, a click only starts loading it; the user must
                    // click again once it arrives to open the picker.
                    if (permissionRoleList == null)
                    {
                        getPermissionRole();
                    } else
                    {
                        if (permissionRoleList.isEmpty())
                        {
                            //角色列表为空，先添加
                            LogOut.showToast(getApplicationContext(), R.string.add_role_pls);
                        } else
                        {
                            if (mHorsemanDetailInfo == null) return;
                            commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener()
                            {
                                @Override
                                public void onSelected(CommonPickerBean item, int position)
                                {
                                    // Role entries are handed to the shared picker, so the picked
                                    // item is cast back to a role to read its id; the position is
                                    // kept so the picker reopens there.
                                    PermissionRoleBean.PermissionRoleData.PermissionRole che = (PermissionRoleBean.PermissionRoleData.PermissionRole) item;
                                    selectedRolePermission = position;
                                    // The null check comes first, so the record's role id is only
                                    // unboxed when present; a save is sent when the record has no
                                    // role yet or the picked role differs.
                                    if ((mHorsemanDetailInfo.roleId == null || che.getId() != mHorsemanDetailInfo.roleId))
                                    {
                                        //覆盖filed参数
                                        mUpdataBean = new AddUpdateHorseReqBean();
                                        mUpdataBean.horsemanType = horsemanRoleValue;
                                        mUpdataBean.horsemanId = horsemanId;
                                        mUpdataBean.loginName = null;
                                        mUpdataBean.status = mHorsemanDetailInfo.status;
                                        for (CommonPickerBean data : mDevelieryTypes)
                                        {
                                            if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                                            {
                                                mUpdataBean.vehicleId = data.id;
                                                break;
                                            }
                                        }
                                        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                        List<Integer> list = new ArrayList<>();
                                        for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                                        {
                                            list.add(data.storeId);
                                        }
                                        mUpdataBean.storeIds = list;
                                        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                        mUpdataBean.address = mHorsemanDetailInfo.address;
                                        // managerRoleId is the one changed field, taking the
                                        // picked role's id.
                                        mUpdataBean.managerRoleId = che.getId();
                                        mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                        mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                        mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                                        //- - -- - - -覆盖filed参数
                                        edtHorsemanInfo();
                                    }
                                }
                            });
                            // Opens on the position last picked, which is 0 until a role has been
                            // chosen on this page.
                            commonPickerView.ShowDialog(permissionRoleList, selectedRolePermission);
                        }

                    }
                }
            });
            //查看权限，实时查询该权限
            btnPermissionView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Requires a role on the loaded record; getRolePermission then queries that
                    // role's permissions on each click, so the dialog shows the server's current
                    // set.
                    if (mHorsemanDetailInfo.roleId == null)
                    {
                        LogOut.showToast(getApplicationContext(), R.string.select_permissions);
                        return;
                    }
                    getRolePermission();
                }
            });
            // On the signed-in account's own record, its vehicle type, status and role cannot be
            // changed, so those three handlers set above are removed; name, number, phone, address
            // and source stay editable.
            if (AccountInfoManager.gethId() == horsemanId)
            {
                //骑手编辑自己信息时
                itemDeliveryType.setOnClickListener(null);
                itemUseState.setOnClickListener(null);
                itemSelectRolePermission.setOnClickListener(null);
            }
        }
        // Opens store assignment. When an editor changes another rider who is not off duty, a
        // warning comes first, and confirming takes the rider off duty before the store screen
        // opens.
        btnHorsemanCompilation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (mHorsemanDetailInfo == null) return;
                // workStatus 0 skips the warning. Otherwise open delivery orders take precedence
                // and show their warning, then workStatus 1 shows the on-duty warning, and any
                // other value goes straight to the store screen.
                if (edtAble && AccountInfoManager.gethId() != horsemanId && mHorsemanDetailInfo.workStatus != 0)
                {
                    //有权限  ，  非自己,    且不是离班状态
                    if (mHorsemanDetailInfo.currentDeliveryOrders != 0)
                    {
                        //有配送中的单
                        hintTipsWhetherEdt(getString(R.string.tips_content_edt_store_with_order));
                    }
                    else if (mHorsemanDetailInfo.workStatus == 1)
                    {
                        //上班状态
                        hintTipsWhetherEdt(getString(R.string.tips_content_edt_store_off_work));
                    } else
                    {
                        //未上班，站点无配送中单
                        toChoiceCompilation();
                    }
                } else
                {
                    //无权限、自己、离班状态直接进入
                    toChoiceCompilation();
                }
            }
        });
        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(HorsemanInfoActivity.this, HorsemanHealthCertificateActivity.class);
                intent.putExtra("horsemanId", horsemanId);
                intent.putExtra("horsemanRole", mHorsemanDetailInfo.horsemanType);
                // Passes the rider id and the loaded record's type; a RESULT_OK from that screen
                // reloads the health status.
                startActivityForResult(intent, HealthCode);
            }
        });
        itemIdCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mHorsemanDetailInfo == null) return;
                // Decides between the editable and the read-only identity card screen, or neither,
                // by rider type and account rights.
                onIdCardClickCheak();
            }
        });
        itemContractPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHorsemanDetailInfo == null) return;
                // Attached in both modes, so the edit flag is checked here. The picker is only
                // opened if it is not already showing, which keeps a double tap from opening it
                // twice.
                if (!edtAble){
                    //管理用户信息权限
                    LogOut.showToast(mContext, mContext.getString(R.string.your_account_does_not_have_edit_permissions));
                    return;
                }
                if (!fromTimePickerView.isShow())
                {
                    fromTimePickerView.ShowDialog(calendarStart);
                }
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener()
        {
            @Override
            public void onSelected(Date date)
            {
                // The new date is shown before the save is posted, so the text changes at once;
                // the reload after a successful save repaints it from the server with the expiry
                // marking.
                String time_str = simpleDateFormat.format(date);
                contractPeriodValue.setText(time_str);
                mUpdataBean = new AddUpdateHorseReqBean();
                mUpdataBean.horsemanType = horsemanRoleValue;
                mUpdataBean.horsemanId = horsemanId;
                mUpdataBean.loginName = null;
                mUpdataBean.status = mHorsemanDetailInfo.status;
                for (CommonPickerBean data : mDevelieryTypes)
                {
                    if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                    {
                        mUpdataBean.vehicleId = data.id;
                        break;
                    }
                }
                mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                List<Integer> list = new ArrayList<>();
                for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                {
                    list.add(data.storeId);
                }
                mUpdataBean.storeIds = list;
                mUpdataBean.contractOverTime = time_str;
                mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                // Unlike the other field edits, this request also carries both identity card photo
                // paths from the record.
                mUpdataBean.idCardFrontUrl = mHorsemanDetailInfo.idCardFrontUrl;
                mUpdataBean.idCardReverseUrl = mHorsemanDetailInfo.idCardReverseUrl;
                mUpdataBean.address = mHorsemanDetailInfo.address;
                mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                //- - -- - - -覆盖filed参数
                edtHorsemanInfo();
            }
        });
        itemHsSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // With no NAT record, or one whose weight equals the not-uploaded status, the
                // upload screen opens; otherwise the detail screen. Both get the edit flag, and a
                // RESULT_OK reloads the whole record.
                if (mHorsemanDetailInfo.natCard == null || mHorsemanDetailInfo.natCard.getWeight() == NatVaccineStatus.NO_UPLOAD.weight)
                {
                    intent = new Intent(HorsemanInfoActivity.this, UploadNATActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else
                {
                    intent = new Intent(HorsemanInfoActivity.this, NATDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, NAT_VACCINE_EDT);
            }
        });

        itemYmSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // Same choice as the NAT row, made on the vaccination record.
                if (mHorsemanDetailInfo.vaccinationCard == null || mHorsemanDetailInfo.vaccinationCard.getWeight() ==
                        NatVaccineStatus.NO_UPLOAD.weight)
                {
                    intent = new Intent(HorsemanInfoActivity.this, UploadVaccineActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else
                {
                    intent = new Intent(HorsemanInfoActivity.this, VaccineDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, NAT_VACCINE_EDT);
            }
        });

        itemVehicle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // A missing plate record opens the upload screen, and any record, whatever its
                // state, opens the detail screen. All three vehicle rows share VEHICLE_EDT, whose
                // result refreshes them through loadVehicle.
                if (plate == null)
                {
                    intent = new Intent(HorsemanInfoActivity.this, UploadVehicleActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else
                {
                    intent = new Intent(HorsemanInfoActivity.this, VehicleDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, VEHICLE_EDT);
            }
        });

        itemVehicleNumber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // Same choice for the frame-number record.
                if (frame == null)
                {
                    intent = new Intent(HorsemanInfoActivity.this, UploadVehicleNumberActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else
                {
                    intent = new Intent(HorsemanInfoActivity.this, VehicleNumberDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, VEHICLE_EDT);
            }
        });
        itemDriverLicense.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // Same choice for the driving licence record.
                if (license == null)
                {
                    intent = new Intent(HorsemanInfoActivity.this, UploadDriverLicenseActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else
                {
                    intent = new Intent(HorsemanInfoActivity.this, DriverLicenseDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, VEHICLE_EDT);
            }
        });
        btnHorsemanUuid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Shows the unbind confirmation; confirming posts the device unbind for this
                // rider.
                showTokenError();
            }
        });

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        // One range picker is reused for adding and editing slots; its bounds run from 00:00 to
        // 23:59 of the current day.
        timePickerView = new StartAndEndTimePickerView(this, 1, startCalendar, endCalendar, startCalendar, endCalendar);

        //新增
        findViewById(R.id.btn_add_worktime).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Attached in both modes, so adding a slot checks the edit flag here.
                if (!edtAble){
                    //管理用户信息权限
                    LogOut.showToast(mContext, mContext.getString(R.string.your_account_does_not_have_edit_permissions));
                    return;
                }
                mEditWorkTime = null;
                // mEditWorkTime is cleared first so the picked range is treated as new. With 10
                // slots already listed, adding is refused before the picker opens.
                if (workTimeList.size() >= 10)
                {
                    LogOut.showToast(mContext, "最多可设置10个生效时间段！");
                    return;
                }
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                // A new slot starts from the full day, 00:00 to 23:59.
                timePickerView.ShowDialog(startCalendar, endCalendar);
            }
        });
        //选择时间段后新增或编辑
        timePickerView.setSelectedListener(new StartAndEndTimePickerView.SelectedListener()
        {
            @Override
            public void onSelected(Date startDate, Date endDate)
            {
                // Times are compared and sent as zero-padded HH:mm text, so a picked 9:05 becomes
                // 09:05 before the overlap check.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String startTime = simpleDateFormat.format(startDate);
                String endTime = simpleDateFormat.format(endDate);
                for (WorkTime w : workTimeList)
                {
                    // When editing, the slot being changed is skipped, so moving 08:00~10:00 to
                    // 08:30~10:30 does not clash with its own old range.
                    if (mEditWorkTime != null && w.id.equals(mEditWorkTime.id))
                    {
                        //如果编辑的时，跳过与自己之前的时间段比较
                        continue;
                    }
                    // A clash is found when the new start or the new end lies inside an existing
                    // slot, or the new slot encloses one, as DateFormatUtil.isBelong judges it.
                    // Both sides are "HH:mm" strings, e.g. a start of 09:00 against a slot of
                    // 08:30~10:00.
                    boolean isInStartTime = DateFormatUtil.isBelong(startTime, w.startTimeStr, w.endTimeStr);
                    boolean isInEndTime = DateFormatUtil.isBelong(endTime, w.startTimeStr, w.endTimeStr);
                    boolean isInner = DateFormatUtil.isBelong(w.startTimeStr, startTime, endTime);
                    if (isInStartTime || isInEndTime || isInner)
                    {
                        // One clash with any other slot refuses the whole range and leaves the
                        // slot list unchanged.
                        LogOut.showToast(mContext, "不能选择重复时间段");
                        return;
                    }
                }
                WorkTime workTime = new WorkTime();

                if (mEditWorkTime != null)
                {
                    // An edited slot keeps its id, which the loop below uses to find the entry to
                    // update; a new slot has none.
                    workTime.id = mEditWorkTime.id;
                } else
                {
                    workTime.id = null;
                }

                workTime.startTimeStr = startTime;
                workTime.endTimeStr = endTime;
                // Rebuilds the save bean from the loaded record; its slot list is the record's own
                // list object when one exists, so the change below is made to that list as well.
                getUpdateBean();
                // A blank id means a new slot, which is appended; otherwise the slot with the same
                // id gets the new times and the loop stops at the first match.
                if (!StringUtils.isBlank(workTime.id))
                {
                    //编辑
                    for (WorkTime workTime2 : mUpdataBean.assignTimeQuantumList)
                    {
                        if (workTime.id.equals(workTime2.id))
                        {
                            workTime2.startTimeStr = workTime.startTimeStr;
                            workTime2.endTimeStr = workTime.endTimeStr;
                            break;
                        }
                    }
                } else
                {
                    mUpdataBean.assignTimeQuantumList.add(workTime);
                }
                // The rows shown change only after the save succeeds and the record is reloaded.
                edtHorsemanInfo();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both child views are attached in both modes, so deleting and editing check the
                // edit flag here.
                if (!edtAble){
                    //管理用户信息权限
                    LogOut.showToast(mContext, mContext.getString(R.string.your_account_does_not_have_edit_permissions));
                    return;
                }
                if (view.getId() == R.id.time_delete)
                {
                    //删除
                    WorkTime w = workTimeList.get(position);
                    // The matching slot is removed from the save bean by id; breaking right after
                    // the removal stops the loop before it steps over a list that has just
                    // changed.
                    getUpdateBean();
                    for (WorkTime workTime : mUpdataBean.assignTimeQuantumList) {
                        if (w.id.equals(workTime.id)) {
                            mUpdataBean.assignTimeQuantumList.remove(workTime);
                            break;
                        }
                    }
                    // Sent even when no slot matched, in which case the save carries the unchanged
                    // list.
                    edtHorsemanInfo();
                }
                else if (view.getId() == R.id.tv_time) {
                    // The slot becomes the edit target, so the next picked range replaces it
                    // instead of being added.
                    mEditWorkTime = workTimeList.get(position);
                    //编辑
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    int startHour = 0, startMinutes = 0, endHour = 23, endMinutes = 59;
                    Date startDate ;
                    Date endDate ;
                    try {
                        // If either text fails to parse, all four values keep the defaults 0:00
                        // and 23:59, since they are read only after both parses succeed.
                        startDate = simpleDateFormat.parse(mEditWorkTime.startTimeStr);
                        endDate = simpleDateFormat.parse(mEditWorkTime.endTimeStr);
                        startHour = startDate.getHours();
                        startMinutes = startDate.getMinutes();
                        endHour = endDate.getHours();
                        endMinutes = endDate.getMinutes();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                    startCalendar.set(Calendar.MINUTE, startMinutes);
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                    endCalendar.set(Calendar.MINUTE, endMinutes);
                    // The picker opens on the slot's stored times, on the current day.
                    timePickerView.ShowDialog(startCalendar, endCalendar);
                }
            }

        });
    }

    /**
     * Builds mUpdataBean from the loaded record with no field changed, for the work time edits to
     * adjust. It needs mHorsemanDetailInfo loaded. The slot list is a new empty list when the
     * record has none, and otherwise the record's own list object.
     */
    private void getUpdateBean()
    {
        mUpdataBean = new AddUpdateHorseReqBean();
        mUpdataBean.horsemanType = horsemanRoleValue;
        mUpdataBean.horsemanId = horsemanId;
        mUpdataBean.loginName = null;
        mUpdataBean.status = mHorsemanDetailInfo.status;

        for (CommonPickerBean data : mDevelieryTypes)
        {
            if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
            {
                mUpdataBean.vehicleId = data.id;
                break;
            }
        }

        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
        List<Integer> list = new ArrayList<>();
        for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
        {
            list.add(data.storeId);
        }
        mUpdataBean.storeIds = list;
        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
        mUpdataBean.address = mHorsemanDetailInfo.address;
        mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
        mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
        mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
        mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
        if (mHorsemanDetailInfo.assignTimeQuantumList == null)
        {
            mUpdataBean.assignTimeQuantumList = new ArrayList<>();
        }else
        {
            mUpdataBean.assignTimeQuantumList = mHorsemanDetailInfo.assignTimeQuantumList;
        }
    }

    /**
     * 是否修改
     */
    public void hintTipsWhetherEdt(String hint)
    {
        // Shows the given warning; confirming posts the off-duty request for this rider, and only
        // that request's success opens store assignment, while cancel leaves everything as it was.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.warm_prompt));
        customBuilder.setMessage(hint);
        customBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The off-duty request is posted before this dialog closes; store assignment opens
                // from the request's success callback, not from here.
                operateOffWork(horsemanId);
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        Dialog dialog = customBuilder.create(R.layout.dlg_tips_edt_store);
        // Not cancellable, so back or an outside tap cannot dismiss it; one of the two buttons
        // must be used.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * 骑手离班
     */
    private void operateOffWork(int hid)
    {
        // Not counted in loadingCount; both callbacks dismiss the dialog directly.
        loadingDialog.show();
        OperateOffWorkReqBean set = new OperateOffWorkReqBean();
        set.setHorsemanId(hid);
        HttpUtil.post(getApplicationContext(), HttpURL.OPERATE_OFF_WORK, JsonUitls.parameters(getApplicationContext(), set), new ResultCallback()
        {
            @Override
            public void successCallBack(JSONObject result)
            {
                // Updates the local record to off duty without reloading, so the switch shows off
                // duty and a later click on store assignment skips the warning.
                mHorsemanDetailInfo.workStatus = 0;
                workStatus.setChecked(mHorsemanDetailInfo.workStatus == 1);
                workStatus.setText(mHorsemanDetailInfo.workStatus == 1 ? (mHorsemanDetailInfo.canDelivery == 1 ? R.string.state_break : R.string
                        .on_duty) : R.string.off_duty);
                // Opens store assignment right after the rider goes off duty, before the loading
                // dialog is dismissed.
                toChoiceCompilation();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void errorCallBack(JSONObject errorResult)
            {
                super.errorCallBack(errorResult);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * 配送中不可修改的提示
     */
    public void hintTipsDelivering()
    {
        // A one-button notice that a rider on delivery cannot be changed; like the other notices
        // here it cannot be cancelled with back.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.warm_prompt));
        customBuilder.setMessage(getString(R.string.tips_delivering_not_change));
        customBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        Dialog dialog = customBuilder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * 进入站点分配页面
     */
    public void toChoiceCompilation()
    {
        // Hands the current stores to the picker screen; request code 5 sends the chosen stores
        // back to onActivityResult, which saves them.
        Intent intent = new Intent(this, ChoiceCompilationActivity.class);
        // The store list is cast to Serializable for the extra, which needs the list object held
        // by the record to be serializable at run time.
        intent.putExtra("choice_compilation", (Serializable) mHorsemanDetailInfo.horsemanStoreInfo);
        // msg is 0 when an editor changes another rider and 1 otherwise, matching the conditions
        // under which the button text reads select or look.
        intent.putExtra("msg", (edtAble && AccountInfoManager.gethId() != horsemanId) ? 0 : 1);
        startActivityForResult(intent, 5);
    }

    /**
     * @Desc 解绑设备确认对话框
     */
    private void showTokenError()
    {
        // Asks before unbinding the device; only the action button goes on to onUnBindDevice, and
        // cancel just closes the dialog.
        final NoticeTitleDialog dialog = new NoticeTitleDialog(HorsemanInfoActivity.this,
                getResources().getString(R.string.whether_to_confirm_the_operation_to_unbind_the_rider_s_device_number) + "？");
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener()
        {
            @Override
            public void onActionClick()
            {
                // Dismissed before the unbind starts, so the loading dialog is the only one
                // showing.
                dialog.dismiss();
                onUnBindDevice();
            }

            @Override
            public void onCancelClick()
            {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
            }
        });
        dialog.setTitle(getResources().getString(R.string.unbind_confirmation));
        dialog.setAction(getResources().getString(R.string.order_status_comfirm));
        dialog.setCancel(getResources().getString(R.string.custom_cancel));
        dialog.setType(1);
        dialog.show();
    }

    private void onUnBindDevice()
    {
        // Posts the unbind for this rider outside loadingCount; success reloads the record so the
        // device row follows the server's state.
        loadingDialog.show();
        EditHorseReqBean edit = new EditHorseReqBean();
        edit.horsemanId = horsemanId;
        HttpUtil.post(HorsemanInfoActivity.this, HttpURL.UNBIND_HORSEMAN_DEVICE, JsonUitls.parameters(HorsemanInfoActivity.this, edit), new ResultCallback()
        {
            @Override
            public void successCallBack(JSONObject result)
            {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                LogOut.showToast(HorsemanInfoActivity.this, getResources().getString(R.string.successful_untie));
                getHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject errorResult)
            {
                super.errorCallBack(errorResult);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Chooses the screen from whether the number or either photo exists and from the rider's type.
     * Type 0 always gets the editable screen. Type 1 gets it when the account may edit riders or
     * the record is its own, and otherwise the read-only screen when data exists. Any other type
     * gets the read-only screen when data exists. With no data, another manager's record seen
     * without edit rights, or any other type, opens nothing.
     */
    private void onIdCardClickCheak()
    {
        if (!StringUtils.isEmpty(mHorsemanDetailInfo.idCard) || !StringUtils.isEmpty(mHorsemanDetailInfo.idCardFrontUrl) ||
                !StringUtils.isEmpty(mHorsemanDetailInfo.idCardReverseUrl))
        {
            //有照片
            if (mHorsemanDetailInfo.horsemanType == 0)
            {
                //普通骑手
                goSubmitIdcardInfo();
            } else if (mHorsemanDetailInfo.horsemanType == 1)
            {
                //配送管理
                if (AccountInfoManager.hasCanEditHorseman())
                {
                    //有编辑骑手权限
                    goSubmitIdcardInfo();
                } else
                {
                    // Comparing the record's id with the signed-in id lets a manager edit their
                    // own identity card without the rider-edit right.
                    if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId())
                    {
                        //自己
                        goSubmitIdcardInfo();
                    } else
                    {
                        //其他管理员  仅查看
                        goSubmitIdcardInfoCheak();
                    }
                }
            } else
            {
                //行政管理  仅查看
                goSubmitIdcardInfoCheak();
            }
        } else
        {
            //无照片
            if (mHorsemanDetailInfo.horsemanType == 0)
            {
                goSubmitIdcardInfo();
            } else if (mHorsemanDetailInfo.horsemanType == 1)
            {

                if (AccountInfoManager.hasCanEditHorseman())
                {
                    //有编辑骑手权限
                    goSubmitIdcardInfo();
                } else
                {
                    // With no data and no rights, another manager's record falls through with no
                    // screen opened.
                    if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId())
                    {
                        //自己
                        goSubmitIdcardInfo();
                    }
                }
            }
        }
    }

    private void goSubmitIdcardInfoCheak()
    {
        // Read-only identity card view: only the rider id is passed, and no result is awaited.
        Intent intent = new Intent(this, SubmitIdcardInfoActivity.class);
        intent.putExtra("type", SubmitIdcardInfoActivity.TYPE_SYSTEM_INPUT);
        intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
        startActivity(intent);
    }

    private void goSubmitIdcardInfo()
    {
        // Editable view, seeded with the stored number and photo paths; its RESULT_OK under
        // REQUEST_ID_CARD saves the returned values.
        Intent intent = new Intent(this, SubmitIdcardInfoActivity.class);
        //管理信息编辑
        intent.putExtra("type", SubmitIdcardInfoActivity.TYPE_EDIT_HORSEMAN_INPUT);
        //传入身份证号、正反面照片路径
        intent.putExtra("id_card_number", mHorsemanDetailInfo.idCard);
        intent.putExtra("id_card_picture_positive", mHorsemanDetailInfo.idCardFrontUrl);
        intent.putExtra("id_card_picture_back", mHorsemanDetailInfo.idCardReverseUrl);

        startActivityForResult(intent, REQUEST_ID_CARD);
    }


    /**
     * 得到权限列表
     */
    private void getRolePermission()
    {
        // Posts the record's role id, sorts the returned permissions so each parent comes before
        // its children, and shows them in a dialog; this request is not counted in loadingCount.
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.ROLE_PERMISSION, JsonUitls.parameters(this, new RolePermissionReq(mHorsemanDetailInfo.roleId)),
                new ResultCallback()
                {
                    @Override
                    public void successCallBack(JSONObject result)
                    {
                        try
                        {
                            // A reply without a data list shows nothing, and a parse failure shows
                            // a toast; either way the loading dialog is closed below.
                            List<RolePermissionBean.Permission> list = new Gson().fromJson(result.toString(), RolePermissionBean.class).getData();
                            if (list != null)
                            {
                                //父级在前，子级紧随其父级
                                Collections.sort(list, new Comparator<RolePermissionBean.Permission>()
                                {
                                    @Override
                                    public int compare(RolePermissionBean.Permission lhs, RolePermissionBean.Permission rhs)
                                    {
                                        // Two top-level entries (pid 0) are ordered by id. For a
                                        // mixed pair, a parent goes just before its own child, and
                                        // otherwise the parent's id is compared with the child's
                                        // pid. Two children are grouped by pid and then ordered by
                                        // id. Example: parents 1 and 2 with child 5 of parent 1
                                        // sort as 1, 5, 2, since 1 against 5 gives -1 and 2
                                        // against 5 gives 2 - 1 = 1.
                                        if (lhs.getPid() == 0 && rhs.getPid() == 0)
                                        {
                                            return lhs.getId() - rhs.getId();
                                        } else if (lhs.getPid() == 0 && rhs.getPid() != 0)
                                        {
                                            return lhs.getId() == rhs.getPid() ? -1 : (lhs.getId() - rhs.getPid());
                                        } else if (lhs.getPid() != 0 && rhs.getPid() == 0)
                                        {
                                            return lhs.getPid() == rhs.getId() ? 1 : (lhs.getPid() - rhs.getId());
                                        } else
                                        {
                                            return lhs.getPid() == rhs.getPid() ? (lhs.getId() - rhs
                                                    .getId()) : (lhs.getPid() - rhs
                                                    .getPid());
                                        }
                                    }
                                });
                                // The dialog gets the sorted list, so nested permissions appear
                                // right under their parent.
                                PermissionViewDialog pvd = new PermissionViewDialog(HorsemanInfoActivity.this, list);
                                pvd.show();
                            }
                        } catch (Exception e)
                        {
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult)
                    {
                        super.errorCallBack(errorResult);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 选择骑手来源
     */
    private void pickRiderSource()
    {
        // Needs mRiderSource loaded and the record present. Opens the shared picker on the rider's
        // current source and saves only when a different source id is picked, then marks the
        // result changed for the calling screen.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener()
        {
            @Override
            public void onSelected(CommonPickerBean item, int position)
            {
                if (item.id != mHorsemanDetailInfo.horsemanSource)
                {
                    //覆盖filed参数
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = mHorsemanDetailInfo.status;
                    for (CommonPickerBean data : mDevelieryTypes)
                    {
                        if (TextUtils.equals(data.name, mHorsemanDetailInfo.vehicleName))
                        {
                            mUpdataBean.vehicleId = data.id;
                            break;
                        }
                    }
                    // horsemanSource is the one changed field, taking the picked id.
                    mUpdataBean.horsemanSource = item.id;
                    List<Integer> list = new ArrayList<>();
                    for (StoreManageBean.StoreInfo.StoreListData data : mHorsemanDetailInfo.horsemanStoreInfo)
                    {
                        list.add(data.storeId);
                    }
                    mUpdataBean.storeIds = list;
                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                    mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                    //- - -- - - -覆盖filed参数
                    edtHorsemanInfo();
                    setResult(RESULT_OK);
                }
            }
        });
        // Falls back to position 0 when the current source is not in the list, for example because
        // entries with status 0 are dropped when the list is built.
        int index = 0;
        for (int i = 0; i < mRiderSource.size(); i++)
        {
            if (mRiderSource.get(i).id == mHorsemanDetailInfo.horsemanSource)
            {
                index = i;
                break;
            }
        }
        commonPickerView.ShowDialog(mRiderSource, index);
    }

    /**
     * Dismisses without touching loadingCount, for the requests that are not counted.
     */
    private void closeLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * 初始化删除骑手
     */
    private void showConfirmDialog()
    {
        // Delete confirmation that cannot be cancelled with back; confirm calls deleteHorseman and
        // then closes the dialog.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.horseman_detail_is_delete));
        customBuilder.setMessage(getString(R.string.tips_delete_rider));
        customBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                deleteHorseman();
                dialog.dismiss();
            }
        });
        customBuilder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        Dialog dialog = customBuilder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * 保存骑手修改信息
     */
    private void edtHorsemanInfo()
    {
        // Every save passes through here. A missing or zero role id, or a null or empty store
        // list, stops with a toast and sends nothing; otherwise the bean is posted and counted,
        // and the reply goes through mHandler, where the refresh and the dialog handling happen.
        if (mUpdataBean.managerRoleId == null || mUpdataBean.managerRoleId == 0)
        {
            LogOut.showToast(getApplicationContext(), getString(R.string.select_permissions));
        } else if (mUpdataBean.storeIds == null || mUpdataBean.storeIds.isEmpty())
        {
            LogOut.showToast(getApplicationContext(), getString(R.string.store_cannot_empty));
        } else
        {
            loadingDialog.show();
            loadingCount++;
            LogOut.showLog(TAG, "骑手修改参数:" + JsonUitls.parameters(this, mUpdataBean));
            HttpUtil.post(this, HttpURL.SAVE_HORSEMAN, JsonUitls.parameters(this, mUpdataBean), new ResultCallback()
            {
                @Override
                public void successCallBack(JSONObject result)
                {
                    LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                    // The handler lowers the count and reloads the record, which repaints every
                    // field from the server.
                    mHandler.obtainMessage(WHAT_EDT_SUCCESS).sendToTarget();
                }

                @Override
                public void errorCallBack(JSONObject errorResult)
                {
                    Gson g = new Gson();
                    // Parsed only to log the reply; a null result just skips the log.
                    ResultBean bean = g.fromJson(errorResult.toString(), ResultBean.class);
                    if (bean != null)
                    {
                        LogOut.showLog(TAG, bean.toString());
                    }
                    // Sent before the status check so the count is lowered whatever the error.
                    // Status code -39 shows the outstanding-orders notice in place of the default
                    // error handling; a reply without that field is caught below.
                    mHandler.obtainMessage(WHAT_EDT_ERROR).sendToTarget();
                    try
                    {
                        if (errorResult != null && errorResult.getInt("statusCode") == -39)
                        {
                            showEnAbleDialog();
                        } else
                        {
                            super.errorCallBack(errorResult);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showEnAbleDialog()
    {
        // Single-button notice; its cancel callback does nothing, so only the confirm button
        // closes it.
        final NoticeTitleDialog dialog = new NoticeTitleDialog(this, UIUtils.getString(R.string.there_are_outstanding_orders_please_complete_the_order_before_proceeding));
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener()
        {
            @Override
            public void onActionClick()
            {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick()
            {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
            }
        });
        dialog.setAction(getResources().getString(R.string.custom_confirm));
        dialog.show();
    }

    private void deleteHorseman()
    {
        // Counted request. Success returns RESULT_OK to the caller and closes this page through
        // the handler; failure only lowers the count after the default error handling.
        loadingDialog.show();
        loadingCount++;
        EditHorseReqBean edit = new EditHorseReqBean();
        edit.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.DELETE_HORSEMAN, JsonUitls.parameters(this, edit),
                new ResultCallback()
                {
                    @Override
                    public void successCallBack(JSONObject result)
                    {
                        mHandler.obtainMessage(WHAT_DELETE_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult)
                    {
                        super.errorCallBack(errorResult);
                        mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
                    }
                });
    }

    /**
     * 初始化页面数据
     */
    private void initData()
    {
        // Reads the rider id, type and edit flag, sets the title and row visibility for the mode,
        // starts the vehicle and role lookups when editing, builds the picker lists, and finally
        // requests the rider record.
        Intent intent = getIntent();
        // The rider id is carried under the extra key areaId; 0 is used when it is absent.
        horsemanId = intent.getIntExtra("areaId", 0);
        horsemanType = intent.getIntExtra("horsemanRole", 0);
        //编辑权限
        edtAble = intent.getBooleanExtra("edtAble", false);
        if (edtAble)
        {
            //可编辑
            textTitle.setText(R.string.edit_information);
            into1.setVisibility(AccountInfoManager.hasManageSource() ? View.VISIBLE : View.GONE);
            into2.setVisibility(AccountInfoManager.hasManageDelivery() ? View.VISIBLE : View.GONE);
            into3.setVisibility(AccountInfoManager.hasManageEnabled() ? View.VISIBLE : View.GONE);
            // The delete button is hidden in this branch and in the view branch alike.
            btndelete.setVisibility(View.GONE);
            // Edit mode labels store assignment select; view mode and one's own record use look,
            // matching the msg value toChoiceCompilation passes.
            btnHorsemanCompilation.setText(R.string.select);
            itemHorsemanPhone.setVisibility(View.VISIBLE);
            itemHorsemanName.setVisibility(View.VISIBLE);
            itemHorsemanCode.setVisibility(View.VISIBLE);
            btnContactAddress.setVisibility(View.VISIBLE);
            itemRolePermission.setVisibility(View.VISIBLE);
            postCarData();
            // Runs before the record arrives, so horsemanRoleValue is still 0 in this query; the
            // handler queries again with the rider's real type after each load.
            getPermissionRole();

            // On the account's own record the arrows for type, status and role are hidden and
            // store assignment opens in view mode.
            if (AccountInfoManager.gethId() == horsemanId)
            {
                //自己不能编辑配送员、状态、骑手类型，
                into2.setVisibility(View.GONE);
                into3.setVisibility(View.GONE);
                into4.setVisibility(View.GONE);
                into5.setVisibility(View.GONE);
                btnHorsemanCompilation.setText(R.string.look);
            }
            if (AccountInfoManager.healthCardOn())
            {
                // Health status is loaded here and again in onResume, so with the feature on it is
                // fetched twice on first start.
                loadHealthData();
            } else
            {
                itemHealthSelectBtn.setVisibility(View.GONE);
            }
            // With rider-edit rights only the arrow into4 is hidden; without them the whole role
            // selection row is hidden.
            if (AccountInfoManager.hasCanEditHorseman())
            {
                into4.setVisibility(View.GONE);
            } else
            {
                selectHorsemanRoleBtn.setVisibility(View.GONE);
            }
        } else
        {
            //不可编辑
            textTitle.setText(R.string.see_info);
            into1.setVisibility(View.GONE);
            into2.setVisibility(View.GONE);
            into3.setVisibility(View.GONE);
            btndelete.setVisibility(View.GONE);
            btnHorsemanCompilation.setText(R.string.look);
            //不能编辑骑手名字、id、电话
            itemHorsemanName.setVisibility(View.GONE);
            itemHorsemanCode.setVisibility(View.GONE);
            itemHorsemanPhone.setVisibility(View.GONE);
            btnContactAddress.setVisibility(View.INVISIBLE);
            // View mode hides the role permission row entirely, so the permission picker and
            // viewer cannot be reached.
            itemRolePermission.setVisibility(View.GONE);
            if (AccountInfoManager.healthCardOn())
            {
                // In view mode the health row keeps its listener but shows the go-check text
                // instead of a status.
                healthValue.setText(R.string.go_check_text);
            } else
            {
                itemHealthSelectBtn.setVisibility(View.GONE);
            }
        }
        // These run in both modes: the status entries, the source list (loaded without opening the
        // picker), and labels for types 0 and 1.
        initUseState();

        //初始化骑手来源
        initRiderSource(false);
        //初始化骑手角色
        horsemanRoleList = new ArrayList<>();
        horsemanRoleList.add(new CommonPickerBean(0, getResources().getString(R.string.horseman_one)));
        horsemanRoleList.add(new CommonPickerBean(1, getResources().getString(R.string.horseman_sir)));
        //获取该骑手的信息
        getHorsemanInfo();
    }

    @Override
    protected void onResume()
    {
        // Refreshes the health status each time the page returns to the front in edit mode, so
        // changes made on the health screen show even without a RESULT_OK.
        super.onResume();
        if (AccountInfoManager.healthCardOn() && edtAble)
        {
            loadHealthData();
        }
    }


    private void loadVehicle()
    {
        // Reloads the three vehicle records after a vehicle screen returns RESULT_OK. In edit mode
        // each present record shows its state text and colour from VehicleType; in view mode each
        // row shows the go-check text. No loading dialog is used, and no error callback is
        // overridden.
        HorsemanHealthCardParam params = new HorsemanHealthCardParam();
        params.setHorsemanId(horsemanId);
        params.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(this, HttpURL.GET_ALL_LIST, JsonUitls.parameters(this, params), new ResultCallback()
        {
            @Override
            public void successCallBack(JSONObject result)
            {
                try
                {
                    Gson g = new Gson();
                    VehicleResultBean bean = g.fromJson(result.toString(), VehicleResultBean.class);
                    // A reply without data leaves the records and rows as they were.
                    if (bean.getData() != null)
                    {
                        plate = bean.getData().getPlate();
                        frame = bean.getData().getFrame();
                        license = bean.getData().getLicense();

                        VehicleType vehicleType = new VehicleType(mContext);
                        if (edtAble)
                        {
                            if (plate != null)
                            {
                                int status_1 = plate.getCertificateState();
                                //状态
                                String statusText = vehicleType.get(status_1);
                                String colorStr = vehicleType.getItemStatusColor(status_1);
                                valVehicle.setText(statusText);
                                valVehicle.setTextColor(Color.parseColor(colorStr));
                            }
                        } else
                        {
                            valVehicle.setText(getResources().getString(R.string.go_check_text));
                        }

                        if (edtAble)
                        {
                            if (frame != null)
                            {
                                int status_1 = frame.getCertificateState();
                                //状态
                                String statusText = vehicleType.get(status_1);
                                String colorStr = vehicleType.getItemStatusColor(status_1);
                                valVehicleNumber.setText(statusText);
                                valVehicleNumber.setTextColor(Color.parseColor(colorStr));
                            }
                        } else
                        {
                            valVehicleNumber.setText(getResources().getString(R.string.go_check_text));
                        }

                        if (edtAble)
                        {
                            if (license != null)
                            {
                                int status_1 = license.getCertificateState();
                                //状态
                                String statusText = vehicleType.get(status_1);
                                String colorStr = vehicleType.getItemStatusColor(status_1);
                                valDriverLicense.setText(statusText);
                                valDriverLicense.setTextColor(Color.parseColor(colorStr));
                            }
                        } else
                        {
                            valDriverLicense.setText(getResources().getString(R.string.go_check_text));
                        }
                    }
                } catch (Exception e)
                {
                    // Any failure while parsing or colouring, such as an unparseable colour
                    // string, ends in the network error toast.
                    LogOut.showToast(HorsemanInfoActivity.this, R.string.network_bad_error);
                }
            }
        });
    }

    /**
     * 加载健康证状态
     */
    private void loadHealthData()
    {
        // Asks for the health card, maps it to one HealthType status, then shows that status's
        // text and colour; not counted in loadingCount.
        HorsemanHealthCardParam params = new HorsemanHealthCardParam();
        params.setHorsemanId(horsemanId);
        params.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, JsonUitls.parameters(this, params), new ResultCallback()
        {
            @Override
            public void successCallBack(JSONObject result)
            {
                try
                {
                    Gson g = new Gson();
                    HorsemanHealthCardData bean = g.fromJson(result.toString(), HorsemanHealthCardBean.class).data;
                    HealthType healthType = new HealthType(HorsemanInfoActivity.this);
                    //状态
                    int status = 0;
                    // The checks run in this order and the first match wins, so a card awaiting
                    // review shows as waiting even when its check code also reports expiry. When
                    // nothing matches, status stays 0 and is passed to HealthType as is.
                    if (bean.getExamineStatus() != null && bean.getExamineStatus().equals(2))
                    {
                        //健康证待审核
                        status = healthType.getWaitCheckStatus();
                    } else if (bean.getCheckCode() != null && bean.getCheckCode().equals("-6010"))
                    {
                        //健康证过期
                        status = healthType.getExpiredStatus();
                    } else if (bean.getExamineStatus() != null && bean.getExamineStatus().equals(0))
                    {
                        //健康证审核不通过
                        status = healthType.getNoPassStatus();
                    } else if (bean.getCheckCode() != null && bean.getCheckCode().equals("-6011"))
                    {
                        //健康证即将过期
                        status = healthType.getAboutExpireStatus();
                    } else if (bean.getCheckCode() != null && bean.getCheckCode().equals("-6012"))
                    {
                        status = healthType.getNoUnloadStatus();
                    } else if (bean.getExamineStatus() != null && bean.getExamineStatus().equals(1))
                    {
                        //健康证审核通过
                        status = healthType.getPassStatus();
                    }
                    //状态
                    String statusText = healthType.get(status);
                    String colorStr = healthType.getItemStatusColor(status);
                    healthValue.setText(statusText);
                    // A colour string that cannot be parsed throws and ends in the toast below,
                    // after the text has already been set.
                    healthValue.setTextColor(Color.parseColor(colorStr));
                } catch (Exception e)
                {
                    LogOut.showToast(HorsemanInfoActivity.this, R.string.network_bad_error);
                }
            }
        });
    }

    /**
     * 得到骑手信息
     */
    private void getHorsemanInfo()
    {
        // Counted request for the full rider record; the parsed data goes to mHandler, which
        // repaints the page. It runs at start and after every successful save, unbind, phone
        // change and NAT or vaccine edit.
        loadingDialog.show();
        loadingCount++;
        EditHorseReqBean edit = new EditHorseReqBean();
        edit.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(this, edit),
                new ResultCallback()
                {
                    @Override
                    public void successCallBack(JSONObject result)
                    {
                        LogOut.showLog(TAG, "请求骑手信息：" + result.toString());
                        // Obtained before parsing so the success and the failure path each send
                        // exactly one message.
                        Message msg = mHandler.obtainMessage();
                        try
                        {
                            Gson g = new Gson();
                            HorsemanInfoBean bean = g.fromJson(result.toString(), HorsemanInfoBean.class);
                            msg.what = WHAT_GETHORSEMANINFO_SUCCESS;
                            msg.obj = bean.data;
                        } catch (Exception e)
                        {
                            // A parse failure only lowers the loading count and leaves the
                            // previous data on screen.
                            msg.what = WHAT_NET_ERROR;
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult)
                    {
                        super.errorCallBack(errorResult);
                        // -1 equals WHAT_NET_ERROR, so the handler only lowers the count.
                        mHandler.obtainMessage(-1).sendToTarget();
                    }
                });
    }


    /**
     * Builds status entries whose id is the array index but inserts each at the front, so the list
     * comes out reversed: an array [A, B] gives [{1, B}, {0, A}].
     */
    private void initUseState()
    {
        String[] stateStrs = getResources().getStringArray(R.array.use_state);
        for (int i = 0; i < stateStrs.length; i++)
        {
            CommonPickerBean cBean = new CommonPickerBean();
            cBean.id = i;
            cBean.name = stateStrs[i];
            mUseState.add(0, cBean);
        }
    }

    /**
     * 得到骑手来源数据
     */
    private void initRiderSource(final boolean isShow)
    {
        // Counted request whose callbacks lower loadingCount themselves instead of going through
        // mHandler. Sources with status 0 are left out. With an empty reply mRiderSource keeps its
        // previous value, null at first, so a later click starts another request.
        loadingDialog.show();
        loadingCount++;
        HttpUtil.post(getApplicationContext(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getApplicationContext(), null),
                new ResultCallback()
                {
                    @Override
                    public void successCallBack(JSONObject result)
                    {
                        // Lowered before parsing, so a parse failure still lets the dialog close.
                        --loadingCount;
                        if (loadingCount <= 0)
                        {
                            // isFinishing is checked so the dialog is not dismissed while the
                            // activity is closing; onDestroy handles that case.
                            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                                loadingDialog.dismiss();
                        }
                        try
                        {
                            Gson g = new Gson();
                            SourceListBean data = g.fromJson(result.toString(), SourceListBean.class);
                            List<SourceBean> list = data.getData();
                            if (list != null && !list.isEmpty())
                            {
                                mRiderSource = new ArrayList<>();
                                for (SourceBean bean : list)
                                {
                                    // Entries with status 0 are skipped, so a rider whose current
                                    // source has that status opens the picker at position 0.
                                    if (bean.getStatus() == 0)
                                    {
                                        continue;
                                    }
                                    CommonPickerBean cBean = new CommonPickerBean();
                                    cBean.id = bean.getSourceId();
                                    cBean.name = bean.getName();
                                    mRiderSource.add(cBean);
                                }
                                // isShow is true only when the list was requested by a click, so
                                // the picker opens on arrival then, and not during startup.
                                if (isShow)
                                {
                                    //初始化完成时点击
                                    pickRiderSource();
                                }
                            }
                        } catch (Exception e)
                        {
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult)
                    {
                        super.errorCallBack(errorResult);
                        // Lowered after the default error handling; mRiderSource stays as it was,
                        // so the next click tries again.
                        --loadingCount;
                        if (loadingCount <= 0)
                        {
                            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                                loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Routes child screen results by request code, acting only on RESULT_OK. Store choices and
     * identity card edits are saved at once, health results reload the health status, NAT or
     * vaccine results mark this page changed and reload the record, and vehicle results reload the
     * vehicle records.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK)
        {
            // The chosen stores come back under the same key used to send them; an empty selection
            // reaches edtHorsemanInfo, which refuses it with a toast.
            Bundle b = data.getExtras();
            @SuppressWarnings("unchecked")
            List<StoreManageBean.StoreInfo.StoreListData> list = (List<StoreManageBean.StoreInfo.StoreListData>) b.getSerializable("choice_compilation");
            //- - -覆盖filed参数
            mUpdataBean = new AddUpdateHorseReqBean();
            mUpdataBean.horsemanType = horsemanRoleValue;
            mUpdataBean.horsemanId = horsemanId;
            mUpdataBean.loginName = null;
            mUpdataBean.status = mHorsemanDetailInfo.status;
            for (CommonPickerBean fdata : mDevelieryTypes)
            {
                if (TextUtils.equals(fdata.name, mHorsemanDetailInfo.vehicleName))
                {
                    mUpdataBean.vehicleId = fdata.id;
                    break;
                }
            }
            mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
            List<Integer> l = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData ldata : list)
            {
                l.add(ldata.storeId);
            }
            // Store ids come from the returned selection instead of the record; every other field
            // is copied unchanged.
            mUpdataBean.storeIds = l;
            mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
            mUpdataBean.address = mHorsemanDetailInfo.address;
            mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
            mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
            mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
            mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
            //- - -- - - -覆盖filed参数
            edtHorsemanInfo();
        } else if (requestCode == HealthCode && resultCode == RESULT_OK)
        {
            //编辑后更新数据
            loadHealthData();
        } else if (requestCode == NAT_VACCINE_EDT && resultCode == RESULT_OK)
        {
            //编辑后更新数据
            setResult(RESULT_OK);
            // Marks this page changed so the calling screen can refresh, then reloads the record
            // to show the new certificate weights.
            getHorsemanInfo();
        } else if (requestCode == VEHICLE_EDT && resultCode == RESULT_OK)
        {
            loadVehicle();
        }
        // A separate if rather than else-if; it acts correctly because REQUEST_ID_CARD differs
        // from every other request code used here.
        if (requestCode == REQUEST_ID_CARD && resultCode == RESULT_OK)
        {
            //编辑身份证
            //覆盖filed参数
            mUpdataBean = new AddUpdateHorseReqBean();
            mUpdataBean.horsemanType = horsemanRoleValue;
            mUpdataBean.horsemanId = horsemanId;
            mUpdataBean.loginName = null;
            mUpdataBean.status = mHorsemanDetailInfo.status;
            for (CommonPickerBean fdata : mDevelieryTypes)
            {
                if (TextUtils.equals(fdata.name, mHorsemanDetailInfo.vehicleName))
                {
                    mUpdataBean.vehicleId = fdata.id;
                    break;
                }
            }
            mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
            List<Integer> list = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData detailsStoreData : mHorsemanDetailInfo.horsemanStoreInfo)
            {
                list.add(detailsStoreData.storeId);
            }
            mUpdataBean.storeIds = list;
            //编辑身份证对应数据
            mUpdataBean.idCard = data.getStringExtra("id_card_number");
            mUpdataBean.idCardFrontUrl = data.getStringExtra("id_card_picture_positive");
            mUpdataBean.idCardReverseUrl = data.getStringExtra("id_card_picture_back");

            mUpdataBean.address = mHorsemanDetailInfo.address;
            mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
            mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
            mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
            mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
            //- - -- - - -覆盖filed参数
            edtHorsemanInfo();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the loading dialog and the shared picker so neither outlives the activity window.
        closeLoading();
        if (commonPickerView != null)
        {
            commonPickerView.CloseDialog();
        }
    }

    /**
     * 获取权限列表
     */
    private void getPermissionRole()
    {
        // Counted request for roles matching horsemanRoleValue, asking for page 1 with up to 999
        // rows, which fills permissionRoleList. It runs from initData in edit mode and after every
        // record load, so the list follows the rider's current type.
        loadingCount++;
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.PERMISSION_ROLE_LIST, JsonUitls.parameters(this, new PermissionRoleListReq(1, 999, horsemanRoleValue)),
                new ResultCallback()
                {
                    @Override
                    public void successCallBack(JSONObject result)
                    {
                        try
                        {
                            LogOut.showLog(TAG, "获取角色权限：" + result.toString());
                            Gson g = new Gson();
                            PermissionRoleBean bean = g.fromJson(result.toString(), PermissionRoleBean.class);
                            // A parse failure leaves the previous list, or null, in place and
                            // shows a toast.
                            permissionRoleList = bean.getData().getRows();
                        } catch (Exception e)
                        {
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                        }
                        // Lowered on both success and parse failure, so the dialog can close
                        // either way.
                        --loadingCount;
                        if (loadingCount <= 0)
                        {
                            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                                loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult)
                    {
                        super.errorCallBack(errorResult);
                        --loadingCount;
                        if (loadingCount <= 0)
                        {
                            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                                loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Counted request for the vehicle type list; mHandler turns each entry into a picker item
     * carrying the vehicle's id and name.
     */
    private void postCarData()
    {
        loadingCount++;
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(this, null), new ResultCallback()
        {
            @Override
            public void successCallBack(JSONObject result)
            {
                Message msg = mHandler.obtainMessage();
                try
                {
                    Gson g = new Gson();
                    VehicleManageBean data = g.fromJson(result.toString(), VehicleManageBean.class);
                    msg.what = WHAT_GETCARDATA_SUCCESS;
                    // Only the data list is handed on; the handler reads it as vehicle entries.
                    msg.obj = data.data;
                } catch (Exception e)
                {
                    msg.what = WHAT_NET_ERROR;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorResult)
            {
                super.errorCallBack(errorResult);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Created on the main thread with the default constructor, so every reply routed here is
     * handled on that thread. Each case lowers loadingCount once; after the switch the dialog is
     * dismissed when the count is zero or below and the page is not finishing.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case WHAT_NET_ERROR:
                    --loadingCount;
                    break;
                case WHAT_GETCARDATA_SUCCESS:
                    --loadingCount;
                    List<VehicleInfo> vehicleList = (List<VehicleInfo>) msg.obj;
                    // Cleared before refilling so a repeated load does not duplicate entries.
                    mDevelieryTypes.clear();
                    for (VehicleInfo vdata : vehicleList)
                    {
                        Vehicle data = vdata.getVehicle();
                        CommonPickerBean cBean = new CommonPickerBean();
                        cBean.id = data.getId();
                        cBean.name = data.getVehicleName();
                        mDevelieryTypes.add(cBean);
                    }
                    break;
                // Repaints the page from the new record, refreshes the role list for its type, and
                // copies vehicle states and work slots; later edits rebuild their requests from
                // this record.
                case WHAT_GETHORSEMANINFO_SUCCESS:
                    --loadingCount;
                    mHorsemanDetailInfo = (HorsemanInfoBean.HorsemanInfoData) msg.obj;
                    String temp = "";
                    // Types 0, 1 and 2 map to the ordinary rider, delivery manager and
                    // administration labels; any other type leaves the label empty.
                    if (mHorsemanDetailInfo.horsemanType == 0)
                    {
                        //普通骑手
                        temp = getString(R.string.horseman_one);
                    } else if (mHorsemanDetailInfo.horsemanType == 1)
                    {
                        //配送管理
                        temp = getString(R.string.horseman_sir);
                    } else if (mHorsemanDetailInfo.horsemanType == 2)
                    {
                        //行政管理
                        temp = getString(R.string.administration_manager);
                    }
                    //合同有效期
                    LogOut.showLog(TAG, "合同：" + mHorsemanDetailInfo.contractOverTime);
                    if (mHorsemanDetailInfo.contractOverTime != null)
                    {
                        // When DateFormatUtil.IsToday returns true for the stored date, the text
                        // gets the expired suffix and turns orange; otherwise it is shown plainly.
                        // A null date leaves the previous text.
                        if (DateFormatUtil.IsToday(mHorsemanDetailInfo.contractOverTime))
                        {
                            contractPeriodValue.setText(mHorsemanDetailInfo.contractOverTime + "(" + mContext.getResources().getString(R.string
                                    .expired) + ")");
                            contractPeriodValue.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                        } else
                        {
                            contractPeriodValue.setText(mHorsemanDetailInfo.contractOverTime);
                            contractPeriodValue.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                        }
                    }
                    roleName.setText(temp + "-" + mHorsemanDetailInfo.horsemanName);
                    phone.setText(getString(R.string.order_phone) + mHorsemanDetailInfo.horsemanPhone);
                    //骑手电话
                    horsemanPhone.setText(mHorsemanDetailInfo.horsemanPhone);
                    tvHorsemanName.setText(mHorsemanDetailInfo.horsemanName);
                    tvHorsemanCode.setText(mHorsemanDetailInfo.horsemanNumber);
                    account.setText(getString(R.string.account) + mHorsemanDetailInfo.loginName);
                    onLine.setChecked(mHorsemanDetailInfo.networkStatus == 1);
                    onLine.setText(mHorsemanDetailInfo.networkStatus == 1 ? R.string.horseman_on_line : R.string.horseman_out_line);
                    workStatus.setChecked(mHorsemanDetailInfo.workStatus == 1);
                    // Off duty unless workStatus is 1; on duty shows the state_break text when
                    // canDelivery is 1 and on_duty otherwise.
                    workStatus.setText(mHorsemanDetailInfo.workStatus == 1 ? (mHorsemanDetailInfo.canDelivery == 1 ? R.string.state_break : R
                            .string.on_duty) : R.string.off_duty);
                    sourceValue.setText(mHorsemanDetailInfo.horsemanSourceName);
                    typeValue.setText(mHorsemanDetailInfo.vehicleName);
                    // Status 0 shows the stopped text; any other value shows in use.
                    stateValue.setText(mHorsemanDetailInfo.status == 0 ? R.string.block_up : R.string.start_using);
                    //骑手已分配站点
                    StringBuilder sb = new StringBuilder();
                    // Joins store names with a one-character separator and drops the last one:
                    // stores A and B give A、B、 and then A、B.
                    for (StoreManageBean.StoreInfo.StoreListData datad : mHorsemanDetailInfo.horsemanStoreInfo)
                    {
                        //站点
                        sb.append(datad.storeName + "、");
                    }
                    if (sb.length() > 0)
                    {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    liststore.setText(sb.toString());
                    rolePermissionName.setText(mHorsemanDetailInfo.roleName);
                    // In view mode the address row hides when empty and the certificate rows say
                    // go check; in edit mode the address row always shows and the NAT and vaccine
                    // rows show their weight's text and colour.
                    if (!edtAble)
                    {
                        //不可编辑
                        if (TextUtils.isEmpty(mHorsemanDetailInfo.address))
                        {
                            //无联系地址隐藏
                            itemHorsemanContactAddress.setVisibility(View.GONE);
                        } else
                        {
                            //联系地址
                            itemHorsemanContactAddress.setVisibility(View.VISIBLE);
                            horsemanContactAddress.setText(mHorsemanDetailInfo.address);
                        }
                        //无编辑权限时显示前往查看
                        hsValue.setText(getResources().getString(R.string.go_check_text));
                        ymValue.setText(getResources().getString(R.string.go_check_text));
                    } else
                    {
                        //可编辑
                        itemHorsemanContactAddress.setVisibility(View.VISIBLE);
                        horsemanContactAddress.setText(mHorsemanDetailInfo.address);
                        NATOrVaccineInfoBean nat = mHorsemanDetailInfo.natCard;
                        if (nat != null)
                        {
                            // Text and colour both come from the record's weight through the two
                            // mapping methods at the end of this class.
                            hsValue.setText(getTextByWeight(nat.getWeight()));
                            hsValue.setTextColor(Color.parseColor(getColorByWeight(nat.getWeight())));
                        }
                        NATOrVaccineInfoBean vac = mHorsemanDetailInfo.vaccinationCard;
                        if (vac != null)
                        {
                            ymValue.setText(getTextByWeight(vac.getWeight()));
                            ymValue.setTextColor(Color.parseColor(getColorByWeight(vac.getWeight())));
                        }
                    }
                    //骑手角色
                    horsemanRoleValue = mHorsemanDetailInfo.horsemanType;
                    horsemanRoleView.setText(temp);
                    //获取权限列表
                    getPermissionRole();

                    // The identity card text follows the same type and permission rules as
                    // onIdCardClickCheak, so it matches the screen a click will open. With no data
                    // and no access it reads not uploaded, turns orange and the arrow is hidden.
                    if (StringUtils.isEmpty(mHorsemanDetailInfo.idCard) && StringUtils.isEmpty(mHorsemanDetailInfo.idCardFrontUrl) &&
                            StringUtils.isEmpty(mHorsemanDetailInfo.idCardReverseUrl))
                    {
                        //无照片
                        if (mHorsemanDetailInfo.horsemanType == 0)
                        {
                            //普通骑手----未进行上传
                            tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                            ivIdcardStatus.setVisibility(View.VISIBLE);
                        } else if (mHorsemanDetailInfo.horsemanType == 1)
                        {
                            //配送管理
                            if (AccountInfoManager.hasCanEditHorseman())
                            {
                                //有编辑骑手权限
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                ivIdcardStatus.setVisibility(View.VISIBLE);
                            } else
                            {
                                if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId())
                                {
                                    //自己
                                    tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                    ivIdcardStatus.setVisibility(View.VISIBLE);
                                } else
                                {
                                    //该管理员  未上传
                                    tvIdCardState.setText(R.string.not_uploaded);
                                    tvIdCardState.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    ivIdcardStatus.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else
                        {
                            //行政管理----未进行上传
                            tvIdCardState.setText(R.string.not_uploaded);
                            tvIdCardState.setTextColor(getResources().getColor(R.color.text_color_orange));
                            ivIdcardStatus.setVisibility(View.INVISIBLE);
                        }
                    } else
                    {
                        //有照片
                        if (mHorsemanDetailInfo.horsemanType == 0)
                        {
                            //普通骑手
                            tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                        } else if (mHorsemanDetailInfo.horsemanType == 1)
                        {
                            //配送管理
                            if (AccountInfoManager.hasCanEditHorseman())
                            {
                                //有编辑骑手权限
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                            } else
                            {
                                if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId())
                                {
                                    //自己
                                    tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                } else
                                {
                                    //该管理员----前往查看
                                    tvIdCardState.setText(getResources().getString(R.string.go_check_text));
                                }
                            }
                        } else
                        {
                            //行政管理----前往查看
                            tvIdCardState.setText(getResources().getString(R.string.go_check_text));
                        }
                        // With data present the arrow always shows, since a click opens at least
                        // the read-only screen.
                        ivIdcardStatus.setVisibility(View.VISIBLE);
                    }

                    // The device row shows only when a device number exists. The unbind button
                    // appears for accounts with rider-edit rights, for an account with a positive
                    // type on its own record, and for such an account viewing a type 0 rider.
                    if (!StringUtils.isEmpty(mHorsemanDetailInfo.deviceNumber))
                    {
                        uuid_rl.setVisibility(View.VISIBLE);
                        tvUuid.setText(mHorsemanDetailInfo.deviceNumber);
                        //判断UUID解绑
                        if (AccountInfoManager.hasCanEditHorseman())
                        {
                            //有编辑骑手权限
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        } else
                        {
                            if (AccountInfoManager.getHorsemanType() > 0 && mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId())
                            {
                                //管理员解绑自己
                                btnHorsemanUuid.setVisibility(View.VISIBLE);
                            } else
                            {
                                if (AccountInfoManager.getHorsemanType() > 0 && mHorsemanDetailInfo.horsemanType == 0)
                                {
                                    //普通骑手
                                    btnHorsemanUuid.setVisibility(View.VISIBLE);
                                } else
                                {
                                    btnHorsemanUuid.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else
                    {
                        uuid_rl.setVisibility(View.GONE);
                    }

                    //若编辑自己，缓存数据
                    if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId())
                    {
                        //如果id等于自己id
                        if (!TextUtils.isEmpty(mHorsemanDetailInfo.horsemanNumber))
                            AccountInfoManager.setNo(mHorsemanDetailInfo.horsemanNumber);
                        // Name and phone, like the number before them, are cached only when
                        // non-empty, so a blank value never overwrites the stored account data.
                        if (!TextUtils.isEmpty(mHorsemanDetailInfo.horsemanName))
                            AccountInfoManager.setName(mHorsemanDetailInfo.horsemanName);
                        if (!TextUtils.isEmpty(mHorsemanDetailInfo.horsemanPhone))
                            AccountInfoManager.setPhone(mHorsemanDetailInfo.horsemanPhone);
                    }
                    // Administration managers (type 2) get no health card, identity card, vehicle
                    // type, address or work switch rows; these are hidden after the branches above
                    // have set them.
                    if (mHorsemanDetailInfo.horsemanType == 2)
                    {
                        //若是行政管理，隐藏健康证、身份证、配送员类型、联系地址、工作状态
                        itemHealthSelectBtn.setVisibility(View.GONE);
                        itemIdCard.setVisibility(View.GONE);
                        itemDeliveryType.setVisibility(View.GONE);
                        itemHorsemanContactAddress.setVisibility(View.GONE);
                        workStatus.setVisibility(View.GONE);
                    }

                    if (mHorsemanDetailInfo != null)
                    {
                        // The record's embedded vehicle records replace those kept from
                        // loadVehicle and are shown by the same rules.
                        plate = mHorsemanDetailInfo.plate;
                        frame = mHorsemanDetailInfo.frame;
                        license = mHorsemanDetailInfo.licence;
                        VehicleType vehicleType = new VehicleType(mContext);
                        if (edtAble)
                        {
                            if (plate != null)
                            {
                                int status_1 = plate.getCertificateState();
                                //状态
                                String statusText = vehicleType.get(status_1);
                                String colorStr = vehicleType.getItemStatusColor(status_1);
                                valVehicle.setText(statusText);
                                valVehicle.setTextColor(Color.parseColor(colorStr));
                            }
                        } else
                        {
                            valVehicle.setText(getResources().getString(R.string.go_check_text));
                        }

                        if (edtAble)
                        {
                            if (frame != null)
                            {
                                int status_1 = frame.getCertificateState();
                                //状态
                                String statusText = vehicleType.get(status_1);
                                String colorStr = vehicleType.getItemStatusColor(status_1);
                                valVehicleNumber.setText(statusText);
                                valVehicleNumber.setTextColor(Color.parseColor(colorStr));
                            }
                        } else
                        {
                            valVehicleNumber.setText(getResources().getString(R.string.go_check_text));
                        }

                        if (edtAble)
                        {
                            if (license != null)
                            {
                                int status_1 = license.getCertificateState();
                                //状态
                                String statusText = vehicleType.get(status_1);
                                String colorStr = vehicleType.getItemStatusColor(status_1);
                                valDriverLicense.setText(statusText);
                                valDriverLicense.setTextColor(Color.parseColor(colorStr));
                            }
                        } else
                        {
                            valDriverLicense.setText(getResources().getString(R.string.go_check_text));
                        }
                    }
                    // A null slot list leaves the rows from the previous load in place.
                    List<WorkTime> assignTimeQuantumList = mHorsemanDetailInfo.assignTimeQuantumList;
                    //工作时段
                    if (assignTimeQuantumList != null)
                    {
                        workTimeList.clear();
                        workTimeList.addAll(assignTimeQuantumList);
                        // The adapter holds workTimeList itself, so it must be told after the list
                        // is refilled.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case WHAT_EDT_SUCCESS:
                    --loadingCount;
                    // A successful save reloads the record; that request raises the count again
                    // before the check below, so the dialog stays up through the reload.
                    getHorsemanInfo();
                    break;
                case WHAT_EDT_ERROR:
                    --loadingCount;
                    break;
                case WHAT_DELETE_SUCCESS:
                    --loadingCount;
                    // Tells the caller the rider is gone and closes the page; isFinishing then
                    // prevents the dismiss below, and onDestroy closes the dialog instead.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
            // Shared end of every case: the dialog closes only when no counted request remains.
            if (loadingCount <= 0)
            {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
                    loadingDialog.dismiss();
            }
        }
    };

    /**
     * Maps a certificate weight to its label: 0 not uploaded, 1 pending review, 2 approved, 3 not
     * passed, 10 expiring soon, 20 expired; any other weight gives an empty label.
     */
    private String getTextByWeight(int status)
    {
        String statusText;
        switch (status)
        {
            case 0:
                statusText = getString(R.string.not_uploaded);
                break;
            case 1:
                statusText = getString(R.string.pending_review);
                break;
            case 2:
                statusText = getString(R.string.approve);
                break;
            case 3:
                statusText = getString(R.string.no_pass);
                break;
            case 10:
                statusText = getString(R.string.expiring_soon);
                break;
            case 20:
                statusText = getString(R.string.expired);
                break;
            default:
                statusText = "";
                break;
        }
        return statusText;
    }

    /**
     * Weights 1 and 2 get their own colours, and every other weight, including 0 and the expiry
     * values, shares the default; the string is passed to Color.parseColor by the caller.
     */
    private String getColorByWeight(int status)
    {
        String color;
        switch (status)
        {
            case 1:
                color = "#FA9841";
                break;
            case 2:
                color = "#3985FD";
                break;
            default:
                color = "#F37563";
                break;
        }
        return color;
    }
}

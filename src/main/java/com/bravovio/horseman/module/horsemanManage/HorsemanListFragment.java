/*
 * Shows a paged, filterable list of horseman records and opens a detail or health-certificate
 * screen for the one tapped. Loading runs in a fixed order: when the health card feature is on,
 * healthCardOnLoad runs first and stores a status in AccountInfoManager. getHorsemanInfo then
 * fetches the account's own record into horsemanInfoData, and only after that does
 * postHorsemanInfo request a page. Every reload path (refresh, load-more, query button, each
 * filter picker, returning screens) checks horsemanInfoData for null first, because building page
 * 1 copies fields from it. The fields pageNo, totalPages, mList and the filter values are shared
 * by all these callbacks.
 */
package com.bravovio.horseman.module.horsemanManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.HorsemanListAdapter;
import com.bravovio.horseman.base.HealthType;
import com.bravovio.horseman.base.VehicleType;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.HorsemanHealthCardBean;
import com.bravovio.horseman.bean.HorsemanHealthCardData;
import com.bravovio.horseman.bean.HorsemanHealthCardParam;
import com.bravovio.horseman.bean.HorsemanInfoBean;
import com.bravovio.horseman.bean.HorsemanInfoData;
import com.bravovio.horseman.bean.HorsemanListBean;
import com.bravovio.horseman.bean.NatVaccineStatus;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.VehicleResultBean;
import com.bravovio.horseman.bean.request.EditHorseReqBean;
import com.bravovio.horseman.bean.request.HorsemanInfoRequest;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 骑士列表
 */
public class HorsemanListFragment extends Fragment {

    private static final String TAG = "HorsemanListFragment";
    private Context mContext;
    private ListView mListView;
    private LoadingProgressDialog loadingDialog;
    /**
     * Built in initUI around mList, so changes to mList only show after notifyDataSetChanged.
     */
    private HorsemanListAdapter adapter;
    private View mView;
    private TextView shValue, ymValue, valVehicleNumber, valDriverLicense, valVehicle, storeValue;
    /**
     * Holds every row shown: on page 1 it is cleared and refilled, and on later pages new rows are
     * appended.
     */
    private List<HorsemanInfoData> mList = new ArrayList<>();
    /**
     * Stores picked in the store chooser; each store's storeId goes into every list request, and
     * an empty list means no store filter.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>();//筛选门店信息
    /**
     * One-based page last requested. Refresh, the query button, filter choices and returning
     * screens set it back to 1; load-more increments it before requesting; a failed later page
     * decrements it again.
     */
    private int pageNo = 1;
    /**
     * Sent as the request's pageSize on every call; it is never changed.
     */
    private int pageSize = 20;
    private SpringView springView;
    private EditText edt_query_horseman;
    private TextView btnQuery;
    private ImageView iv_clear;

    private LinearLayout itemHsSelect;
    private LinearLayout itemYmSelect;
    private LinearLayout itemVehicleNumber;
    private LinearLayout itemDriverLicense;
    private LinearLayout itemVehicle;
    private View itemSelectSource;

    private View itemFiltrateStore;
    private TextView selectedSource;
    private CommonPickerView commonPickerView;
    private List<CommonPickerBean> healthStatusList;
    private List<CommonPickerBean> natStatusList;
    private List<CommonPickerBean> vaccineStatusList;
    private List<CommonPickerBean> vehicleStatusList;
    private List<CommonPickerBean> licenseStatusList;

    private LinearLayout itemHealthSelectBtn;
    //健康证状态
    private int healthCardQueryType;

    //核酸检测状态
    private int natQueryType;
    /**
     * Index into natStatusList used to preselect the picker; it is kept next to natQueryType,
     * which holds the chosen item's id.
     */
    private int selectedNatPosition;

    //新冠疫苗
    private int vaccineQueryType;
    /**
     * Index into vaccineStatusList. That list skips EXPIRED, so an index here need not equal the
     * enum ordinal of the chosen status.
     */
    private int selectedVaccinePosition;

    //车牌状态
    private int vehicleType;
    /**
     * vehicleType is sent as plateStatus, and vehiclePosition preselects its entry in
     * vehicleStatusList.
     */
    private int vehiclePosition;
    //车架状态
    private int vehicleNumberType;
    /**
     * Sent as frameStatus. Its picker reuses vehicleStatusList, so this index points into that
     * same list.
     */
    private int vehicleNumberPosition;
    //驾驶证
    private int driverLicenseType;
    /**
     * Sent as licenceStatus; the index points into licenseStatusList.
     */
    private int driverLicensePosition;

    private TextView healthSelectedValue;

    //货源
    private int selectedSourcePosition;
    /**
     * Read in postHorsemanInfo. When null, no source filter is sent.
     */
    private List<CommonPickerBean> mRiderSource;

    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    /**
     * The account's own record. Page 1 needs it to build the first row, so every reload fetches it
     * first while it is still null.
     */
    private HorsemanInfoBean.HorsemanInfoData horsemanInfoData;//自己
    /**
     * Rebuilt from scratch on each postHorsemanInfo call; the last request is kept here.
     */
    private HorsemanInfoRequest requestBean;
    /**
     * Used by both the detail screen and the health-certificate screen, so a return from either
     * one reloads page 1.
     */
    private final int mEditHmRequestCode = 154;

    /**
     * Total page count from the last successful response. Load-more stops when pageNo + 1 would
     * exceed it.
     */
    private int totalPages = 1;
    /**
     * These three are copied from the own record on page 1 when present, and they keep their last
     * value otherwise.
     */
    private VehicleResultBean.Frame frame;
    private VehicleResultBean.Plate plate;
    private VehicleResultBean.License license;

    public HorsemanListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated and mContext set before initUI, because initUI looks every
        // widget up in mView.
        mView = inflater.inflate(R.layout.fragment_horsemanlist, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // Order matters: initEvent attaches listeners to widgets found by initUI, and initData
        // writes into those widgets and may start the first network load.
        initUI();
        initEvent();
        initData();
        return mView;
    }

    private void initData() {
        HealthType healthType = new HealthType(mContext);
        // Health picker ids run from 1 to 7, and the picker is preselected at healthCardQueryType
        // - 1. Id 1 is the starting value.
        healthCardQueryType = 1;
        healthStatusList = new ArrayList<>();
        // Builds one entry per id with the text from HealthType.typeMap. For example, i = 3
        // becomes CommonPickerBean(3, typeMap.get(3)) at list position 2.
        for (int i = 1; i <= 7; i++) {
            String status = healthType.typeMap.get(i);
            healthStatusList.add(new CommonPickerBean(i, status));
        }
        // The starting value here is -1. The picker handlers instead reset these filters to
        // NatVaccineStatus.ALL.weight.
        natQueryType = -1;
        selectedNatPosition = 0;
        shValue.setText(NatVaccineStatus.ALL.name);
        vaccineQueryType = -1;
        selectedVaccinePosition = 0;
        ymValue.setText(NatVaccineStatus.ALL.name);

        natStatusList = new ArrayList<>();
        vaccineStatusList = new ArrayList<>();
        // Both lists follow enum declaration order, so a natStatusList index equals the constant's
        // ordinal. The vaccine list leaves out the constant whose weight equals EXPIRED's.
        NatVaccineStatus[] values = NatVaccineStatus.values();
        for (NatVaccineStatus status : values) {
            natStatusList.add(new CommonPickerBean(status.weight, status.name));
            if (status.weight != NatVaccineStatus.EXPIRED.weight) {
                vaccineStatusList.add(new CommonPickerBean(status.weight, status.name));
            }
        }

        // The plate and frame pickers both use vehicleStatusList, and the licence picker uses
        // licenseStatusList. All three filters start at -1.
        VehicleType vehicleType1 = new VehicleType(mContext);
        vehicleStatusList = vehicleType1.getVehicleStatusCommonPickerBean();
        licenseStatusList = vehicleType1.getLicenseStatusCommonPickerBean();
        vehicleType = -1;
        vehicleNumberType = -1;
        driverLicenseType = -1;

        // With the health card feature on, the health status call runs first and then continues
        // the load. With it off, the health filter is hidden and the load starts directly.
        if (AccountInfoManager.healthCardOn()) {
            healthCardOnLoad();
        } else {
            itemHealthSelectBtn.setVisibility(View.GONE);
            // Fetching the own record first also loads the list, because getHorsemanInfo's success
            // calls postHorsemanInfo.
            if (horsemanInfoData == null) {
                getHorsemanInfo();//请求自己的骑士信息
            } else {
                postHorsemanInfo(pageNo);
            }
        }
    }

    /**
     * Fetches the own record by the account's id and then requests the current page. A parse
     * failure is only logged: horsemanInfoData stays as it was and no list request is made. Errors
     * go to ResultCallback's default handling.
     */
    private void getHorsemanInfo() {
        EditHorseReqBean body = new EditHorseReqBean();
        body.horsemanId = AccountInfoManager.gethId();
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(mContext, body), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showLog(TAG, "请求骑手信息：" + result.toString());
                try {
                    Gson gson = new Gson();
                    // Parses the full response text with Gson. Only the data member is kept.
                    HorsemanInfoBean horsemanInfoBean = gson.fromJson(result.toString(), HorsemanInfoBean.class);
                    horsemanInfoData = horsemanInfoBean.data;
                    // Uses the current field value of pageNo. That is why callers set pageNo
                    // before reaching this point.
                    postHorsemanInfo(pageNo);
                } catch (Exception e) {
                    LogOut.showLog(TAG, "请求骑手信息 失败：" + e.toString());
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
            }
        });
    }

    /**
     * Asks for the account's health card status and saves one status through
     * AccountInfoManager.setHealthCardQueryType. After that it continues with the own record or
     * the list. A parse failure shows a network error toast and stops the load. No error override
     * exists, so errors go to ResultCallback's default handling.
     */
    private void healthCardOnLoad() {
        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(AccountInfoManager.gethId());
        param.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(mContext, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, JsonUitls.parameters(mContext, param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    HorsemanHealthCardBean healthCardBean = gson.fromJson(result.toString(), HorsemanHealthCardBean.class);
                    HorsemanHealthCardData healthCardData = healthCardBean.data;
                    HealthType healthType = new HealthType(mContext);
                    // The checks run in this order and the first match wins. For example,
                    // examineStatus 2 together with checkCode "-6010" stores the wait-check
                    // status. If nothing matches, the stored value is left unchanged.
                    if (healthCardData.getExamineStatus() != null && healthCardData.getExamineStatus().equals(2)) {
                        AccountInfoManager.setHealthCardQueryType(healthType.getWaitCheckStatus());
                    } else if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6010")) {
                        AccountInfoManager.setHealthCardQueryType(healthType.getExpiredStatus());
                    } else if (healthCardData.getExamineStatus() != null && healthCardData.getExamineStatus().equals(0)) {
                        AccountInfoManager.setHealthCardQueryType(healthType.getNoPassStatus());
                    } else if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6011")) {
                        AccountInfoManager.setHealthCardQueryType(healthType.getAboutExpireStatus());
                    } else if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6012")) {
                        AccountInfoManager.setHealthCardQueryType(healthType.getNoUnloadStatus());
                    } else if (healthCardData.getExamineStatus() != null && healthCardData.getExamineStatus().equals(1)) {
                        AccountInfoManager.setHealthCardQueryType(healthType.getPassStatus());
                    }
                    // The stored status does not change the fragment's own healthCardQueryType.
                    // The list request sends that field instead.
                    if (horsemanInfoData == null) {
                        getHorsemanInfo();//请求自己的骑士信息
                    } else {
                        postHorsemanInfo(pageNo);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }


        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        // Looks up every widget in mView. The empty-state view is attached to the list, so it
        // shows whenever the adapter has no rows.
        valDriverLicense = mView.findViewById(R.id.val_driver_license);
        itemDriverLicense = mView.findViewById(R.id.item_driver_license);
        valVehicleNumber = mView.findViewById(R.id.val_vehicle_number);
        itemVehicleNumber = mView.findViewById(R.id.item_vehicle_number);
        valVehicle = mView.findViewById(R.id.val_vehicle);
        itemVehicle = mView.findViewById(R.id.item_vehicle);
        ymValue = mView.findViewById(R.id.ym_value);
        itemYmSelect = mView.findViewById(R.id.item_ym_select);
        shValue = mView.findViewById(R.id.sh_value);
        itemHsSelect = mView.findViewById(R.id.item_hs_select);
        emptyLl = mView.findViewById(R.id.empty);
        nullIv = mView.findViewById(R.id.null_iv);
        nullTv = mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        edt_query_horseman = mView.findViewById(R.id.edt_query_horseman);
        iv_clear = mView.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.horseman_listview);
        mListView.setEmptyView(emptyLl);
        btnQuery = mView.findViewById(R.id.btn_query);
        itemFiltrateStore = mView.findViewById(R.id.item_filtrate_store);
        storeValue = mView.findViewById(R.id.store_value);

        // The adapter gets the same mList instance that postHorsemanInfo later fills.
        adapter = new HorsemanListAdapter(mContext, mList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The header and footer provide pull-to-refresh and pull-to-load-more. Both are handled in
        // initEvent.
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        commonPickerView = new CommonPickerView(getActivity());
        itemHealthSelectBtn = mView.findViewById(R.id.item_health_select);
        healthSelectedValue = mView.findViewById(R.id.health_selected_value);

        // Without vehicle-check permission, the plate, frame and licence filters are hidden. Their
        // values stay at their defaults and are still sent.
        if (!AccountInfoManager.getPermissionVehicleCheck()) {
            itemVehicle.setVisibility(View.GONE);
            itemVehicleNumber.setVisibility(View.GONE);
            itemDriverLicense.setVisibility(View.GONE);
        } else {
            itemVehicle.setVisibility(View.VISIBLE);
            itemVehicleNumber.setVisibility(View.VISIBLE);
            itemDriverLicense.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        // 列表点击事件
        adapter.setItemClickListener(new HorsemanListAdapter.ItemClickListener() {
            // Opens the detail screen and passes whether it may be edited. Type 2 rows are
            // editable only for the account itself. Otherwise, a row is read-only only when the
            // user lacks edit permission, the row is someone else's, and its type is not 0. For
            // example, a type 1 row for another user without permission gives false, while a type
            // 0 row in the same case gives true.
            @Override
            public void onItemBtnClick(HorsemanInfoData hmBean) {
                Intent intent = new Intent(mContext, HorsemanInfoActivity.class);
                intent.putExtra("areaId", hmBean.id);
                intent.putExtra("horsemanRole", hmBean.horsemanType);
                boolean editPermission = AccountInfoManager.hasCanEditHorseman();
                if (hmBean.horsemanType == 2) {
                    if (AccountInfoManager.gethId() == hmBean.id) {
                        // 编辑自己
                        intent.putExtra("edtAble", true);
                    } else {
                        // 编辑他人
                        intent.putExtra("edtAble", false);
                    }
                } else if (!editPermission && AccountInfoManager.gethId() != hmBean.id && hmBean.horsemanType != 0) {
                    // 无编辑权限且不为自己
                    intent.putExtra("edtAble", false);
                } else {
                    intent.putExtra("edtAble", true);
                }
                // Started from the host activity, so the result comes back with the plain code
                // 154. onActivityResult checks for that code.
                getActivity().startActivityForResult(intent, mEditHmRequestCode);
            }

            // Opens the certificate screen with the row's id and type. It shares the same request
            // code, so returning from it also reloads page 1.
            @Override
            public void onHealthItemClick(HorsemanInfoData hmBean) {
                Intent intent = new Intent(mContext, HorsemanHealthCertificateActivity.class);
                intent.putExtra("horsemanId", hmBean.id);
                intent.putExtra("horsemanRole", hmBean.horsemanType);
                getActivity().startActivityForResult(intent, mEditHmRequestCode);
            }
        });

        // 列表下拉上拉事件
        springView.setListener(new SpringView.OnFreshListener() {
            // Pull-down always restarts at page 1. mList is replaced only when that response
            // arrives.
            @Override
            public void onRefresh() {
                pageNo = 1;
                if (horsemanInfoData == null) {
                    getHorsemanInfo();//请求自己的骑士信息
                } else {
                    postHorsemanInfo(pageNo);
                }
            }

            @Override
            public void onLoadmore() {
                // Loads more only while a page is left. For example, with totalPages 3 and pageNo
                // 3 it shows the no-more-data toast and ends the pull animation, because no
                // request will end it.
                if (pageNo + 1 <= totalPages) {
                    pageNo++;
                    if (horsemanInfoData == null) {
                        getHorsemanInfo();//请求自己的骑士信息
                    } else {
                        postHorsemanInfo(pageNo);
                    }
                } else {
                    LogOut.showToast(getContext(), getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        // 清除按钮点击事件
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_query_horseman.setText("");
            }
        });
        // 输入框事件
        edt_query_horseman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The clear icon is shown only while the search box has text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 查询按钮点击事件
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts again from page 1 and goes through the normal load path. postHorsemanInfo
                // reads the search text itself, so the typed text is what gets sent.
                pageNo = 1;
                if (horsemanInfoData == null) {
                    getHorsemanInfo();//请求自己的骑士信息
                } else {
                    postHorsemanInfo(pageNo);
                }
            }
        });
        //筛选门店
        itemFiltrateStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChoiceCompilationActivity.class);
                // The current store selection is passed as a Serializable so the chooser can show
                // it. The result comes back under the same key.
                intent.putExtra("choice_compilation", (Serializable) filtrateStores);
                intent.putExtra("filtrate", true);
                intent.putExtra("msg", 0);
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_RIDER_FILTRATE_STORE);
            }
        });

        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on each tap because one picker is shared by every
                // filter. The most recently set listener decides which field the choice updates.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        healthCardQueryType = bean.id;
                        healthSelectedValue.setText(bean.name);

                        // Filters exclude each other: choosing a health status puts every other
                        // filter back to ALL and its position back to 0. Only one filter is active
                        // per request.
                        natQueryType = NatVaccineStatus.ALL.weight;
                        shValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();
                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        ymValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();
                        vehicleType = NatVaccineStatus.ALL.weight;
                        valVehicle.setText(NatVaccineStatus.ALL.name);
                        vehiclePosition = 0;

                        vehicleNumberType = NatVaccineStatus.ALL.weight;
                        valVehicleNumber.setText(NatVaccineStatus.ALL.name);
                        vehicleNumberPosition = 0;

                        driverLicenseType = NatVaccineStatus.ALL.weight;
                        valDriverLicense.setText(NatVaccineStatus.ALL.name);
                        driverLicensePosition = 0;

                        // A new filter always restarts at page 1.
                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();//请求自己的骑士信息
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                // The health list holds ids 1 to 7 in order, so the position is id - 1. For
                // example, id 3 preselects position 2.
                commonPickerView.ShowDialog(healthStatusList, (healthCardQueryType - 1));
            }
        });

        //核酸
        itemHsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the health picker. The chosen status becomes natQueryType and
                // every other filter goes back to its default.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        natQueryType = bean.id;
                        shValue.setText(bean.name);
                        selectedNatPosition = position;
                        // Health is reset to id 1, shown with the all string, rather than to an
                        // ALL weight.
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        ymValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        vehicleType = NatVaccineStatus.ALL.weight;
                        valVehicle.setText(NatVaccineStatus.ALL.name);
                        vehiclePosition = 0;

                        vehicleNumberType = NatVaccineStatus.ALL.weight;
                        valVehicleNumber.setText(NatVaccineStatus.ALL.name);
                        vehicleNumberPosition = 0;

                        driverLicenseType = NatVaccineStatus.ALL.weight;
                        valDriverLicense.setText(NatVaccineStatus.ALL.name);
                        driverLicensePosition = 0;

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();//请求自己的骑士信息
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                // Reopens at the last chosen index, so the user sees the current selection.
                commonPickerView.ShowDialog(natStatusList, selectedNatPosition);
            }
        });

        //新冠疫苗
        itemYmSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // The id sent comes from the chosen bean, and the position is an index
                        // into vaccineStatusList, not an enum ordinal.
                        vaccineQueryType = bean.id;
                        ymValue.setText(bean.name);
                        selectedVaccinePosition = position;
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        natQueryType = NatVaccineStatus.ALL.weight;
                        shValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        vehicleType = NatVaccineStatus.ALL.weight;
                        valVehicle.setText(NatVaccineStatus.ALL.name);
                        vehiclePosition = 0;

                        vehicleNumberType = NatVaccineStatus.ALL.weight;
                        valVehicleNumber.setText(NatVaccineStatus.ALL.name);
                        vehicleNumberPosition = 0;

                        driverLicenseType = NatVaccineStatus.ALL.weight;
                        valDriverLicense.setText(NatVaccineStatus.ALL.name);
                        driverLicensePosition = 0;

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();//请求自己的骑士信息
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                // Uses the list without EXPIRED, so this picker offers one entry fewer than the
                // nucleic-acid picker.
                commonPickerView.ShowDialog(vaccineStatusList, selectedVaccinePosition);
            }
        });
        //车牌状态
        itemVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // Plate filter: keeps the chosen id and index, and resets health,
                        // nucleic-acid, vaccine, frame and licence to their defaults before
                        // reloading page 1.
                        vehicleType = bean.id;
                        valVehicle.setText(bean.name);
                        vehiclePosition = position;
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        natQueryType = NatVaccineStatus.ALL.weight;
                        shValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        ymValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        vehicleNumberType = NatVaccineStatus.ALL.weight;
                        valVehicleNumber.setText(NatVaccineStatus.ALL.name);
                        vehicleNumberPosition = 0;

                        driverLicenseType = NatVaccineStatus.ALL.weight;
                        valDriverLicense.setText(NatVaccineStatus.ALL.name);
                        driverLicensePosition = 0;

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                // Preselects the last plate choice in vehicleStatusList.
                commonPickerView.ShowDialog(vehicleStatusList, vehiclePosition);
            }
        });

        //车架状态
        itemVehicleNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // Frame filter: keeps the chosen id and index, and resets the other
                        // filters the same way as the plate filter.
                        vehicleNumberType = bean.id;
                        valVehicleNumber.setText(bean.name);
                        vehicleNumberPosition = position;
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        natQueryType = NatVaccineStatus.ALL.weight;
                        shValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        ymValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        vehicleType = NatVaccineStatus.ALL.weight;
                        valVehicle.setText(NatVaccineStatus.ALL.name);
                        vehiclePosition = 0;

                        driverLicenseType = NatVaccineStatus.ALL.weight;
                        valDriverLicense.setText(NatVaccineStatus.ALL.name);
                        driverLicensePosition = 0;

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();
                        } else {
                            postHorsemanInfo(pageNo);
                        }

                    }
                });
                // Shares vehicleStatusList with the plate picker, but keeps its own index.
                commonPickerView.ShowDialog(vehicleStatusList, vehicleNumberPosition);
            }
        });

        //驾驶证
        itemDriverLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // Licence filter: keeps the chosen id and index, and resets all other
                        // filters before reloading page 1.
                        driverLicenseType = bean.id;
                        valDriverLicense.setText(bean.name);
                        driverLicensePosition = position;
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        natQueryType = NatVaccineStatus.ALL.weight;
                        shValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        ymValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        vehicleType = NatVaccineStatus.ALL.weight;
                        valVehicle.setText(NatVaccineStatus.ALL.name);
                        vehiclePosition = 0;

                        vehicleNumberType = NatVaccineStatus.ALL.weight;
                        valVehicleNumber.setText(NatVaccineStatus.ALL.name);
                        vehicleNumberPosition = 0;

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                // Uses licenseStatusList and preselects the last licence choice.
                commonPickerView.ShowDialog(licenseStatusList, driverLicensePosition);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogOut.showLog(TAG, "requestCode:" + requestCode);
        // Any return from the detail or certificate screen reloads page 1, whatever the result
        // code. The literal 1 matches pageNo, which was just reset.
        if (requestCode == mEditHmRequestCode) {
            pageNo = 1;
            if (horsemanInfoData == null) {
                getHorsemanInfo();
            } else {
                postHorsemanInfo(1);
            }
        }

        // Any RESULT_OK, including one for request code 154, also runs the reload at the end. In
        // that case two reloads start.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MainNavigationActivity.REQUEST_CODE_RIDER_FILTRATE_STORE: {
                    // Replaces the whole store selection with what the chooser returned. An empty
                    // or missing list clears the filter.
                    Bundle bundle = data.getExtras();
                    filtrateStores.clear();// 清空之前数据
                    List<StoreManageBean.StoreInfo.StoreListData> storeList = (List<StoreManageBean.StoreInfo.StoreListData>) bundle.getSerializable("choice_compilation");
                    if (storeList != null && !storeList.isEmpty()) {
                        filtrateStores.addAll(storeList);
                    }
                    if (filtrateStores.isEmpty()) {
                        storeValue.setText(R.string.all);
                    } else {
                        // Joins the store names with "、" and then removes the trailing separator.
                        // For example, stores A and B give "A、B、", which becomes "A、B".
                        StringBuilder builder = new StringBuilder();
                        for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                            builder.append(store.storeName + "、");
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        storeValue.setText(builder.toString());
                    }
                    break;
                }

            }
            //刷新数据
            pageNo = 1;
            // Reloads through healthCardOnLoad, so the health status is fetched again before the
            // own record and page 1.
            healthCardOnLoad();
        }
    }

    /**
     * Closes the loading dialog and the shared picker so that neither outlives the fragment. A
     * failure while dismissing is only logged.
     */
    @Override
    public void onDestroy() {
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

    /**
     * 请求骑手数据
     */
    private void postHorsemanInfo(int pageNo) {
        // Shown on every call. Both the success and the error callback dismiss it.
        loadingDialog.show();
        // The parameter pageNo shadows the field: the parameter is the page sent, while the
        // callbacks also read the field.
        requestBean = new HorsemanInfoRequest();
        requestBean.pageNow = pageNo;
        requestBean.pageSize = pageSize;
        // With a source list present, the chosen item's id is sent. An id of -1 is sent as null,
        // and no source list also sends null.
        if (mRiderSource != null) {
            // 有货源类型则必须要有值
            int id = mRiderSource.get(selectedSourcePosition).id;// 当前选择的货源
            requestBean.horsemanSource = (id == -1) ? null : id;// 选择的是全部则传空值
        } else {
            requestBean.horsemanSource = null;// 没有货源类型传空值
        }

        // The search text is trimmed, so a box holding only spaces sends an empty string.
        requestBean.nameOrPhone = edt_query_horseman.getText().toString().trim();
        // Always a new list; it stays empty when no stores are picked.
        requestBean.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()) {
            for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                requestBean.storeIds.add(store.storeId);
            }
        }
        // healthCardQueryType is sent only when the feature is on. The other status filters are
        // sent every time.
        if (AccountInfoManager.healthCardOn()) {
            //开启健康证时上传健康证筛选状态
            requestBean.healthCardQueryType = healthCardQueryType;
        }

        requestBean.natCardStatus = natQueryType;
        requestBean.vaccinationCardStatus = vaccineQueryType;
        requestBean.plateStatus = vehicleType;
        requestBean.frameStatus = vehicleNumberType;
        requestBean.licenceStatus = driverLicenseType;

        LogOut.showLog(TAG, "参数：" + JsonUitls.parameters(mContext, requestBean));
        // On success, page 1 clears the list and puts the own record first, then appends the
        // page's rows. Other pages only append. Parse errors show a toast but still close the
        // dialog and the pull animation.
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Log.e(TAG, "GET_HORSEMAN_LIST：" + result);
                    Gson gson = new Gson();
                    HorsemanListBean bean = gson.fromJson(result.toString(), HorsemanListBean.class);
                    HorsemanListBean.HorsemanListData data = bean.data;
                    // Saved before the rows are read, so onLoadmore uses the latest page count.
                    totalPages = data.getPages();
                    List<HorsemanInfoData> list = data.getRows();
                    // This checks the field, not the parameter. A page 1 request therefore
                    // replaces mList only while the field is still 1 when the response arrives.
                    if (HorsemanListFragment.this.pageNo == 1) {
                        mList.clear();
                        //自己加入骑士列表
                        HorsemanInfoData hmData = new HorsemanInfoData();
                        // horsemanInfoData must be set by this point, because each of these reads
                        // dereferences it.
                        hmData.id = horsemanInfoData.horsemanId;
                        hmData.horsemanName = horsemanInfoData.horsemanName;
                        hmData.workStatus = horsemanInfoData.workStatus;
                        hmData.status = horsemanInfoData.status;
                        hmData.horsemanType = horsemanInfoData.horsemanType;
                        hmData.horsemanSource = horsemanInfoData.horsemanSource;
                        // Works out a health value for the own row. If examineStatus is 0 or 2, or
                        // checkCode is set, or there is no VO at all, the value is 3. If
                        // examineStatus is 1 with no checkCode, it is 7. For example,
                        // examineStatus 1 with a checkCode gives 3, because the checkCode test
                        // runs first.
                        if (horsemanInfoData.healthCardCheckVO != null) {
                            if (horsemanInfoData.healthCardCheckVO.examineStatus == 0 || horsemanInfoData.healthCardCheckVO.examineStatus == 2) {
                                //0审核不通过,2待审核
                                hmData.healthCardQueryType = 3;

                            }
                            if (horsemanInfoData.healthCardCheckVO.checkCode != null) {
                                hmData.healthCardQueryType = 3;
                            } else if (horsemanInfoData.healthCardCheckVO.examineStatus == 1) {
                                hmData.healthCardQueryType = 7;
                            }
                        } else {
                            hmData.healthCardQueryType = 3;
                        }
                        hmData.canDelivery = horsemanInfoData.canDelivery;
                        hmData.contractOverTime = horsemanInfoData.contractOver;

                        hmData.natCard = horsemanInfoData.natCard;
                        hmData.vaccinationCard = horsemanInfoData.vaccinationCard;

                        // Plate, frame and licence are copied only when present, so a missing one
                        // keeps the row's default value.
                        if (horsemanInfoData.plate != null) {
                            plate = horsemanInfoData.plate;
                            hmData.plate = plate;
                        }
                        if (horsemanInfoData.frame != null) {
                            frame = horsemanInfoData.frame;
                            hmData.frame = frame;
                        }
                        if (horsemanInfoData.licence != null) {
                            license = horsemanInfoData.licence;
                            hmData.licence = license;
                        }

                        LogOut.showLog("HorsemanInfoActivity", "自己的身份证信息：" + AccountInfoManager.idCardOn()
                                + " | url:" + horsemanInfoData.idCardFrontUrl + " | " + horsemanInfoData.idCardReverseUrl);

                        // With the ID card feature off, the own row always counts as uploaded.
                        // With it on, both the front and back URLs must be non-empty.
                        if (AccountInfoManager.idCardOn()) {
                            if (!TextUtils.isEmpty(horsemanInfoData.idCardFrontUrl) && !TextUtils.isEmpty(horsemanInfoData.idCardReverseUrl)) {
                                hmData.uploadIdCard = true;
                            } else {
                                hmData.uploadIdCard = false;
                            }
                        } else {
                            hmData.uploadIdCard = true;
                        }
                        // Added before any page rows, so the own record is always the first row
                        // after a page 1 load.
                        mList.add(hmData);
                    }

                    // Drops the account's own id from every page, so it appears only once, as the
                    // row added above.
                    for (HorsemanInfoData hmData : list) {
                        // 跳过自己，自己只在首页加入
                        if (hmData.id != AccountInfoManager.gethId()) {
                            mList.add(hmData);
                        }
                    }
                    // The adapter holds mList itself, so this single notify updates the list and
                    // the empty view.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }

                // Runs after the try block, so the dialog and the pull animation end whether
                // parsing worked or not.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // On error the dialog and refresh are closed the same way as on success, and the
                // list is left unchanged. A failed later page is asked for again on the next
                // load-more.
                super.errorCallBack(result);
                // Rolls back only when the field still equals the page that failed. For example,
                // if load-more moved the field to 3 and that request fails, it goes back to 2. If
                // a refresh has already set the field to 1, nothing is changed.
                if (pageNo > 1 && HorsemanListFragment.this.pageNo == pageNo) {
                    HorsemanListFragment.this.pageNo--;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

}

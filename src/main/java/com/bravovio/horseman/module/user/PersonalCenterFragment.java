/*
 * Builds the rider's personal settings page. It shows the account name and app version, local
 * toggles and tone choices kept through PrefUtils, a language picker, and the upload state of the
 * ID card, health, NAT, vaccine and vehicle documents fetched from the server. onCreateView runs
 * findViews, initListener, initUi and initData in that order, so the views and the loading dialog
 * exist before listeners, stored settings and network queries use them. Each query callback writes
 * labels and also the status fields or beans that row taps later read to choose an upload screen,
 * a detail screen or a fresh query. Those screens are started for a result, and onActivityResult
 * matches the request code to rerun only the affected query.
 */
package com.bravovio.horseman.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.VehicleType;
import com.bravovio.horseman.bean.CertificateInfo;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.HorsemanHealthCardParam;
import com.bravovio.horseman.bean.HorsemanInfoBean;
import com.bravovio.horseman.bean.UpdateVersionBean;
import com.bravovio.horseman.bean.VehicleResultBean;
import com.bravovio.horseman.bean.request.EditHorseReqBean;
import com.bravovio.horseman.bean.request.UpdateReqBean;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.DeliveryStatusDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.certificate.CertificateDetailActivity;
import com.bravovio.horseman.module.certificate.UploadCertificateActivity;
import com.bravovio.horseman.module.driverLicense.DriverLicenseDetailActivity;
import com.bravovio.horseman.module.driverLicense.UploadDriverLicenseActivity;
import com.bravovio.horseman.module.horsemanManage.SubmitIdcardInfoActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import com.bravovio.horseman.module.smileplan.SmilePlanListActivity;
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
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LanguageUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 个人中心
 *        1.显示语言选项
 *        2.支持设置强制切换中文，英语，繁体中文
 */
public class PersonalCenterFragment extends Fragment {


    /**
     * Used as the log tag for the raw vehicle reply in loadVehicle and the version reply in
     * checkVersion.
     */
    private String TAG = "PersonalCenterFragment";

    private Context mContext;
    private View mView;
    private ImageView iv_vibration_switch;
    private TextView txt_vibration_status;
    /**
     * Created on first use and shared by the language row and the new-order ringer row. Each
     * opener sets its own SelectedListener just before showing it, so the callback always belongs
     * to the row tapped last.
     */
    private CommonPickerView commonPickerView;

    /**
     * Holds the id of the chosen new-order ringer option. It equals that option's index in
     * newOrderPickerBean because initUi builds option i with id i, and it is passed as the
     * preselected row whenever the picker opens.
     */
    private int newOrderRingTimeSelected;//新订单铃声选中项
    private List<CommonPickerBean> newOrderPickerBean;//新订单铃声选项数据源Bean
    private DeliveryStatusDialog deliveryStatusDialog;//订单通知铃声选项
    /**
     * Built once by setNotificationTone and reused on later taps, together with the listener
     * attached when it was created.
     */
    private DeliveryStatusDialog notificationStatusDialog;//工作通知铃声选项

    private ImageView iv_assign_notice_switch;
    private TextView txtAssignNoticeStatus;
    private RelativeLayout rlAssignNotice;

    private RelativeLayout rlVibration, rl_ringer_tone_setting, rl_update_password,
            rl_notification_tone_setting, rl_check_version;

    private TextView tv_horseName;
    private TextView tv_phone;
    private ImageView iv_icon;
    private TextView tv_version;
    private TextView tv_ringer_tone_length;
    private TextView tv_notification_tone_length;
    private View rl_switch_account;
    private View rl_check_application;
    private RelativeLayout rlLanguageSetting;
    private TextView tvLanguage;

    /**
     * Index into languageBeans. initUi derives it from the app locale and the language picker
     * overwrites it on selection; both values serve as the preselected row when the picker opens.
     */
    private int languagePosition;//语言选项
    private List<CommonPickerBean> languageBeans;//语言数据源Bean
    private View linHealthCertificate, linIdcardCertificate;
    private TextView certificateStatus, idCardStatus;//证件状态
    private ImageView ivIdcardStatus;

    private TextView ymStatus, hsStatus;
    private LinearLayout linYm, linHs;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Starts at 0, so a tap that comes before getHealthCertificate has parsed a reply reruns the
     * query instead of opening a screen.
     */
    private int uploadedStatus;//证件状态 0：待查询；1：未上传；2：已上传
    private int NATUploadedStatus;//核酸待查询状态 0：待查询；1：未上传；2：已上传
    private int vaccineUploadedStatus;//疫苗待查询状态 0：待查询；1：未上传；2：已上传
    /**
     * Last parsed ID card, NAT and vaccine reply. The ID card row reads it on tap to decide
     * whether to open the ID card screen, and it stays null until a reply parses.
     */
    private HorsemanInfoBean idCardBean;//证件状态

    private ImageView ivBacklogOrders;
    private TextView txtBacklogOrders;
    private RelativeLayout rlBacklogOrders;
    private ImageView ivOvertimeOrder;
    private TextView txtOvertimeOrder;
    private RelativeLayout rlOvertimeOrder;
    private LinearLayout itemSmilePlan;

    private LinearLayout itemVehicleNumber, itemDriverLicense, itemVehicleSelect;//车牌、车辆、驾驶证
    private TextView idVehicleNumber, idVehicle, idDriverLicense;
    /**
     * The three vehicle documents from the last loadVehicle reply. Null makes the matching row
     * open its upload screen, and non-null opens its detail screen. A reply without data leaves
     * the previous values in place.
     */
    private VehicleResultBean.Plate plate;
    private VehicleResultBean.Frame frame;
    private VehicleResultBean.License license;
    /**
     * Returns the inflated view after wiring it up. From here on mContext is the hosting activity,
     * and most requests, preference reads and dialogs use it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the FragmentManager attaches the
        // returned view itself.
        mView = inflater.inflate(R.layout.fragment_personalcenter, container, false);
        mContext= getActivity();
        // Each language name gets an id equal to its position, which the picker listener later
        // maps to a Locale: 2 is English, 1 is traditional Chinese, and anything else is
        // simplified Chinese. initUi reads this list, so it must be built before initUi runs.
        String[] titles = getResources().getStringArray(R.array.language_optional);//获取语言选择名
        languageBeans = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = titles[i];
            languageBeans.add(bean);
        }
        // Order matters. findViews fills the view fields and creates the loading dialog,
        // initListener and initUi dereference those fields, and initData may show the dialog
        // before it sends requests.
        findViews();
        initListener();
        initUi();
        initData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a loading dialog still left by a request in flight, so that it does not remain
        // over the activity once this view is gone.
        closeLoading();
    }

    /**
     * 获取回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes must match the ones used when the upload or detail screens were
        // started. REQUEST_CODE_SETTING_REFRESH is the health certificate, and the vehicle code
        // covers all three vehicle items.
        if (requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_REFRESH && resultCode == Activity.RESULT_OK) {
            // getHealthCertificate shows the loading dialog itself. The other branches show it
            // here, before calling queries that only close it.
            getHealthCertificate();//请求数据
        } else if (requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_NAT_REFRESH && resultCode == Activity.RESULT_OK) {
            loadingProgressDialog.show();
            // NAT and vaccine share one query, so returning from either screen refreshes the ID
            // card, NAT and vaccine labels together.
            getIdCardCertificate();//请求数据
        } else if (requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_VACCINE_REFRESH && resultCode == Activity.RESULT_OK) {
            loadingProgressDialog.show();
            getIdCardCertificate();//请求数据
        } else if (requestCode == MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH && resultCode == Activity.RESULT_OK) {
            loadingProgressDialog.show();
            // A single request refreshes the plate, frame and license, which is why all three
            // vehicle rows share one request code.
            loadVehicle();
        }
    }

    //初始化数据
    private void initData() {
        // The health and vehicle queries are sent only when the account enables them, matching the
        // rows that findViews shows, while the ID card query always runs. The requests are
        // independent and may answer in any order. Whichever reply closes the shared loading
        // dialog first hides it for all of them.
        if (AccountInfoManager.healthCardOn()) {
            getHealthCertificate();
        }
        getIdCardCertificate();
        if (AccountInfoManager.getPermissionVehicleCheck()) {
            loadVehicle();
        }
    }

    /**
     * 查询身份证、核酸、疫苗证件状态
     */
    private void getIdCardCertificate() {
        // Sends only the rider id. The reply carries the ID number, both ID image URLs, and the
        // NAT and vaccine cards read below.
        EditHorseReqBean reqBean = new EditHorseReqBean();
        reqBean.horsemanId = AccountInfoManager.gethId();
        HttpUtil.post(getContext(), HttpURL.GET_HORSEMAN_INFO,
                JsonUitls.parameters(getContext(), reqBean), new ResultCallback() {


                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        // Closing the dialog before any check means it is dismissed even when the
                        // method returns early below.
                        closeLoading();
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto HorsemanInfoBean, and every field read
                        // below sits under its data member.
                        idCardBean = gson.fromJson(jsonObject.toString(), HorsemanInfoBean.class);
                        // On a missing body, or once the page has left its screen, the labels and
                        // upload states stay as they were. A state still at 0 makes a tap on the
                        // NAT or vaccine row query again.
                        if (idCardBean == null || idCardBean.data == null || !isAdded()) {
                            return;
                        }
                        // 身份证是否已上传
                        if ((StringUtils.isEmpty(idCardBean.data.idCard))
                                && StringUtils.isEmpty(idCardBean.data.idCardFrontUrl)
                                && StringUtils.isEmpty(idCardBean.data.idCardReverseUrl)) {
                            // Counts as not uploaded only when the ID number and both image URLs
                            // are all empty. Any one of them being present switches the label to
                            // go_check_text and shows the status icon.
                            idCardStatus.setText(R.string.not_uploaded);
                            idCardStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                            ivIdcardStatus.setVisibility(View.INVISIBLE);
                        } else {
                            idCardStatus.setText(R.string.go_check_text);
                            idCardStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                            ivIdcardStatus.setVisibility(View.VISIBLE);
                        }
                        // A reply without natCard leaves NATUploadedStatus and the label
                        // unchanged, so a first load without one keeps status 0 and a tap queries
                        // again.
                        if (idCardBean.data.natCard != null) {
                            // Starts at 2 and drops to 1 only for weight 0, so every other weight,
                            // including values the switch does not list, makes the row open the
                            // detail screen. Example: weight 20 shows expired and still opens
                            // NATDetailActivity.
                            NATUploadedStatus = 2;
                            int weight = idCardBean.data.natCard.getWeight();
                            switch (weight) {
                                //未上传
                                case 0:
                                    hsStatus.setText(R.string.not_uploaded);
                                    hsStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    NATUploadedStatus = 1;
                                    break;
                                case 1:
                                    hsStatus.setText(R.string.pending_review);
                                    hsStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                                    break;
                                case 2:
                                    // Weights 2 and 10 share the date-plus-audit_completed text
                                    // when an expiry stamp exists, formatted by
                                    // DateFormatUtil.stampToDateOfyMd. They differ in color:
                                    // weight 2 uses address_text_color and weight 10 uses orange.
                                    if (idCardBean.data.natCard.getExpiredTime() != null) {
                                        hsStatus.setText(DateFormatUtil.stampToDateOfyMd(idCardBean.data.natCard.getExpiredTime()) + getString(R.string.audit_completed));
                                    } else {
                                        hsStatus.setText(R.string.check_completed);
                                    }
                                    hsStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                                    break;
                                //已过期
                                case 20:
                                    hsStatus.setText(R.string.expired);
                                    hsStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    break;
                                case 3:
                                    hsStatus.setText(R.string.no_pass);
                                    hsStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    break;
                                case 10:
                                    if (idCardBean.data.natCard.getExpiredTime() != null) {
                                        hsStatus.setText(DateFormatUtil.stampToDateOfyMd(idCardBean.data.natCard.getExpiredTime()) + getString(R.string.audit_completed));
                                        hsStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    } else {

                                        hsStatus.setText(R.string.check_completed);
                                    }
                                    break;
                                // Unlisted weights keep the label's previous text and color, while
                                // the status stays 2.
                                default:
                            }
                        }
                        // Follows the same scheme as the NAT card: the status starts at 2, drops
                        // to 1 only for weight 0, and a missing card leaves the status untouched.
                        if (idCardBean.data.vaccinationCard != null) {
                            vaccineUploadedStatus = 2;
                            int weight = idCardBean.data.vaccinationCard.getWeight();
                            switch (weight) {
                                //未上传
                                case 0:
                                    ymStatus.setText(R.string.not_uploaded);
                                    ymStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    vaccineUploadedStatus = 1;
                                    break;
                                case 1:
                                    ymStatus.setText(R.string.pending_review);
                                    ymStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                                    break;
                                case 2:
                                    // Unlike the NAT card, weights 2 and 10 show check_completed
                                    // without a date, and only the color tells them apart.
                                    ymStatus.setText(getString(R.string.check_completed));
                                    ymStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                                    break;
                                case 3:
                                    ymStatus.setText(R.string.no_pass);
                                    ymStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    break;
                                case 10:
                                    ymStatus.setText(getString(R.string.check_completed));
                                    ymStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    break;
                                //已过期
                                case 20:
                                    ymStatus.setText(R.string.expired);
                                    ymStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    break;
                                default:
                            }
                        }

                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        // Only the dialog is closed on error. Labels and status fields keep their
                        // last values.
                        super.errorCallBack(jsonObject);
                        closeLoading();
                    }
                });
    }

    //健康证查询结果
    private void getHealthCertificate() {
        // Shows its own loading dialog, so callers need not. The success path closes it after the
        // try/catch whatever the outcome.
        loadingProgressDialog.show();
        HttpUtil.post(getActivity(), HttpURL.GET_HEALTH_CERTIFICATE, JsonUitls.parameters(getActivity(), null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject response) {
                Gson gson = new Gson();
                try {
                    // A null body or missing data throws inside the try and ends as a
                    // parsing_failure toast, with uploadedStatus left at its previous value.
                    CertificateInfo info = gson.fromJson(response.toString(), CertificateInfo.class);
                    CertificateInfo.CertificateData data = info.getData();
                    final String checkCode = data.getCheckCode();
                    // The expiry date is formatted before the code is checked, so it is ready for
                    // every branch that prints it.
                    final String expiredTime = DateFormatUtil.stampToDateOfyMd(data.getExpiredTime());
                    // Every parsed reply except code -6012 counts as uploaded (2), so the row
                    // opens CertificateDetailActivity. Code -6012 sets 1, and the row opens
                    // UploadCertificateActivity.
                    uploadedStatus = 2;
                    if (TextUtils.equals(checkCode, "-6012")) {
                        certificateStatus.setText(R.string.not_uploaded);
                        certificateStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                        uploadedStatus = 1;
                    } else if (TextUtils.equals(checkCode, "-6010")) {
                        // For -6010 and -6011, examineStatus 0 shows no_pass and 2 shows
                        // pending_review. Any other value shows expired for -6010 and the expiry
                        // date plus audit_completed for -6011. All of these labels are orange.
                        if (data.getExamineStatus() == 0) {
                            certificateStatus.setText(R.string.no_pass);
                        } else if (data.getExamineStatus() == 2) {
                            certificateStatus.setText(R.string.pending_review);
                        } else {
                            certificateStatus.setText(R.string.expired);
                        }

                        certificateStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                    } else if (TextUtils.equals(checkCode, "-6011")) {

                        if (data.getExamineStatus() == 0) {
                            certificateStatus.setText(R.string.no_pass);
                        } else if (data.getExamineStatus() == 2) {
                            certificateStatus.setText(R.string.pending_review);
                        } else {
                            certificateStatus.setText(expiredTime + getString(R.string.audit_completed));
                        }
                        certificateStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                    } else if (TextUtils.equals(checkCode, "-6013")) {
                        certificateStatus.setText(R.string.no_pass);
                        certificateStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                    } else if (TextUtils.equals(checkCode, "-6014")) {
                        certificateStatus.setText(R.string.pending_review);
                        certificateStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                    } else {
                        // Any code not listed above, null included, shows the expiry date with
                        // audit_completed in the normal color. Example: a reply with no checkCode
                        // reaches here, because TextUtils.equals(null, "-6012") is false.
                        certificateStatus.setText(expiredTime + getString(R.string.audit_completed));
                        certificateStatus.setTextColor(getResources().getColor(R.color.address_text_color));
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                // Runs after the catch, so the dialog closes for both parsed and failed replies.
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    /**
     * 查询车辆、车牌、驾驶证信息
     */
    private void loadVehicle() {
        // Unlike the other two queries, this one sends the token id along with the rider id.
        HorsemanHealthCardParam healthCardParam = new HorsemanHealthCardParam();
        healthCardParam.setHorsemanId(AccountInfoManager.gethId());
        healthCardParam.setTokenId(AccountInfoManager.getTokenId());

        HttpUtil.post(mContext, HttpURL.GET_ALL_LIST,
                JsonUitls.parameters(mContext, healthCardParam), new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        // Logs the raw reply before parsing, so a failing parse can still be
                        // traced in the log.
                        LogOut.showLog(TAG, "re:" + jsonObject.toString());
                        // Closes the dialog that onActivityResult showed before reloading.
                        closeLoading();
                        try {
                            Gson gson = new Gson();
                            VehicleResultBean vehicleData = gson.fromJson(jsonObject.toString(), VehicleResultBean.class);
                            // A reply without data keeps the plate, frame and license from the
                            // previous load, so row taps still choose screens from the old state.
                            if (vehicleData.getData() != null) {
                                plate = vehicleData.getData().getPlate();
                                frame = vehicleData.getData().getFrame();
                                license = vehicleData.getData().getLicense();
                                // VehicleType turns a certificateState into both a label and a
                                // color string, and one instance serves all three items.
                                VehicleType vehicleType = new VehicleType(mContext);
                                // The plate drives the idVehicle label, the frame drives
                                // idVehicleNumber, and the license drives idDriverLicense. A
                                // missing item shows not_uploaded but keeps the label's current
                                // color.
                                if (plate != null) {
                                    int status = plate.getCertificateState();
                                    String txt = vehicleType.get(status);
                                    String color = vehicleType.getItemStatusColor(status);
                                    idVehicle.setText(txt);
                                    // Color.parseColor throws IllegalArgumentException on a string
                                    // it cannot read. That lands in the catch below as a
                                    // network_bad_error toast and skips the labels not yet set.
                                    idVehicle.setTextColor(Color.parseColor(color));
                                } else {
                                    idVehicle.setText(getResources().getString(R.string.not_uploaded));
                                }
                                if (frame != null) {
                                    int status = frame.getCertificateState();
                                    String txt = vehicleType.get(status);
                                    String color = vehicleType.getItemStatusColor(status);
                                    idVehicleNumber.setText(txt);
                                    idVehicleNumber.setTextColor(Color.parseColor(color));
                                } else {
                                    idVehicleNumber.setText(getResources().getString(R.string.not_uploaded));
                                }
                                if (license != null) {
                                    int status = license.getCertificateState();
                                    String txt = vehicleType.get(status);
                                    String color = vehicleType.getItemStatusColor(status);
                                    idDriverLicense.setText(txt);
                                    idDriverLicense.setTextColor(Color.parseColor(color));
                                } else {
                                    idDriverLicense.setText(getResources().getString(R.string.not_uploaded));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or setting labels ends here. Labels
                            // already set keep their new text, and plate, frame and license keep
                            // whatever was assigned before the failure.
                            LogOut.showToast(mContext, R.string.network_bad_error);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        // The dialog is closed before the base error handling runs.
                        closeLoading();
                        super.errorCallBack(jsonObject);
                    }
                });
    }

    private void closeLoading() {
        // Guards against a call that comes before findViews has created the dialog, and against
        // dismissing a dialog that is not showing.
        if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }



    //找控件
    private void findViews() {
        itemSmilePlan = mView.findViewById(R.id.item_smile_plan);

        txtBacklogOrders = mView.findViewById(R.id.txt_backlog_orders);
        ivBacklogOrders = mView.findViewById(R.id.iv_backlog_orders);
        rlBacklogOrders = mView.findViewById(R.id.rl_backlog_orders);

        txtOvertimeOrder = mView.findViewById(R.id.txt_overtime_order);
        ivOvertimeOrder = mView.findViewById(R.id.iv_overtime_order);
        rlOvertimeOrder = mView.findViewById(R.id.rl_overtime_order);

        idDriverLicense = mView.findViewById(R.id.id_driver_license);
        itemDriverLicense = mView.findViewById(R.id.item_driver_license);

        idVehicleNumber = mView.findViewById(R.id.id_vehicle_number);
        itemVehicleNumber = mView.findViewById(R.id.item_vehicle_number);

        idVehicle = mView.findViewById(R.id.id_vehicle);
        itemVehicleSelect = mView.findViewById(R.id.item_vehicle_select);

        ymStatus = mView.findViewById(R.id.ym_status);
        linYm = mView.findViewById(R.id.lin_ym);

        hsStatus = mView.findViewById(R.id.hs_status);
        linHs = mView.findViewById(R.id.lin_hs);

        rlVibration = mView.findViewById(R.id.rl_vibration);
        rlAssignNotice = mView.findViewById(R.id.rl_assign_notice);
        rl_update_password = mView.findViewById(R.id.rl_update_password);
        rl_check_version = mView.findViewById(R.id.rl_check_version);
        rl_ringer_tone_setting = mView.findViewById(R.id.rl_ringer_tone_setting);
        rl_notification_tone_setting = mView.findViewById(R.id.rl_notification_tone_setting);
        tv_horseName = mView.findViewById(R.id.tv_horseName);
        tv_phone = mView.findViewById(R.id.tv_phone);
        tv_version = mView.findViewById(R.id.tv_version);
        tv_ringer_tone_length = mView.findViewById(R.id.tv_ringer_tone_length);
        tv_notification_tone_length = mView.findViewById(R.id.tv_notification_tone_length);
        iv_assign_notice_switch = mView.findViewById(R.id.iv_assign_notice_switch);
        iv_vibration_switch = mView.findViewById(R.id.iv_vibration_switch);
        iv_icon = mView.findViewById(R.id.iv_icon);
        rl_switch_account = mView.findViewById(R.id.rl_switch_account);
        txtAssignNoticeStatus = mView.findViewById(R.id.txt_assign_notice_status);
        txt_vibration_status = (TextView) mView.findViewById(R.id.txt_vibration_status);
        rl_check_application = mView.findViewById(R.id.rl_check_application);
        rlLanguageSetting = (RelativeLayout) mView.findViewById(R.id.rl_language_setting);
        tvLanguage = (TextView) mView.findViewById(R.id.tv_language);
        linHealthCertificate = mView.findViewById(R.id.lin_health_certificate);
        linIdcardCertificate = mView.findViewById(R.id.lin_idcard_certificate);
        certificateStatus = (TextView) mView.findViewById(R.id.certificate_status);
        idCardStatus = mView.findViewById(R.id.idcard_certificate_status);

        ivIdcardStatus = mView.findViewById(R.id.img_idcard_status);
        // Health row visibility follows healthCardOn here. The role and third-order checks below
        // run later and can hide it again, so the last matching rule wins.
        if (AccountInfoManager.healthCardOn()){
            linHealthCertificate.setVisibility(View.VISIBLE);
        }else {
            linHealthCertificate.setVisibility(View.GONE);
        }
        // Created here, before any request, because getHealthCertificate, onActivityResult and the
        // NAT and vaccine rows call show() on it directly.
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        if(AccountInfoManager.getHorsemanRole()==2){//角色为2时隐藏证件状态和响铃选项
            // Role 2 hides the health and ID card rows and the tone and vibration rows. NAT,
            // vaccine and vehicle rows are left to the other rules.
            linHealthCertificate.setVisibility(View.GONE);
            linIdcardCertificate.setVisibility(View.GONE);
            rl_ringer_tone_setting.setVisibility(View.GONE);
            rl_notification_tone_setting.setVisibility(View.GONE);
            rlVibration.setVisibility(View.GONE);
        }

        // Vehicle rows follow the vehicle permission, the same flag that makes initData call
        // loadVehicle.
        if (!AccountInfoManager.getPermissionVehicleCheck()){
            itemVehicleSelect.setVisibility(View.GONE);
            itemVehicleNumber.setVisibility(View.GONE);
            itemDriverLicense.setVisibility(View.GONE);
        }else {
            itemVehicleSelect.setVisibility(View.VISIBLE);
            itemVehicleNumber.setVisibility(View.VISIBLE);
            itemDriverLicense.setVisibility(View.VISIBLE);
        }

        // Third-order riders lose these rows even when they have the vehicle permission, since
        // this block runs last. initUi later sets rlAssignNotice from hasAssignNotice, which
        // replaces the hiding done here for that row.
        if (AppUtils.isThirdOrderHorseMan()) {
            rl_check_application.setVisibility(View.GONE);
            linHealthCertificate.setVisibility(View.GONE); //健康证书
            rlAssignNotice.setVisibility(View.GONE); // 系统指派单通知
            rl_switch_account.setVisibility(View.GONE); // 切换账号
            linHs.setVisibility(View.GONE); //核酸
            linYm.setVisibility(View.GONE); // 疫苗
            rlOvertimeOrder.setVisibility(View.GONE); // 超时单提醒
            rlBacklogOrders.setVisibility(View.GONE); // 积压待处理单提醒
            itemVehicleSelect.setVisibility(View.GONE);
            itemVehicleNumber.setVisibility(View.GONE);
            itemDriverLicense.setVisibility(View.GONE);
        }
    }

    //注册监听器
    private void initListener() {
        // Opens the list only when the smile plan switch is on. Otherwise a long toast is shown
        // and nothing is started.
        itemSmilePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountInfoManager.getSmilePlanSwitch()){
                    startActivity(new Intent(mContext, SmilePlanListActivity.class));
                }else {
                    LogOut.showLongToast(mContext,"该功能为付费服务，请联系销售咨询开通服务");
                }

            }
        });
        rl_update_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UpdatePasswordActivity.class));
            }
        });

        // Each tap sends a fresh version request, and any dialog appears only when the reply
        // arrives.
        rl_check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });

        rl_ringer_tone_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRingerTone();
            }
        });

        rl_notification_tone_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotificationTone();
            }
        });

        // For the assign notice, overtime, backlog and vibration toggles, only the switch icons
        // take taps, not the surrounding rows.
        iv_assign_notice_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAssignNotice();
            }
        });
        ivOvertimeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOvertimeOrderNotice();
            }
        });
        ivBacklogOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBacklogOrdersNotice();
            }
        });
        iv_vibration_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVibrator();
            }
        });

        // Switching accounts goes through logout, which hands off to MainNavigationActivity.
        rl_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        rl_check_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app checker screen; findViews hides this row for third-order riders.
                Intent intent = new Intent(getActivity(), AppCheckerActivity.class);
                startActivity(intent);
            }
        });
        rlLanguageSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created lazily and shared with the ringer tone setting, so the
                // language listener is attached again on every tap.
                if (null == commonPickerView) {
                    commonPickerView = new CommonPickerView(getActivity());
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        tvLanguage.setText(bean.name);
                        languagePosition = position;
                        // bean.id equals the row index set in onCreateView: 2 is English, 1 is
                        // traditional Chinese, and anything else is simplified Chinese. Example:
                        // picking row 1 calls changeAppLanguage with Locale.TRADITIONAL_CHINESE.
                        if (bean.id == 2) {
                            LanguageUtils.changeAppLanguage(UIUtils.getContext(), Locale.ENGLISH);
                        } else if(bean.id==1){
                            LanguageUtils.changeAppLanguage(UIUtils.getContext(), Locale.TRADITIONAL_CHINESE);
                        } else {
                            LanguageUtils.changeAppLanguage(UIUtils.getContext(), Locale.SIMPLIFIED_CHINESE);
                        }
                        // Starting MainNavigationActivity with CLEAR_TASK and NEW_TASK ends the
                        // current task and builds a fresh one, so every screen is recreated in the
                        // new language.
                        Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);//重新启动首页
                        startActivity(intent);
                    }
                });
                commonPickerView.ShowDialog(languageBeans, languagePosition);
            }
        });
        //健康证
        linHealthCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uploadedStatus comes from getHealthCertificate. A value of 1 opens the upload
                // screen and 2 the detail screen, both for REQUEST_CODE_SETTING_REFRESH so that a
                // successful return requeries. A value of 0 means no reply has parsed yet, so the
                // tap queries again. The hosting activity starts these screens, so their results
                // reach the activity first.
                switch (uploadedStatus) {
                    // 未上传
                    case 1:
                        getActivity().startActivityForResult(new Intent(getActivity(), UploadCertificateActivity.class), MainNavigationActivity.REQUEST_CODE_SETTING_REFRESH);

                        break;
                    // 已上传
                    case 2:
                        getActivity().startActivityForResult(new Intent(getActivity(), CertificateDetailActivity.class), MainNavigationActivity.REQUEST_CODE_SETTING_REFRESH);
                        break;
                    // 待查询
                    case 0:
                        getHealthCertificate();
                        break;
                }
            }
        });

        //身份证
        linIdcardCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns until a getIdCardCertificate reply has parsed, because the decision
                // below needs its data.
                if (idCardBean == null || idCardBean.data == null) {
                    return;
                }
                // 未上传
                if ((StringUtils.isEmpty(idCardBean.data.idCard))
                        && StringUtils.isEmpty(idCardBean.data.idCardFrontUrl)
                        && StringUtils.isEmpty(idCardBean.data.idCardReverseUrl)) {

                } else {
                    //  已上传
                    goSubmitIdcardInfo();

                }
            }
        });

        //核酸
        linHs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NATUploadedStatus comes from getIdCardCertificate. Both screens receive the
                // rider id and permissionEdt true, and the detail screen also receives
                // fromPersonal. Status 0 shows the loading dialog and reruns the shared query,
                // which closes it.
                switch (NATUploadedStatus) {
                    // 未上传
                    case 1:
                        Intent intent1 = new Intent(getActivity(), UploadNATActivity.class);
                        intent1.putExtra("horsemanId",AccountInfoManager.gethId());
                        intent1.putExtra("permissionEdt",true);
                        getActivity().startActivityForResult(intent1, MainNavigationActivity.REQUEST_CODE_SETTING_NAT_REFRESH);
                        break;
                    // 已上传
                    case 2:
                        Intent intent2 = new Intent(getActivity(), NATDetailActivity.class);
                        intent2.putExtra("horsemanId",AccountInfoManager.gethId());
                        intent2.putExtra("permissionEdt",true);
                        intent2.putExtra("fromPersonal", true);
                        getActivity().startActivityForResult(intent2, MainNavigationActivity.REQUEST_CODE_SETTING_NAT_REFRESH);
                        break;
                    // 待查询
                    case 0:
                        loadingProgressDialog.show();
                        getIdCardCertificate();
                        break;
                }
            }
        });

        //疫苗
        linYm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same routing as the NAT row, with vaccineUploadedStatus and the vaccine
                // request code. The query rerun on 0 is the shared ID card query, so the NAT label
                // refreshes too.
                switch (vaccineUploadedStatus) {
                    // 未上传
                    case 1:
                        Intent intent1 = new Intent(getActivity(), UploadVaccineActivity.class);
                        intent1.putExtra("horsemanId",AccountInfoManager.gethId());
                        intent1.putExtra("permissionEdt",true);
                        getActivity().startActivityForResult(intent1, MainNavigationActivity.REQUEST_CODE_SETTING_VACCINE_REFRESH);
                        break;
                    // 已上传
                    case 2:
                        Intent intent2 = new Intent(getActivity(), VaccineDetailActivity.class);
                        intent2.putExtra("horsemanId",AccountInfoManager.gethId());
                        intent2.putExtra("permissionEdt",true);
                        intent2.putExtra("fromPersonal", true);
                        getActivity().startActivityForResult(intent2, MainNavigationActivity.REQUEST_CODE_SETTING_VACCINE_REFRESH);
                        break;
                    // 待查询
                    case 0:
                        loadingProgressDialog.show();
                        getIdCardCertificate();
                        break;
                }
            }
        });

        //车辆
        itemVehicleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plate from the last loadVehicle reply picks the screen: null opens
                // UploadVehicleActivity, and otherwise VehicleDetailActivity opens. All three
                // vehicle rows use REQUEST_CODE_SETTING_VEHICLE_REFRESH, so returning from any of
                // them reloads all three.
                if (plate == null) {
                    Intent intent1 = new Intent(getActivity(), UploadVehicleActivity.class);
                    intent1.putExtra("horsemanId",AccountInfoManager.gethId());
                    intent1.putExtra("permissionEdt",true);
                    getActivity().startActivityForResult(intent1, MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH);
                } else if (plate != null) {
                    Intent intent2 = new Intent(getActivity(), VehicleDetailActivity.class);
                    intent2.putExtra("horsemanId",AccountInfoManager.gethId());
                    intent2.putExtra("permissionEdt",true);
                    intent2.putExtra("fromPersonal", true);
                    getActivity().startActivityForResult(intent2, MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH);
                }
            }
        });

        //车牌
        itemVehicleNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The frame picks between the vehicle number upload and detail screens, in the
                // same way the plate does for the vehicle row.
                if (frame == null) {
                    Intent intent1 = new Intent(getActivity(), UploadVehicleNumberActivity.class);
                    intent1.putExtra("horsemanId",AccountInfoManager.gethId());
                    intent1.putExtra("permissionEdt",true);
                    getActivity().startActivityForResult(intent1, MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH);
                } else if (frame != null) {
                    Intent intent2 = new Intent(getActivity(), VehicleNumberDetailActivity.class);
                    intent2.putExtra("horsemanId",AccountInfoManager.gethId());
                    intent2.putExtra("permissionEdt",true);
                    intent2.putExtra("fromPersonal", true);
                    getActivity().startActivityForResult(intent2, MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH);
                }
            }
        });

        //驾驶证
        itemDriverLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The license picks between the driver license upload and detail screens; before
                // any vehicle reply it is null, so the upload screen opens.
                if (license == null) {
                    Intent intent1 = new Intent(getActivity(), UploadDriverLicenseActivity.class);
                    intent1.putExtra("horsemanId",AccountInfoManager.gethId());
                    intent1.putExtra("permissionEdt",true);
                    getActivity().startActivityForResult(intent1, MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH);
                } else if (license != null) {
                    Intent intent2 = new Intent(getActivity(), DriverLicenseDetailActivity.class);
                    intent2.putExtra("horsemanId",AccountInfoManager.gethId());
                    intent2.putExtra("permissionEdt",true);
                    intent2.putExtra("fromPersonal", true);
                    getActivity().startActivityForResult(intent2, MainNavigationActivity.REQUEST_CODE_SETTING_VEHICLE_REFRESH);
                }
            }
        });
    }

    /**
     * 提交身份证信息
     */
    private void goSubmitIdcardInfo() {
        Intent intent = new Intent(getActivity(), SubmitIdcardInfoActivity.class);
        // The target screen receives TYPE_SYSTEM_INPUT along with the rider id.
        intent.putExtra("type", SubmitIdcardInfoActivity.TYPE_SYSTEM_INPUT);
        intent.putExtra("horsemanId", AccountInfoManager.gethId());
        // Started without a request code, so returning from it does not refresh the ID card label.
        startActivity(intent);
    }


    /**
     * Flips backlog_orders_open, which counts as true when never stored, and updates the icon and
     * label to match. initUi reads the same key with the same default, so the page shows the
     * stored state when reopened. Example: the first tap on a fresh install stores false and shows
     * switch_close.
     */
    private void setBacklogOrdersNotice() {
        if (PrefUtils.getBoolean(mContext, "backlog_orders_open", true)) {
            PrefUtils.setBoolean(mContext, "backlog_orders_open", false);
            ivBacklogOrders.setImageResource(R.drawable.switch_close);
            txtBacklogOrders.setText(R.string.close);
        } else {
            PrefUtils.setBoolean(mContext, "backlog_orders_open", true);
            ivBacklogOrders.setImageResource(R.drawable.switch_open);
            txtBacklogOrders.setText(R.string.open);
        }
    }


    /**
     * Uses the same toggle pattern on overtime_order_open, also with a default of true.
     */
    private void setOvertimeOrderNotice() {
        if (PrefUtils.getBoolean(mContext, "overtime_order_open", true)) {
            PrefUtils.setBoolean(mContext, "overtime_order_open", false);
            ivOvertimeOrder.setImageResource(R.drawable.switch_close);
            txtOvertimeOrder.setText(R.string.close);
        } else {
            PrefUtils.setBoolean(mContext, "overtime_order_open", true);
            ivOvertimeOrder.setImageResource(R.drawable.switch_open);
            txtOvertimeOrder.setText(R.string.open);
        }
    }

    /**
     * Uses the same toggle pattern on assign_notice, whose default of true matches the one initUi
     * reads.
     */
    private void setAssignNotice() {
        if (PrefUtils.getBoolean(mContext, "assign_notice", true)) {
            PrefUtils.setBoolean(mContext, "assign_notice", false);
            iv_assign_notice_switch.setImageResource(R.drawable.switch_close);
            txtAssignNoticeStatus.setText(R.string.close);
        } else {
            PrefUtils.setBoolean(mContext, "assign_notice", true);
            iv_assign_notice_switch.setImageResource(R.drawable.switch_open);
            txtAssignNoticeStatus.setText(R.string.open);
        }
    }

    //账号退出
    private void logout() {
        // MainNavigationActivity.mContext is a static field. When it is set, it is cast and asked
        // to log out; otherwise the whole process ends through System.exit(0).
        if (MainNavigationActivity.mContext != null) {
            ((MainNavigationActivity) MainNavigationActivity.mContext).logout();
        } else {
            System.exit(0);
        }
    }

    //设置震动
    protected void setVibrator() {
        // Flips vibrator_open, which is true when never stored, and shows the new state in both
        // the icon and the label.
        if (PrefUtils.getBoolean(mContext, "vibrator_open", true)) {
            PrefUtils.setBoolean(mContext, "vibrator_open", false);
            iv_vibration_switch.setImageResource(R.drawable.switch_close);
            txt_vibration_status.setText(R.string.close);
        } else {
            PrefUtils.setBoolean(mContext, "vibrator_open", true);
            iv_vibration_switch.setImageResource(R.drawable.switch_open);
            txt_vibration_status.setText(R.string.open);
        }
    }


    /**
     * 设置系统通知铃声
     */
    protected void setNotificationTone() {
        // The dialog and its listener are built once. The listener saves the chosen index under
        // notification_tone_status, shows the matching notification_ring_status entry and closes
        // the dialog.
        if (null == notificationStatusDialog) {
            notificationStatusDialog = new DeliveryStatusDialog(mContext, mContext.getResources().getString(R.string.ring_setting_title),
                    mContext.getResources().getStringArray(R.array.notification_ring_status));
            notificationStatusDialog.setOnSelectedStatusListener(new DeliveryStatusDialog.OnSelectedStatusListener() {
                @Override
                public void OnClick(int mIndex) {
                    PrefUtils.setInt(mContext, "notification_tone_status", mIndex);
                    tv_notification_tone_length.setText(mContext.getResources().getStringArray(R.array.notification_ring_status)[mIndex]);
                    notificationStatusDialog.CloseDialog();
                }
            });
        }
        // Skips showing while the dialog is already open, so a double tap does not open it twice.
        // The stored index, default 0, becomes the preselected row.
        if (!notificationStatusDialog.IsShow()) {
            int notificationIndex = PrefUtils.getInt(this.mContext, "notification_tone_status", 0);
            notificationStatusDialog.ShowDialog(notificationIndex);
        }

    }


    /**
     * 设置新订单铃声
     */
    protected void setRingerTone() {
        // Shares the picker with the language row, so its listener is replaced here on each tap.
        // Otherwise a choice made here would run the language listener and restart the app.
        if (null == commonPickerView) {
            commonPickerView = new CommonPickerView(getActivity());
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                // Saves bean.id rather than the position; the two match because initUi creates
                // option i with id i. Example: choosing the third option stores 2, and the next
                // initUi shows newOrderPickerBean.get(2).name.
                PrefUtils.setInt(mContext, "new_order_ring_time", bean.id);
                tv_ringer_tone_length.setText(bean.name);
                newOrderRingTimeSelected = bean.id;
            }
        });
        // Opens on the option chosen last, or on the stored one after initUi.
        commonPickerView.ShowDialog(newOrderPickerBean, newOrderRingTimeSelected);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        UpdateReqBean reqBean = new UpdateReqBean();
        // Sends the installed version code, and the server decides whether an update exists.
        reqBean.curAppVersionId = UIUtils.getVersiodCode(mContext);
        // The token id is read with a default of -1 and sent only when positive, so a missing,
        // zero or negative stored value leaves reqBean.tokenId unset.
        int tokenId = PrefUtils.getInt(getContext(), "operator_token_id", -1);
        if (tokenId > 0) {
            reqBean.tokenId = tokenId;
        }
        HttpUtil.post(mContext, HttpURL.VALIDATE_VERSION, JsonUitls.parameters(mContext, reqBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Log.e(TAG, "版本更新返回的JSON:" + jsonObject);
                    Gson gson = new Gson();
                    UpdateVersionBean bean = gson.fromJson(jsonObject.toString(), UpdateVersionBean.class);
                    // Only status 1 leads to a dialog; a reply with any other status shows
                    // nothing.
                    if(bean.status == 1){
                        // The cast expects this fragment to sit in MainNavigationActivity.
                        // Otherwise the ClassCastException ends in the catch as a
                        // network_bad_error toast.
                        MainNavigationActivity mainNavigationActivity = (MainNavigationActivity) getActivity();
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        // The title joins the app name, the letter V and the installed version
                        // name.
                        builder.setTitle(mContext.getString(R.string.app_name) + "V" + UIUtils.getVersionName());
                        builder.setMessage(bean.data.haveUpdateVersion ? getString(R.string.discover_new_version) : getString(R.string.latest_version));
                        if (bean.data.haveUpdateVersion) {
                            // downUrl and version are copied into locals that the click listener
                            // captures and passes to HorseManApplication.updateVersion.
                            String downUrl = bean.data.downUrl;
                            String version = bean.data.version;
                            builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AnalysisEventUtil.post("update_click");
                                    HorseManApplication.getInstance().updateVersion(mainNavigationActivity, downUrl, version);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.not_update,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalysisEventUtil.post("cancel_update_click");
                                            dialog.dismiss();
                                        }
                                    });
                            // The update dialog uses dlg_custom_ordersystem and cannot be
                            // dismissed by back or outside taps, so the rider must pick download
                            // or not_update. Each choice posts its own analytics event.
                            CustomDialog dialogNegat = builder.create(R.layout.dlg_custom_ordersystem);
                            dialogNegat.setCancelable(false);//在弹出后点击屏幕或物理返回键，dialog不消失
                            dialogNegat.setCanceledOnTouchOutside(false);
                            dialogNegat.show();
                        } else {
                            // Sets GlobalVariable.shieldUpdatePrompt when the server reports no
                            // update. The dialog here only confirms that the installed version is
                            // the latest.
                            GlobalVariable.shieldUpdatePrompt = true;
                            builder.setPositiveButton(R.string.custom_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create(R.layout.dlg_custom_ordersystem_positive).show();
                        }
                    }
                }catch (Exception e){
                    LogOut.showToast(getContext(),R.string.network_bad_error);
                }
            }



            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // Only the base error handling runs, and no dialog is shown.
                super.errorCallBack(jsonObject);

            }
        });
    }

    //初始化UI,根据放开的权限设置控件是否可见和初始化默认值
    private void initUi() {
        // Runs after findViews, so this line replaces whatever visibility findViews gave
        // rlAssignNotice.
        rlAssignNotice.setVisibility(AccountInfoManager.hasAssignNotice() ? View.VISIBLE : View.GONE );
        tv_version.setText(mContext.getResources().getString(R.string.personal_center_version) + UIUtils.getVersionName());
        tv_horseName.setText(AccountInfoManager.getName());
        if (AccountInfoManager.getPhone() != null) {
            tv_phone.setText(AccountInfoManager.getPhone());
            tv_phone.setVisibility(View.INVISIBLE);
        } else {
            tv_phone.setVisibility(View.INVISIBLE);
        }
        int roleType = AccountInfoManager.getHorsemanRole();
        // Role 0 gets the knight icon, and every other role gets the commander icon.
        iv_icon.setImageResource(roleType == 0 ? R.drawable.img_knight_setting : R.drawable.img_knight_commander_setting);
        // Options are built only when the list is missing or empty, each with an id equal to its
        // index in ring_status.
        if (newOrderPickerBean == null || newOrderPickerBean.isEmpty()) {
            newOrderPickerBean = new ArrayList<>();
            String[] ringTitles = mContext.getResources().getStringArray(R.array.ring_status);//获取新订单铃声名称
            for (int i = 0; i < ringTitles.length; i++) {
                newOrderPickerBean.add(new CommonPickerBean(i, ringTitles[i]));
            }
        }

        // Example: a stored 5 with four ring options becomes 0 on the next line, and the label
        // shows the first option.
        newOrderRingTimeSelected = PrefUtils.getInt(mContext, "new_order_ring_time", 0);//新订单铃声选中项
        newOrderRingTimeSelected = newOrderRingTimeSelected >= newOrderPickerBean.size() ? 0 : newOrderRingTimeSelected;//如果修改数据源时，以前保存过得缓存超过新数据源的范围时，默认就取第一项
        // The stored notification index is used directly as an index into
        // notification_ring_status.
        int notificationIndex = PrefUtils.getInt(mContext, "notification_tone_status", 0);
        // Defaults of true here match the defaults the toggle methods read, so an untouched
        // setting shows as open.
        boolean vibratorSwitch = PrefUtils.getBoolean(mContext, "vibrator_open", true);
        boolean assignNoticeSwitch = PrefUtils.getBoolean(mContext, "assign_notice", true);
        tv_ringer_tone_length.setText(newOrderPickerBean.get(newOrderRingTimeSelected).name);//新订单铃声
        tv_notification_tone_length.setText(mContext.getResources().getStringArray(R.array.notification_ring_status)[notificationIndex]);
        iv_vibration_switch.setImageResource(vibratorSwitch ? R.drawable.switch_open : R.drawable.switch_close);
        txt_vibration_status.setText(vibratorSwitch ? R.string.open : R.string.close);
        iv_assign_notice_switch.setImageResource(assignNoticeSwitch ? R.drawable.switch_open : R.drawable.switch_close);

        txtAssignNoticeStatus.setText(assignNoticeSwitch ? R.string.open : R.string.close);
        boolean overtimeOrderSwitch = PrefUtils.getBoolean(mContext, "overtime_order_open", true);
        ivOvertimeOrder.setImageResource(overtimeOrderSwitch ? R.drawable.switch_open : R.drawable.switch_close);
        txtOvertimeOrder.setText(overtimeOrderSwitch ? R.string.open : R.string.close);

        boolean backlogSwitch = PrefUtils.getBoolean(mContext, "backlog_orders_open", true);
        ivBacklogOrders.setImageResource(backlogSwitch ? R.drawable.switch_open : R.drawable.switch_close);
        txtBacklogOrders.setText(backlogSwitch ? R.string.open : R.string.close);

        // Maps the app locale to a picker row: language en gives 2, country TW or HK gives 1, and
        // anything else gives 0. Example: zh_HK yields 1, and the label shows
        // languageBeans.get(1).name.
        Locale languageType = LanguageUtils.getAppLocale(getContext());
        if (TextUtils.equals(languageType.getLanguage(), "en")) {
            languagePosition = 2;
        } else if (TextUtils.equals(languageType.getCountry(), "TW")) {
            languagePosition = 1;
        } else if (TextUtils.equals(languageType.getCountry(), "HK")) {
            languagePosition = 1;
        } else {
            languagePosition = 0;
        }
        // languageBeans must have an entry at languagePosition. With an English locale, that means
        // language_optional needs at least three names.
        tvLanguage.setText(languageBeans.get(languagePosition).name);

    }

}

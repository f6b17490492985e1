package com.bravovio.horseman.framework;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.ExamBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreAndMarketBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.learn.LearnExamActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.LongLocationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 导航主界面
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    public static Context mContext;

    public Handler handler;

    private LoadingProgressDialog loadingDialog;

    /**
     * 核酸报告提示弹窗
     */
    private void hsTips(final int natStatus) {
        // Picks message and button text from the test status: 0 not submitted, 1 and 3 not
        // approved, 102 expired. Any other value gives an empty message and a button that only
        // closes the dialog.
        Spanned des;
        String euploadName = getString(R.string.immediately_upload);
        switch (natStatus) {
            case 0: //未提交
                // Html.fromHtml folds plain newlines into spaces, so they are turned into <br/> to
                // keep the string resource's line breaks.
                des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_hs_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                        mContext.getString(R.string.no_hs_report) + "</font>");
                break;
            case 1:
            case 3: //审核未通过
                des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_verify_nopass_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                        mContext.getString(R.string.no_hs_report2) + "</font>");
                // Only 1 and 3 switch the label to viewing; 102 keeps the upload label.
                euploadName = getString(R.string.immediately_see);
                break;
            case 102: //已过期
                des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_expired_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                        mContext.getString(R.string.hs_expired_upload) + "</font>");
                break;
            default:
                des = Html.fromHtml("");
                break;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(des);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(euploadName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Status 0 opens the upload page; 1, 3 and 102 open the detail page, marked as
                // coming from the personal screen.
                if (natStatus == 0) {
                    Intent noHousehold = new Intent(mContext, UploadNATActivity.class);
                    noHousehold.putExtra("horsemanId", AccountInfoManager.gethId());
                    noHousehold.putExtra("permissionEdt", true);
                    startActivity(noHousehold);
                } else if (natStatus == 1 || natStatus == 3 || natStatus == 102) {
                    Intent passHousehold = new Intent(mContext, NATDetailActivity.class);
                    passHousehold.putExtra("horsemanId", AccountInfoManager.gethId());
                    passHousehold.putExtra("permissionEdt", true);
                    passHousehold.putExtra("fromPersonal", true);
                    startActivity(passHousehold);
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 核酸和疫苗未通过提示弹窗
     * */
    private void hsAndVaccinationTips() {
        Spanned des;
        String euploadName = getString(R.string.immediately_see);
        des = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_pass_hs_vaccination_des).replace("\n", "<br/>") + "</font><br/><br/><font size='12' color='#FF6751'>*" +
                mContext.getString(R.string.no_hs_report2) + "</font>");
        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(des);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(euploadName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The view button switches to the fragment tagged "orderUpdatePwd".
                setCurrentShowFragment("orderUpdatePwd");
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs the safety exam before changing status. An empty or missing exam list, a parse error or
     * a failed request all submit the status change directly, with no store list and store id 0.
     */
    private void getTestExam(final int status, final int canDelivery, final boolean checkOrder) {
        HttpUtil.post(mContext, HttpURL.getSecurityTestExam, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    ResultNewBean<ArrayList<ExamBean>> datas = new Gson().fromJson(jsonObject.toString(), new com.google.gson.reflect.TypeToken<ResultNewBean<ArrayList<ExamBean>>>() {
                    }.getType());
                    if (datas != null && datas.getData() != null && datas.getData().size() > 0) {
                        Intent learnIntent = new Intent(MainNavigationActivity.this, LearnExamActivity.class);
                        learnIntent.putParcelableArrayListExtra("ExamData", datas.getData());
                        // Request code 1000 marks the exam page; the status change follows only on
                        // an OK result.
                        OnActivityForResultUtils.startActivityForResult(MainNavigationActivity.this, 1000, learnIntent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void success(Integer requestCode, Intent intent) {
                                if (requestCode == RESULT_OK) {
                                    //考试成功
                                    postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
                                }
                            }
                        });
                    } else {
                        postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //请求考试题失败
                    postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                //请求考试题失败
                postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
            }
        });
    }

    /**
     * 提交骑手状态
     *
     * @param status      0：上班
     * @param canDelivery 上班时 0：接单中，其他：休息
     */
    private void postChangeHorseStatus(final int status, final int canDelivery, final List<DeliveryStore> storeList, final boolean checkOrder, final int bluetoothMatchStoreId) {
        // The loading dialog is shown only when it exists, is not already up and the activity is
        // not finishing; later steps dismiss it wherever the flow stops.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        if (status == 0) {
            if (canDelivery == 0) {
                //接单中
                AnalysisEventUtil.post("Cheak_on_duty");
            } else {
                //骑手休息
                AnalysisEventUtil.post("Cheak_short_break");
            }
            // 上班时，先确认已定位，再获取当前位置的商户和商圈
            if (LongLocationUtils.getLocationUtils().isStart() && GlobalVariable.lat > 0 && GlobalVariable.lng > 0) {
                getStoreAndMarket(status, canDelivery);
            } else {
                // One-shot listener: it unregisters itself on the first fix so later fixes do not
                // send a second store request.
                LongLocationUtils.getLocationUtils().setLocationListener(new LongLocationUtils.LocationCallback() {
                    @Override
                    public void onLocationCallback() {
                        LongLocationUtils.getLocationUtils().setLocationListener(null);
                        // Drops the message 20 queued below, so it is not delivered after the
                        // location has arrived.
                        handler.removeMessages(20);
                        getStoreAndMarket(status, canDelivery);
                    }
                });
                LongLocationUtils.getLocationUtils().startLocation();
                // Message 20 is queued 5000 ms ahead, paired with the listener above; whichever
                // arrives first is meant to stop the other.
                handler.sendEmptyMessageDelayed(20, 5000);
            }
        } else {
            // 下班
            AnalysisEventUtil.post("Cheak_off_duty");
            // 下班提交
            commutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
        }
    }

    /**
     * 获取商户和商圈
     */
    private void getStoreAndMarket(final int status, final Integer canDelivery) {
        Map<String, Object> dataForm = new HashMap<>();
        dataForm.put("horsemanId", AccountInfoManager.gethId());
        dataForm.put("lat", GlobalVariable.lat);
        dataForm.put("lng", GlobalVariable.lng);

        HttpUtil.post(mContext, HttpURL.getPunchStoreAndArea, JsonUitls.parameters(mContext, dataForm), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    ResultNewBean<StoreAndMarketBean> mData = new Gson().fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<StoreAndMarketBean>>() {
                    }.getType());
                    // Null data, a disabled area switch, or any parse error (a null store list
                    // throws at size()) all end in the plain submission below with no store list.
                    if (mData.getData() != null) {
                        if (mData.getData().isAreaPunchSwitch()) {
                            List<DeliveryStore> storeList = mData.getData().getStoreList();
                            // The choice dialog is skipped only for exactly one store and no
                            // areas.
                            if (storeList.size() == 1 && isEmptyList(mData.getData().getAreaList())) {
                                // 只加入一个商户并且没有商圈
                                DeliveryStore deliveryStore = storeList.get(0);
                                // Bluetooth matching is needed only when the store asks for it and
                                // lists at least one code.
                                if (deliveryStore.onWorkBluetooth == 1 && !isEmptyList(deliveryStore.bluetoothCodes)) {
                                    // 需要绑定蓝牙
                                    searchBT2work(status, canDelivery, storeList, false, deliveryStore.bluetoothCodes);
                                } else {
                                    commutingTask(status, canDelivery, storeList, false, 0);
                                }
                            } else {
                                // 选择商户和商圈
                                selectedDeliveryStoreAndMarket(mData.getData().getStoreList(), mData.getData().getAreaList(), status, canDelivery);
                            }
                            // Every branch above has already taken over the submission, so this
                            // return keeps the fallback below from submitting a second time.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //没有获取到当前位置的商户和商圈，就正常提交
                commutingTask(status, canDelivery, null, false, 0);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                //请求商户和商圈失败，就正常提交
                commutingTask(status, canDelivery, null, false, 0);
            }
        });
    }

    /**
     * Null and empty lists are treated alike.
     */
    private <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 提交上下班
     */
    private void commutingTask(final int status, final Integer canDelivery, List<DeliveryStore> storeList, boolean checkOrder, int bluetoothMatchStoreId) {
        // Checks run only when going on duty with a store list; going off duty or the no-store
        // fallback submits directly.
        if (storeList != null && status == 0) {
            SmileManager.getInstance().checkSmilePlan(mActivity, new SmileManager.CheckCallback() {
                @Override
                public void successCallBack(boolean hasSmileplans) {
                    // Without a plan the loading dialog is closed and nothing is submitted.
                    if (hasSmileplans) {
                        checkRiderInsurance(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void errorCallBack() {
                    //请求失败时继续检查骑手保险
                    checkRiderInsurance(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                }
            });
        } else {
            finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
        }
    }

    /**
     * 检查骑手保险
     */
    private void checkRiderInsurance(final int status, final Integer canDelivery, List<DeliveryStore> storeList, boolean checkOrder, int bluetoothMatchStoreId) {
        // The payment check runs only when both account flags are set; otherwise submission goes
        // straight ahead.
        if (AccountInfoManager.getHasPayInsurance() && AccountInfoManager.getPayInsuranceSwitch()) {
            PayManager.getInstance(MainNavigationActivity.this).checkIsPayInsurance(MainNavigationActivity.this, new PayManager.CheckCallback() {
                @Override
                public void successCallBack(boolean isPurchase) {
                    if (isPurchase) {
                        finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                    } else {
                        Intent toInsurancent = new Intent(mContext, RiderInsuranceActivity.class);
                        // Request code 1997 marks the insurance page; only an OK result goes on to
                        // submission, any other result closes the loading dialog and stops.
                        OnActivityForResultUtils.startActivityForResult(MainNavigationActivity.this, 1997, toInsurancent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void result(Integer requestCode, Intent intent) {
                                if (requestCode == RESULT_OK) {
                                    finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                                } else {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void errorCallBack() {
                    // A failed payment check still lets the submission go ahead.
                    finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
                }
            });
        } else {
            finalCommutingTask(status, canDelivery, storeList, checkOrder, bluetoothMatchStoreId);
        }
    }

}

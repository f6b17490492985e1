/*
 * Base screen for changing the receiver name, phone and address of an order; subclasses supply the
 * layout, the map setup and the camera move. onCreate reads the original order from the intent,
 * builds the form in initUi and only then calls initMap. Picking a new place opens
 * AmapSearchAddressActivity for a result, and updateUi writes the returned POI into
 * mModifyAddressBean. isModify decides whether the save button is enabled, and save merges the
 * form with the original order, posts it, and closes the screen on success.
 */
package com.bravovio.horseman.module.orderDetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ModifyAddressBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;

import org.json.JSONObject;

public abstract class BaseModifyAddressActivity extends BaseActivity {

    /**
     * Intent extra key under which the search screen's result carries the chosen PoiItem.
     */
    public static final String POI_ITEM = "PoiItem";
    /**
     * Intent extra key for the serialized ModifyAddressBean holding the order's current receiver
     * data. It is required, because initUi reads it without a null check.
     */
    public static final String DELIVERY_ORDER_INFO = "deliveryOrderInfo";
    private static final String TAG = "AMapActivity";
    protected Context mContext;
    protected boolean isFirst = true;
    protected TextView mTv_address_new, mTv_address_detail;
    protected View mSave;
    /**
     * orderInfo is the unchanged original from the intent; mModifyAddressBean collects the edits
     * and is what save sends.
     */
    protected ModifyAddressBean mModifyAddressBean, orderInfo;
    protected EditText mEdt_address, mEdt_name, mEdt_phone;
    protected LoadingProgressDialog loadingDialog;
    private TextView mTv_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        setContentView(getLayout());
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // Must be read before initUi, which fills the old-value labels and the center text from
        // it.
        orderInfo = (ModifyAddressBean) getIntent().getSerializableExtra(DELIVERY_ORDER_INFO);
        initUi(savedInstanceState);
        initMap();
    }

    /**
     * Layout resource set as the content view; it must contain every view id looked up in initUi.
     */
    protected abstract int getLayout();

    protected void initUi(Bundle savedInstanceState) {
        mTv_center = findViewById(R.id.tv_center);
        ((TextView) findViewById(R.id.title_tv_name)).setText(getString(R.string.modify_address));
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTv_right = findViewById(R.id.text_orderstatus);
        mTv_right.setText("保存");
        mTv_right.setTextColor(mContext.getResources().getColor(R.color.login_Cursor));
        mSave = findViewById(R.id.title_ll_right);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mTv_address_new = findViewById(R.id.tv_address_new);
        mTv_address_detail = findViewById(R.id.tv_address_detail);
        findViewById(R.id.ll_address_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (AppUtils.isTencentMap()) {
                    intent.setClass(mActivity, AmapSearchAddressActivity.class);
                } else {
                    intent.setClass(mActivity, AmapSearchAddressActivity.class);
                }

                // Request code 1000; only a RESULT_OK reply carrying a non-null POI changes the
                // form.
                OnActivityForResultUtils.startActivityForResult(mActivity, 1000, intent, new SimpleOnActivityForResultCallback() {
                    @Override
                    public void success(Integer resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            PoiItem poiItem = data.getParcelableExtra(POI_ITEM);
                            if (poiItem != null) {
                                isFirst = true;
                                updateUi(poiItem);
                                // The coordinates are read back from the bean after updateUi has
                                // stored them, so this must stay after that call.
                                LatLng latlng = new LatLng(mModifyAddressBean.getReceiverLat(), mModifyAddressBean.getReceiverLng());
                                moveLocation(latlng);
                            }
                        }
                    }
                });

            }
        });
        mEdt_address = findViewById(R.id.edt_address);
        mEdt_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdt_address.setSelected(hasFocus);
            }
        });
        mEdt_name = findViewById(R.id.edt_name);
        mEdt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdt_name.setSelected(hasFocus);
            }
        });
        mEdt_phone = findViewById(R.id.edt_phone);
        mEdt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdt_phone.setSelected(hasFocus);
            }
        });
        // One watcher shared by all three inputs re-evaluates the save button after every edit.
        // Text typed only into the address box does not enable it by itself, because isModify
        // ignores that field.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSave.setEnabled(isModify());
                mSave.setAlpha(isModify() ? 1 : 0.5f);
            }
        };
        mEdt_phone.addTextChangedListener(textWatcher);
        mEdt_name.addTextChangedListener(textWatcher);
        mEdt_address.addTextChangedListener(textWatcher);
        TextView mTv_name_old = findViewById(R.id.tv_name_old);
        TextView mTv_phone_old = findViewById(R.id.tv_phone_old);
        TextView mTv_address_old = findViewById(R.id.tv_address_old);
        mTv_name_old.setText(orderInfo.getReceiverName());
        mTv_phone_old.setText(orderInfo.getReceiverPhone());
        mTv_address_old.setText(orderInfo.getReceiverAddress());
        // Runs after the watchers are attached, so the clearing it does passes through the watcher
        // and sets the initial save button state.
        resetUi();
    }

    protected abstract void initMap();

    /**
     * Blank province, city, district or title become empty strings so none of them prints as null.
     * The stored address is the four parts joined without separators: province P, city C, district
     * D and title T give PCDT, while the detail line shows D-snippet. The save button is refreshed
     * because the new coordinates can make isModify true.
     */
    protected void updateUi(PoiItem poiItem) {
        String mStrProvince = poiItem.getProvinceName();
        String mStrCity = poiItem.getCityName();
        String mStrDCity = poiItem.getAdName();
        String mStrFinal = poiItem.getTitle();
        if (StringUtils.isBlank(mStrProvince)) {
            mStrProvince = "";
        }

        if (StringUtils.isBlank(mStrCity)) {
            mStrCity = "";
        }

        if (StringUtils.isBlank(mStrDCity)) {
            mStrDCity = "";
        }

        if (StringUtils.isBlank(mStrFinal)) {
            mStrFinal = "";
        }

        mTv_address_new.setText(mStrFinal);
        mTv_address_detail.setVisibility(View.VISIBLE);
        mTv_address_detail.setText(mStrDCity + "-" + (poiItem.getSnippet() == null ? "" : poiItem.getSnippet()));
        mModifyAddressBean.setReceiverLat(poiItem.getLatLonPoint().getLatitude());
        mModifyAddressBean.setReceiverLng(poiItem.getLatLonPoint().getLongitude());
        mModifyAddressBean.setReceiverAddress(mStrProvince + mStrCity + mStrDCity + mStrFinal);
        mTv_center.setText(mStrDCity + (poiItem.getSnippet() == null ? "" : poiItem.getSnippet()));
        mSave.setEnabled(isModify());
        mSave.setAlpha(isModify() ? 1 : 0.5f);
    }

    /**
     * Blank name or phone fall back to the original order's values. Only when both stored
     * coordinates are positive, meaning a place was picked, is the address-box text appended to
     * the picked address. Otherwise the original address and coordinates are sent.
     */
    private void save() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        mModifyAddressBean.setOrderId(orderInfo.getOrderId());
        if (StringUtils.isBlank(mEdt_name.getText().toString())) {
            mModifyAddressBean.setReceiverName(orderInfo.getReceiverName());
        } else {
            mModifyAddressBean.setReceiverName(mEdt_name.getText().toString());
        }

        if (StringUtils.isBlank(mEdt_phone.getText().toString())) {
            mModifyAddressBean.setReceiverPhone(orderInfo.getReceiverPhone());
        } else {
            mModifyAddressBean.setReceiverPhone(mEdt_phone.getText().toString());
        }

        // Snapshot of the picked values before the append below. The error callback restores them
        // so a retry appends the box text once, not twice: picked XY plus box text 3F sends XY3F
        // on every attempt rather than XY3F3F on the second.
        final String pickedAddress = mModifyAddressBean.getReceiverAddress();
        final double pickedLat = mModifyAddressBean.getReceiverLat();
        final double pickedLng = mModifyAddressBean.getReceiverLng();
        if (mModifyAddressBean.getReceiverLat() > 0 && mModifyAddressBean.getReceiverLng() > 0) {
            mModifyAddressBean.setReceiverAddress(mModifyAddressBean.getReceiverAddress() + mEdt_address.getText().toString());
        } else {
            mModifyAddressBean.setReceiverAddress(orderInfo.getReceiverAddress());
            mModifyAddressBean.setReceiverLat(orderInfo.getReceiverLat());
            mModifyAddressBean.setReceiverLng(orderInfo.getReceiverLng());
        }
        HttpUtil.post(mContext, HttpURL.UPDATE_ORDER_INFO, JsonUitls.parameters(mContext, mModifyAddressBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(mActivity, mActivity.getString(R.string.network_finish));
                finish();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                // The super implementation runs first. Afterwards the bean returns to its pre-save
                // state and the screen stays open for another attempt.
                super.errorCallBack(object);
                mModifyAddressBean.setReceiverAddress(pickedAddress);
                mModifyAddressBean.setReceiverLat(pickedLat);
                mModifyAddressBean.setReceiverLng(pickedLng);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates the fresh bean before clearing the address box, because that setText fires the text
     * watcher, whose isModify call reads the bean.
     */
    protected void resetUi() {
        mModifyAddressBean = new ModifyAddressBean();
        mEdt_address.setText("");
        mTv_address_new.setText(getString(R.string.select_address));
        mTv_address_detail.setVisibility(View.GONE);
        mTv_center.setText(orderInfo.getReceiverAddress());
    }

    /**
     * True when the phone or name box holds non-blank text, or when both picked coordinates are
     * positive. A zero or negative latitude or longitude counts as no place picked.
     */
    protected boolean isModify() {
        return !StringUtils.isBlank(mEdt_phone.getText().toString())
                || (mModifyAddressBean.getReceiverLat() > 0 && mModifyAddressBean.getReceiverLng() > 0) || !StringUtils.isBlank(mEdt_name.getText().toString());
    }

    /**
     * Called with the coordinates of a newly picked POI so the subclass can move its map there.
     */
    protected abstract void moveLocation(LatLng latlng);
}

/*
 * Shows one store's authorization state for three delivery platforms and starts the flow for each.
 * onCreate reads the store passed under AUTH_STORE, then findViews builds one row per platform
 * key, in the order mtdp, ele, eb, each taking its status from the store's own platform list. The
 * adapter styles each row from the item's success and in-progress flags and wires its button to
 * postRequest. postRequest asks the server for an authorization address and opens whichever one
 * comes back in WebActivity.
 */
package com.bravovio.horseman.module.platform;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.AuthPlatform;
import com.bravovio.horseman.bean.AuthStore;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.module.web.WebActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoreAuthActivity extends BaseActivity {
    private Context mContext;
    /**
     * Intent key for the Serializable AuthStore; PlatFormAuthFragment puts the tapped store under
     * it.
     */
    public static final String AUTH_STORE = "auth_store";//传入门店信息

    private AuthStore mAuthStore;
    private BaseQuickAdapter<AuthPlatform, BaseViewHolder> mAdapter;
    /**
     * Holds the three rows built in findViews; the adapter renders this list directly.
     */
    private List<AuthPlatform> mAuthPlatformList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        //设置横竖屏方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕一直亮着
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_store_auth);
        mContext = this;
        // Must be read before findViews, which uses the store for the header and for every
        // platform status.
        mAuthStore = (AuthStore) getIntent().getSerializableExtra(AUTH_STORE);
        findViews();
        initListener();
    }

    private void findViews() {
        TextView tv_store_name = findViewById(R.id.tv_store_name);
        TextView tv_candao_storeId = findViewById(R.id.candao_storeId);
        RecyclerView rcv = findViewById(R.id.auth_rcv);
        // Without a store the name and external id labels keep their layout defaults.
        if (mAuthStore != null) {
            tv_store_name.setText(mAuthStore.getStoreName());
            tv_candao_storeId.setText(mAuthStore.getExtStoreId());
        }
        rcv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rcv.setHasFixedSize(true);
        //列表

        AuthPlatform mAuthPlatformMt = new AuthPlatform("mtdp", getPlatformStatus("mtdp"));
        // Each row's status is the store's own value for that key, or -1 when the store has no
        // entry for it.
        AuthPlatform mAuthPlatformEle = new AuthPlatform("ele", getPlatformStatus("ele"));
        AuthPlatform mAuthPlatformEb = new AuthPlatform("eb", getPlatformStatus("eb"));

        // The order added here is the display order: mtdp first, then ele, then eb.
        mAuthPlatformList.add(mAuthPlatformMt);
        mAuthPlatformList.add(mAuthPlatformEle);
        mAuthPlatformList.add(mAuthPlatformEb);

        // convert runs for each row as it is bound or rebound, and styles it only from the item
        // and this activity's resources.
        mAdapter = new BaseQuickAdapter<AuthPlatform, BaseViewHolder>(R.layout.item_auth_platform_list, mAuthPlatformList) {
            @Override
            protected void convert(BaseViewHolder helper, final AuthPlatform item) {
                TextView auth_status_name = helper.getView(R.id.tv_status_name);
                TextView auth_platform_name = helper.getView(R.id.tv_channel_name);
                ImageView auth_status = helper.getView(R.id.auth_status);
                ImageView iv_statu = helper.getView(R.id.iv_status);
                ImageView auth_platform = helper.getView(R.id.auth_platform);
                LinearLayout ll_bnt = helper.getView(R.id.ll_bnt);

                //已授权成功
                auth_status.setVisibility(item.isAuthSuccess() ? View.VISIBLE : View.GONE);
                // Background, alpha and icon are reset on every bind because recycled views keep
                // the styling of the row they showed before; without this, the dashed, half-faded
                // look of an unauthorized row could carry over to an authorized one.
                helper.itemView.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_white_8_bg));
                // Unknown platform keys fall back to this icon and keep whatever name text the
                // view had.
                int res = R.drawable.icon_mt;
                switch (item.getAuthPlatform()) {
                    case "eb":
                        res = R.drawable.icon_eb;
                        auth_platform_name.setText("饿百零售");
                        break;
                    case "ele":
                        res = R.drawable.icon_ele;
                        auth_platform_name.setText("饿了么");
                        break;
                    case "mtdp":
                        auth_platform_name.setText("美团");
                        break;
                    default:
                        break;
                }
                // Glide loads the chosen drawable resource into the icon view.
                Glide.with(mContext).load(res).into(auth_platform);
                auth_platform.setAlpha(1f);
                auth_platform_name.setAlpha(1f);
                auth_status_name.setText(item.getStatusName());
                // Authorized rows keep the button enabled for all three known keys, so postRequest
                // can send operateType 2 for them; only an unknown key gets a disabled, half-faded
                // button.
                if (item.isAuthSuccess()) {
                    if ("mtdp".equals(item.getAuthPlatform()) || "eb".equals(item.getAuthPlatform())) {
                        ll_bnt.setEnabled(true);
                        ll_bnt.setAlpha(1f);
                    } else if ("ele".equals(item.getAuthPlatform())) {
                        ll_bnt.setEnabled(true);
                        ll_bnt.setAlpha(1f);
                    } else {
                        ll_bnt.setEnabled(false);
                        ll_bnt.setAlpha(0.5f);
                    }
                    ll_bnt.setBackground(getResources().getDrawable(R.drawable.shape_gay_4_bg));
                    auth_status_name.setTextColor(Color.parseColor("#1A1A1A"));
                    iv_statu.setColorFilter(Color.parseColor("#1A1A1A"));
                } else {
                    // In-progress rows get a disabled, half-faded button, so taps do nothing until
                    // the status changes.
                    if (item.isAuthIng()) {
                        //被禁用
                        ll_bnt.setEnabled(false);
                        ll_bnt.setAlpha(0.5f);
                        ll_bnt.setBackground(getResources().getDrawable(R.drawable.shape_blue_4_bg));
                        auth_status_name.setTextColor(getResources().getColor(R.color.white));
                        iv_statu.setColorFilter(getResources().getColor(R.color.white));
                    } else {
                        auth_platform.setAlpha(0.5f);
                        auth_platform_name.setAlpha(0.5f);
                        helper.itemView.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_dash_8_bg));
                        ll_bnt.setEnabled(true);
                        ll_bnt.setAlpha(1f);
                        ll_bnt.setBackground(getResources().getDrawable(R.drawable.shape_blue_4_bg));
                        iv_statu.setColorFilter(getResources().getColor(R.color.white));
                        auth_status_name.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                ll_bnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an authorized ele row asks for confirmation before sending; every
                        // other case sends the request at once.
                        if ("ele".equals(item.getAuthPlatform())) {
                            if (item.isAuthSuccess()) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(StoreAuthActivity.this);
                                builder.setTitle(mContext.getString(R.string.unbind_title));
                                builder.setMessage(mContext.getString(R.string.unbind_des));
                                builder.setPositiveButton(mContext.getString(R.string.authorization),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                postRequest(item);
                                            }
                                        });

                                builder.setNegativeButton(mContext.getString(R.string.custom_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                CustomDialog mDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                                // Not cancelable, so the dialog closes only through its two
                                // buttons.
                                mDialog.setCancelable(false);
                                mDialog.show();
                            } else {
                                postRequest(item);
                            }
                        } else {
                            postRequest(item);
                        }
                    }
                });
            }
        };
        rcv.setAdapter(mAdapter);
    }

    /**
     * 获取相关授权平台的授权状态
     */
    private int getPlatformStatus(String platform) {
        // Returns the status of the first entry whose key matches; -1 stands for both a missing
        // list and a missing key, so callers can't tell them apart. For example, a store listing
        // only ele gives -1 for mtdp and for eb.
        List<AuthPlatform> authPlatforms = mAuthStore.getAuthPlatformList();
        if (authPlatforms == null) {
            return -1;
        }
        for (AuthPlatform mAuthPlatform : authPlatforms) {
            if (platform.equals(mAuthPlatform.getAuthPlatform())) {
                return mAuthPlatform.getAuthStatus();
            }
        }
        return -1;
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the system back key.
                onBackPressed();
            }
        });
    }

    private void postRequest(final AuthPlatform auth) {
        Map<String, Object> params = new HashMap<>();
        // operateType is 2 for an already authorized platform and 1 otherwise, chosen from the
        // same flag that styles the row.
        params.put("storeId", mAuthStore.getStoreId());
        params.put("authPlatform", auth.getAuthPlatform());
        params.put("operateType", auth.isAuthSuccess() ? 2 : 1);

        HttpUtil.post(mContext, HttpURL.getStoreAuthAddress, JsonUitls.parameters(mContext, params),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        try {
                            ResultNewBean<Map<String, String>> bean = new Gson().fromJson(response.toString(),
                                    new TypeToken<ResultNewBean<Map<String, String>>>() {
                                    }.getType());
                            // A missing data object throws inside the try and shows the same
                            // failure toast.
                            Map<String, String> dataMap = bean.getData();
                            // authUrl takes priority over mapUrl; the second is opened only when
                            // the first is blank. For example, a blank authUrl with a set mapUrl
                            // opens mapUrl, and both blank shows the failure toast.
                            String storeAuthULR = dataMap.get("authUrl");
                            String mobileAuthULR = dataMap.get("mapUrl");
                            if (StringUtils.isBlank(storeAuthULR) && StringUtils.isBlank(mobileAuthULR)) {
                                LogOut.showToast(mContext, "获取授权连接失败");
                            } else if (!StringUtils.isBlank(storeAuthULR)) {
                                //授权链接不为空
                                Intent mIntent = new Intent(mContext, WebActivity.class);
                                // The chosen address is passed under the "web_url" extra.
                                mIntent.putExtra("web_url", storeAuthULR);
                                mContext.startActivity(mIntent);
                            } else if (!StringUtils.isBlank(mobileAuthULR)) {
                                Intent mIntent = new Intent(mContext, WebActivity.class);
                                mIntent.putExtra("web_url", mobileAuthULR);
                                mContext.startActivity(mIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogOut.showToast(mContext, "获取授权连接失败");
                        }

                    }


                    @Override
                    public void errorCallBack(JSONObject response) {
                        // Failure handling is left to ResultCallback's default behaviour; no toast
                        // is shown here.
                        super.errorCallBack(response);
                    }
                });
    }
}

/*
 * Shows one smile-plan record handed over in the launching Intent: a status label with icon, an
 * optional reason line, and two three-column image grids for dress and equipment photos. Each
 * grid's adapter is built over one of the two URL lists. The lists are filled from the record or,
 * when both are empty, from a server request whose reply is appended before both adapters are
 * refreshed. For a rejected record (status 5) a resubmit bar opens FaceStartActivity for a result,
 * and RESULT_OK from it is passed back to this screen's caller before it closes.
 */
package com.bravovio.horseman.module.smileplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.SmilePlanBean;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.module.common.PreImageViewActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.view.roundedimageview.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微笑计划-详情
 */

public class SmilePlanDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a Serializable SmilePlanBean; if it is
     * absent, onCreate finishes the screen before any view is set up.
     */
    public static final String SMILE_PLAN_DATA = "SmilePlanBean";
    private Context mContext;

    private RecyclerView mDressingView;
    private RecyclerView mEquipmentView;
    private BaseQuickAdapter<String, BaseViewHolder> mMDressingAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> mMEquipmentAdapter;

    private SmilePlanBean mSmilePlanBean;

    /**
     * Both lists are given to the adapters in initView as their data, so new URLs are added to
     * these same lists and the adapters notified; the lists are never replaced.
     */
    private final List<String> dressingOssUrl = new ArrayList<>();// 微笑系列着装图片url
    private final List<String> equipmentOssUrl = new ArrayList<>();//  微笑系列设备图片url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this line
        // must stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_smile_detail);

        mContext = this;
        // The early return matters: initView and initListener both read mSmilePlanBean and would
        // fail on null.
        mSmilePlanBean = (SmilePlanBean) getIntent().getSerializableExtra(SMILE_PLAN_DATA);
        if (mSmilePlanBean == null) {
            finish();
            return;
        }
        // Only non-empty lists are copied; a null list from the record leaves the field empty
        // rather than null.
        List<String> dressImageList = mSmilePlanBean.getDressImageList();
        if (dressImageList != null && dressImageList.size() > 0) {
            dressingOssUrl.addAll(dressImageList);
        }
        List<String> equipmentImageList = mSmilePlanBean.getEquipmentImageList();
        if (equipmentImageList != null && equipmentImageList.size() > 0) {
            equipmentOssUrl.addAll(equipmentImageList);
        }
        // The adapters are created after the lists are filled, so images that came with the record
        // show without a notify call.
        initView();
        initListener();
        // The server is asked only when neither list got images; if just one of them has images,
        // the other stays empty and nothing is fetched.
        if (dressingOssUrl.size() == 0 && equipmentOssUrl.size() == 0) {
            getImageFormNet();
        }

    }


    /**
     * Sets up the title bar, turns the record's status code into label text, colour and icon,
     * builds both image grids, and shows the resubmit bar only for status 5.
     */
    private void initView() {
        TextView mTitle = findViewById(R.id.title_tv_name);
        mTitle.setText("微笑计划");

        TextView tv_help = findViewById(R.id.text_orderstatus);
        tv_help.setText("规则说明");
        tv_help.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));

        findViewById(R.id.title_ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SmilePlanRuleActivity.class));
            }
        });

        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvStatus = findViewById(R.id.tv_status);
        TextView tvReason = findViewById(R.id.tv_reason);
        tvStatus.setVisibility(View.VISIBLE);
        tvReason.setVisibility(View.GONE);
        // Status 0 or 1 hides the label with INVISIBLE, which keeps its space. 2 means pending
        // review, 3 passed, 4 not passed, 5 rejected, 6 expired. Any other value leaves the label
        // visible with whatever text the layout gives it. The reason line appears only for 4 and
        // 5.
        int smilePlanStatus = mSmilePlanBean.getSmilePlanStatus();
        String reason = mSmilePlanBean.getReason();
        if (smilePlanStatus == 0 || smilePlanStatus == 1) {
            tvStatus.setVisibility(View.INVISIBLE);
        } else if (smilePlanStatus == 2) {
            tvStatus.setText("待审核");
            tvStatus.setTextColor(getResources().getColor(R.color.color_FFA200));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_smile_wait);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first. Here they are a 16dp square converted to pixels.
            drawable.setBounds(0, 0, AppUtils.dip2px(16), AppUtils.dip2px(16));
            tvStatus.setCompoundDrawables(drawable, null, null, null);
        } else if (smilePlanStatus == 3) {
            tvStatus.setText("审核通过");
            tvStatus.setTextColor(getResources().getColor(R.color.color_07CC89));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_smile_pass);
            drawable.setBounds(0, 0, AppUtils.dip2px(16), AppUtils.dip2px(16));
            tvStatus.setCompoundDrawables(drawable, null, null, null);
        } else if (smilePlanStatus == 4) {
            tvStatus.setText("审核未通过");
            tvStatus.setTextColor(getResources().getColor(R.color.color_FF6850));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_smile_no_pass);
            drawable.setBounds(0, 0, AppUtils.dip2px(16), AppUtils.dip2px(16));
            tvStatus.setCompoundDrawables(drawable, null, null, null);
            tvReason.setVisibility(View.VISIBLE);
            // A blank reason prints a dash instead, so a reason of "  " shows as "原因：-".
            tvReason.setText("原因：" + (StringUtils.isBlank(reason) ? "-" : reason));
        } else if (smilePlanStatus == 5) {
            tvStatus.setText("已驳回");
            tvStatus.setTextColor(getResources().getColor(R.color.color_FF6850));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_smile_no_pass);
            drawable.setBounds(0, 0, AppUtils.dip2px(16), AppUtils.dip2px(16));
            tvStatus.setCompoundDrawables(drawable, null, null, null);
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText("原因：" + (StringUtils.isBlank(reason) ? "-" : reason));
        } else if (smilePlanStatus == 6) {
            tvStatus.setText("已失效");
            tvStatus.setTextColor(getResources().getColor(R.color.color_FF6850));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_smile_no_pass);
            drawable.setBounds(0, 0, AppUtils.dip2px(16), AppUtils.dip2px(16));
            tvStatus.setCompoundDrawables(drawable, null, null, null);
        }

        mDressingView = findViewById(R.id.dressing_container);
        // Three images per row, so seven dress photos fill three rows, with one image in the last
        // row.
        mDressingView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // convert runs for each visible URL. It loads that URL into the rounded image, and a tap
        // opens PreImageViewActivity with the same URL under "image_url".
        mMDressingAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_smile_image, dressingOssUrl) {
            @Override
            protected void convert(BaseViewHolder helper, final String path) {
                RoundedImageView iv_sign = helper.getView(R.id.item_iv_image);
                Glide
                        .with(mActivity)
                        .load(path)
                        .into(iv_sign);
                iv_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PreImageViewActivity.class);
                        intent.putExtra("image_url", path);
                        mActivity.startActivity(intent);
                    }
                });
            }
        };
        mDressingView.setAdapter(mMDressingAdapter);
        mEquipmentView = findViewById(R.id.equipment_container);
        mEquipmentView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Same item layout and preview behaviour as the dress grid, but backed by the equipment
        // URL list.
        mMEquipmentAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_smile_image, equipmentOssUrl) {
            @Override
            protected void convert(BaseViewHolder helper, final String path) {
                RoundedImageView iv_sign = helper.getView(R.id.item_iv_image);
                Glide
                        .with(mActivity)
                        .load(path)
                        .into(iv_sign);
                iv_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PreImageViewActivity.class);
                        intent.putExtra("image_url", path);
                        mActivity.startActivity(intent);
                    }
                });
            }
        };
        mEquipmentView.setAdapter(mMEquipmentAdapter);
        // The resubmit bar shows only for status 5, the one status that gets both a reason and a
        // way to submit again.
        findViewById(R.id.ll_commit).setVisibility(smilePlanStatus == 5 ? View.VISIBLE:View.GONE);
    }

    /**
     * Wires the resubmit button. The result callback runs only when FaceStartActivity returns to
     * this screen.
     */
    private void initListener() {
        findViewById(R.id.but_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新开始
                Intent intent = new Intent(mContext, FaceStartActivity.class);
                // The plan id goes along so that the next screen submits again for this same
                // record. Request code 1995 identifies the call to OnActivityForResultUtils.
                intent.putExtra("smilePlanId", mSmilePlanBean.getId());
                OnActivityForResultUtils.startActivityForResult(mActivity, 1995,
                        intent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void result(Integer resultCode, Intent data) {
                                // Only when the result code equals RESULT_OK does this screen
                                // pass RESULT_OK on to its own caller and close.
                                if (resultCode == Activity.RESULT_OK) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        });
            }
        });
    }
    /**
     * Posts the plan id, parses the reply as ResultNewBean<SmilePlanBean>, appends any equipment
     * and dress URLs to the lists, then refreshes both grids. Any exception from parsing or from a
     * missing data object is caught and printed, and the grids stay empty.
     */
    private void getImageFormNet() {
        Map<String, Object> map = new HashMap<>();
        map.put("smilePlanId", mSmilePlanBean.getId());
        HttpUtil.post(getApplicationContext(),
                HttpURL.GET_SMILE_PLAN_IMAGES,
                JsonUitls.parameters(getApplicationContext(), map), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            ResultNewBean<SmilePlanBean> bean = new Gson().fromJson(result.toString(),
                                    new TypeToken<ResultNewBean<SmilePlanBean>>() {
                                    }.getType());
                            if (bean.getData().getEquipmentImageList() != null && bean.getData().getEquipmentImageList().size() > 0) {
                                equipmentOssUrl.addAll(bean.getData().getEquipmentImageList());
                            }
                            if (bean.getData().getDressImageList() != null && bean.getData().getDressImageList().size() > 0) {
                                dressingOssUrl.addAll(bean.getData().getDressImageList());
                            }
                            // Both adapters are notified because either list may have grown from
                            // the reply.
                            mMDressingAdapter.notifyDataSetChanged();
                            mMEquipmentAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        // The error goes to the base callback only; nothing here changes the
                        // grids.
                        super.errorCallBack(result);
                    }
                });
    }
}

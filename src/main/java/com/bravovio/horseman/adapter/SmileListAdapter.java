/*
 * Shows smile-plan records as cards whose text, icon, background and buttons depend on the status
 * code. Each bind first resets the shared views to defaults, because rows are recycled: review
 * time hidden, reload button hidden, status icon shown, white background. The switch then
 * overrides those defaults per status. The reload button runs the upload check for statuses 0 and
 * 1 and opens the detail screen for other statuses. Tapping the card opens the detail screen only
 * for statuses 2 to 5.
 */
package com.bravovio.horseman.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.SmilePlanBean;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.smileplan.SmilePlanDetailActivity;
import com.bravovio.horseman.util.DateFormatUtil;

import java.util.List;

public class SmileListAdapter extends BaseQuickAdapter<SmilePlanBean, BaseViewHolder> {
    public SmileListAdapter(List<SmilePlanBean> list) {
        super(R.layout.item_smile_plan, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmilePlanBean item) {

        helper.setText(R.id.tv_time, "执行时间 " + DateFormatUtil.stampToDate2(item.getExeSmilePlanTime()));

        TextView tvViewTime = helper.getView(R.id.tv_view_time);
        // 0、1待上传 2审核中 3通过 4未通过 5被驳回待再次上传 6上传超时
        int status = item.getSmilePlanStatus();

        // Hidden by default; only statuses 3, 4 and 5 show the review time.
        tvViewTime.setVisibility(View.GONE);

        // Only a positive audit timestamp is formatted and written into the view.
        if (item.getAuditSmilePlanTime() > 0)
            tvViewTime.setText("审核时间 " + DateFormatUtil.stampToDate2(item.getAuditSmilePlanTime()));

        FrameLayout flItem = helper.getView(R.id.fl_item);
        ImageView ivStatus = helper.getView(R.id.iv_status);
        TextView tvReload = helper.getView(R.id.tv_reload);

        tvReload.setVisibility(View.GONE);
        ivStatus.setVisibility(View.VISIBLE);
        flItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_8_bg));

        // Codes outside 0 to 6 match no case, so the card keeps the defaults set above and
        // tv_reason is not written.
        switch (status) {
            case 0:
            case 1:
                long expireSeconds = AccountInfoManager.getSmilePlanExpireSeconds();
                long contentSecond;
                // A pending plan expires a set time after execution: the configured seconds, or 40
                // minutes (2400 s) when the setting is zero or negative. With the default,
                // execution time t ms gives an expiry of t + 2,400,000 ms.
                if(expireSeconds <= 0){
                    contentSecond = 40 * 60L;
                } else {
                    contentSecond = expireSeconds;
                }

                // The seconds are multiplied by 1000 to add them to the millisecond timestamp, and
                // the result is shown as hours, minutes and seconds before the expiry text.
                String dateStr = DateFormatUtil.stampToHhMmSs(item.getExeSmilePlanTime() + contentSecond * 1000) + "过期，请尽快上传";
                helper.setText(R.id.tv_reason, dateStr);

                flItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_smile_8_bg));
                tvReload.setVisibility(View.VISIBLE);
                tvReload.setText("立即上传");
                ivStatus.setVisibility(View.GONE);
                break;
            case 2:
                helper.setText(R.id.tv_reason, "审核中");
                ivStatus.setImageResource(R.drawable.icon_wait_verify);
                break;
            case 3:
                helper.setText(R.id.tv_reason, "已通过");
                tvViewTime.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.icon_pass);
                break;
            case 4:
                helper.setText(R.id.tv_reason, "未通过 " + item.getReason());
                tvViewTime.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.icon_not_pass);
                break;
            case 5:
                helper.setText(R.id.tv_reason, "已驳回 " + item.getReason());
                tvViewTime.setVisibility(View.VISIBLE);
                tvReload.setVisibility(View.VISIBLE);
                tvReload.setText("重新上传");
                ivStatus.setImageResource(R.drawable.icon_reject);
                break;
            // A timed-out plan keeps the reload button hidden and gets no review time.
            case 6:
                helper.setText(R.id.tv_reason, "你未在规定时间内上传");
                ivStatus.setImageResource(R.drawable.icon_expire);
                break;
        }

        // The status is copied into a final local so the anonymous listeners below can read it.
        final int s = status;
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button is visible only for statuses 0, 1 and 5. The first two go
                // through SmileManager's upload check, and 5 opens the detail screen.
                if (s == 0 || s == 1) {
                    SmileManager.getInstance().checkSmilePlanFromList(mContext, item);
                } else {// 去详情页
                    Intent intent = new Intent(mContext, SmilePlanDetailActivity.class);
                    // The bean is passed under the key "SmilePlanBean", which the detail screen
                    // has to read with the same key.
                    intent.putExtra("SmilePlanBean", item);
                    mContext.startActivity(intent);
                }
            }
        });

        flItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 0, 1 and 6, and unknown codes, ignore a tap on the card.
                if (s == 2 || s == 3 || s == 4 || s == 5) {
                    Intent intent = new Intent(mContext, SmilePlanDetailActivity.class);
                    intent.putExtra("SmilePlanBean", item);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}

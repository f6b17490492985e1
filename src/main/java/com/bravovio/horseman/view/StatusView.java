/*
 * Shows a status icon next to a colored label, both chosen from an integer code. Construction
 * inflates the layout into the view and looks up both children, so setStatus can be called any
 * time after the constructor.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.horseman.R;

public class StatusView extends FrameLayout {

    private ImageView mIv_status;
    private TextView mStatus_name;

    public StatusView(Context context) {
        super(context);
        init();
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with this as the root, attaching the image and the label as children; every
     * constructor runs it.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_status, this);
        mIv_status = (ImageView) findViewById(R.id.iv_status);
        mStatus_name = (TextView) findViewById(R.id.status_name);
    }

    /**
     * Codes 0 through 5 each pick an icon, a text and a color. Codes 2 and 5 share the error icon
     * and color, and codes 1 and 4 share a color.
     */
    public void setStatus(int status) {
        switch (status) {
            // This branch catches any code outside 0 to 5 even though it is written first. It
            // clears the icon and the text but leaves the previous text color in place.
            default:
                mIv_status.setImageDrawable(null);
                mStatus_name.setText("");
                break;
            case 0:
                mIv_status.setImageResource(R.drawable.icon_no_upload);
                mStatus_name.setText(R.string.not_uploaded);
                mStatus_name.setTextColor(getResources().getColor(R.color.color_A6A6A6));
                break;
            case 1:
                mIv_status.setImageResource(R.drawable.icon_wait_view);
                mStatus_name.setText(R.string.pending_review);
                mStatus_name.setTextColor(getResources().getColor(R.color.color_FFA200));
                break;
            case 2:
                mIv_status.setImageResource(R.drawable.icon_error_view);
                mStatus_name.setText(R.string.fail);
                mStatus_name.setTextColor(getResources().getColor(R.color.color_FF6850));
                break;
            case 3:
                mIv_status.setImageResource(R.drawable.icon_pass_view);
                mStatus_name.setText(R.string.approve);
                mStatus_name.setTextColor(getResources().getColor(R.color.color_07CC89));
                break;
            case 4:
                mIv_status.setImageResource(R.drawable.icon_warn);
                mStatus_name.setText(R.string.expiring_soon);
                mStatus_name.setTextColor(getResources().getColor(R.color.color_FFA200));
                break;
            case 5:
                mIv_status.setImageResource(R.drawable.icon_error_view);
                mStatus_name.setText(R.string.expired);
                mStatus_name.setTextColor(getResources().getColor(R.color.color_FF6850));
                break;
        }
    }
}

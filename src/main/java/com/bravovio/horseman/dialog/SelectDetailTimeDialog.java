/*
 * Builds a bottom-style hour/minute picker from two wheel widgets inside a plain Dialog it owns.
 * Wheel change listeners turn each wheel position into a value through hourArry and minuteArry and
 * store it in mHour and mMinute. Tapping OK reports those two values to the
 * OnSelectedDetailTimeListener and closes the dialog. The constructor runs initView, initDialog
 * and loadData in that order because each step uses what the previous one created. showDialog
 * reloads the wheels before each show.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.horseman.util.MathUtils;
import com.bravovio.horseman.util.WindowManagerUtil;
import com.bravovio.horseman.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.horseman.view.wheelWidget.WheelView;

public class SelectDetailTimeDialog {
    public OnSelectedDetailTimeListener selectedDetailTimeListener;

    private WheelView wheel_hour;
    private WheelView wheel_minute;
    private TextView tv_ok;


    /**
     * Last hour chosen by scrolling. It starts at 0 and changes only when the hour wheel fires a
     * change.
     */
    private int mHour;
    private int mMinute;

    /**
     * Lookup tables from wheel position to value. The listeners index them with newValue, so each
     * must be at least as long as its wheel.
     */
    private int[] hourArry;
    private int[] minuteArry;


    public Context mContext;

    private Dialog dialog;
    public View view;

    public interface OnSelectedDetailTimeListener {
        void selectedDetailTime(int hour, int minute);
    }

    /**
     * Must be called before OK is tapped, since the click handler invokes the listener without a
     * null check.
     */
    public void setOnSelectedDateListener(OnSelectedDetailTimeListener selectedDetailTimeListener) {
        this.selectedDetailTimeListener = selectedDetailTimeListener;
    }

    public SelectDetailTimeDialog(Context context) {
        mContext = context;
        initView();
        initDialog();
        loadData();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dlg_selelctdetailtime, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        wheel_hour = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_minute = (WheelView) view.findViewById(R.id.wheel_minute);

    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;//新位置X坐标
        // The vertical offset is set to the screen height reported by WindowManagerUtil, with full
        // width and content height.
        lp.y = WindowManagerUtil.getScreenHeight(mContext);//新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The hour wheel shows 24 items, 0 to 23, zero-padded, so 7 appears as 07.
        wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23, "%02d"));
        hourArry = MathUtils.MaxAndMin(0, 24);
        // Rewinding to position 0 on every load means each show starts the wheel at its first
        // item.
        wheel_hour.setCurrentItem(0);

        // The minute wheel has four positions, 0 to 3, mapped below to quarter hours: position 2
        // gives minuteArry[2], which is 30 minutes.
        wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 0, 3, 1));
        minuteArry=new int[]{0, 15, 30,45};
        wheel_minute.setCurrentItem(0);

        // 添加滚动监听
        wheel_hour.addChangingListener(hourListener);
        wheel_minute.addChangingListener(minuteListener);
        initListener();
    }

    /**
     * 小时滚动监听
     */
    OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheelView, int oldValue, int newValue) {
            // newValue is the wheel position, so position 9 yields hourArry[9].
            mHour = hourArry[newValue];
        }
    };

    /**
     * 分钟滚动监听
     */
    OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheelView, int oldValue, int newValue) {
            mMinute = minuteArry[newValue];
        }
    };


    /**
     * 初始化监听
     */
    private void initListener() {

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SelectTimeDiaglog", "initListener()=" + mHour + mMinute);
                selectedDetailTimeListener.selectedDetailTime(mHour, mMinute);
                closeDialog();

            }
        });
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Re-runs loadData so both wheels are reset to their first item each time the dialog
        // appears.
        loadData();
        dialog.show();
    }

    /**
     * 判断当前菜单是否显示
     */
    public boolean isShow() {
        return dialog.isShowing();
    }

    /**
     * 关闭当前的菜单
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

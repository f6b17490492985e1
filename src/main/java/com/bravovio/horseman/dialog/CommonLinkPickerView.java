/*
 * Wraps a two-level linked options picker from the pickerview library. The picker is built once in
 * the constructor on top of the activity's content view, not as a dialog window. Each ShowDialog
 * call closes any visible picker, stores both lists, loads them, sets the starting selection and
 * shows it. The custom layout's OK button calls returnData, which fires onOptionsSelect. That
 * handler looks up the chosen beans in the stored lists and passes them to selectedListener.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.CommonPickerBean;

import java.util.List;

/**
 * 二级联动选择弹框
 */
public class CommonLinkPickerView {

    private OptionsPickerView pvCustomOptions;
    private SelectedListener selectedListener;
    /**
     * First-level entries; options1 indexes this list.
     */
    private List<? extends CommonPickerBean> mBean;
    /**
     * One sub-list per first-level entry, in the same order; options2 indexes
     * subBean.get(options1).
     */
    private List<? extends List<? extends CommonPickerBean>> subBean;


    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public CommonLinkPickerView(Activity activity) {
        initPickerView(activity);
    }

    private void initPickerView(Activity activity) {

        //条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (selectedListener != null) {
                    CommonPickerBean bean1 = mBean.get(options1);
                    // Positions (1, 2) resolve to mBean.get(1) and subBean.get(1).get(2), so
                    // subBean must line up with mBean entry for entry.
                    CommonPickerBean bean2 = subBean.get(options1).get(options2);
                    selectedListener.onSelected(bean1, bean2);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        final TextView btnOk = v.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData comes first so the selection callback runs with the
                                // current wheel positions before the picker is dismissed.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)//是否显示为对话框样式
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    /**
     * @param mBean    选项1
     * @param subBean  选项2
     *                 为pickView  初始化数据
     */

    public void ShowDialog(List<? extends CommonPickerBean> mBean, List<? extends List<? extends CommonPickerBean>> subBean) {
        // An already visible picker is closed before its lists are swapped, so the old picker is
        // not left on screen while the data changes.
        CloseDialog();
        this.mBean = mBean;
        this.subBean = subBean;
        pvCustomOptions.setPicker(mBean, subBean);
        // This overload always starts on the first entry of each level.
        pvCustomOptions.setSelectOptions(0, 0);
        pvCustomOptions.show();
    }

    public void ShowDialog(List<? extends CommonPickerBean> mBean, List<List<? extends CommonPickerBean>> subBean, int selectedOption1, int selectedOption2) {
        CloseDialog();
        this.mBean = mBean;
        this.subBean = subBean;
        pvCustomOptions.setPicker(mBean, subBean);
        // The starting positions must lie within mBean and within the chosen sub-list.
        pvCustomOptions.setSelectOptions(selectedOption1, selectedOption2);
        pvCustomOptions.show();
    }


    /**
     * 数据返回回调
     */
    public interface SelectedListener {
        void onSelected(CommonPickerBean fillterBean, CommonPickerBean filterBean2);
    }

    public boolean isShow() {
        return pvCustomOptions.isShowing();
    }

    /**
     * Does nothing when the picker is not showing, so ShowDialog can call it every time.
     */
    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing())
            pvCustomOptions.dismiss();
    }
}

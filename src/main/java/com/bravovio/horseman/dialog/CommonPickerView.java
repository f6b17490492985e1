/*
 * Wraps a pickerview options picker drawn with a custom layout inside the activity's content view
 * rather than as a separate dialog window. ShowDialog closes any visible picker, keeps the list in
 * mBean and loads it into the wheel; the select callback later reads from that same mBean, so the
 * wheel and mBean must stay in step. Only one listener is held, and it may be set before or after
 * showing.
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
 * One-wheel picker over the names of the given beans. The confirm button hands the chosen bean and
 * its position in the list to the SelectedListener and closes the picker.
 */
public class CommonPickerView {

    private OptionsPickerView pvCustomOptions;
    private SelectedListener selectedListener;
    /**
     * Lets the select callback map the wheel index back to a bean; it stays null until the first
     * ShowDialog, and until then a selection is dropped.
     */
    private List<? extends CommonPickerBean> mBean;

    public CommonPickerView(Activity activity) {
        // The select listener is built once with the picker and reads selectedListener and mBean
        // when it fires, so a listener or list set later is still seen.
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Drops the selection when there is no listener, no list yet, or an index outside
                // the current list; for example, index 3 with a two-item list is ignored.
                if (selectedListener != null && mBean != null && options1 >= 0 && options1 < mBean.size()) {
                    selectedListener.onSelected(mBean.get(options1), options1);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView btnOk = v.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the wheel's current position to the select
                                // listener above, and only then is the picker hidden.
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
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Shows the beans with the one at selectedPosition in the middle; a position outside the list
     * starts at the nearest end.
     */
    public void ShowDialog(List<? extends CommonPickerBean> beans, int selectedPosition) {
        // Closing first means a second ShowDialog while one is visible reloads the list instead of
        // showing over it.
        CloseDialog();
        mBean = beans;
        pvCustomOptions.setPicker(beans);
        pvCustomOptions.setSelectOptions(selectedPosition);
        pvCustomOptions.show();
    }

    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    public interface SelectedListener {
        /**
         * position is the index of bean in the list last passed to ShowDialog.
         */
        void onSelected(CommonPickerBean bean, int position);
    }
}

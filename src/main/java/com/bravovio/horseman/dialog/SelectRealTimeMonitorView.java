/*
 * Wraps an OptionsPickerView that is built once in the constructor and placed in the activity's
 * content view rather than in a dialog window. Each ShowDialog call rebuilds the two wheel lists,
 * selects the first entries and shows the picker. The custom OK button asks the picker to return
 * its data, which reaches the select listener, and then closes the picker. Nothing is reported
 * until ShowDialog has filled the lists.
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
import com.bravovio.horseman.util.AvgKpiListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of a time slot of today: the first wheel is the start, the second the ends that may
 * follow it, both taken from AvgKpiListUtils. Confirm hands both choices and their positions to
 * the listener and closes the picker.
 */
public class SelectRealTimeMonitorView {

    private final OptionsPickerView pvOptions;
    private SelectedListener selectedListener;
    /**
     * The start items, and for each start index the end items offered with it; both are replaced
     * on every show.
     */
    private List<AvgKpiListUtils.TimeOptionsBeam> mStarts;
    private List<List<AvgKpiListUtils.TimeOptionsBeam>> mEnds;

    public SelectRealTimeMonitorView(Activity activity) {
        pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Checks that both wheel positions fall inside the lists before reading them.
                if (selectedListener != null && options1 < mStarts.size() && options2 < mEnds.get(options1).size()) {
                    selectedListener.onSelected(mStarts.get(options1), mEnds.get(options1).get(options2), options1, options2);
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
                                // Returns the current positions to the select listener first, then
                                // hides the picker.
                                pvOptions.returnData();
                                pvOptions.dismiss();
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

    public void ShowDialog() {
        mStarts = AvgKpiListUtils.getInstance().getOptionsItems();
        // After each start, the ends of its own slot and of the later ones.
        List<AvgKpiListUtils.TimeOptionsBeam> ends = AvgKpiListUtils.getOptionsEndItems();
        mEnds = new ArrayList<>();
        for (int i = 0; i < mStarts.size(); i++) {
            // Row i is a copy of the end items from index i on; for example, with four end items,
            // start 1 gets ends 1 to 3. The copy keeps the row separate from the source list,
            // since subList is only a view of it.
            mEnds.add(new ArrayList<>(ends.subList(i, ends.size())));
        }
        pvOptions.setPicker(mStarts, mEnds);
        // Each show starts again at the first start and its first end.
        pvOptions.setSelectOptions(0, 0);
        pvOptions.show();
    }

    public boolean isShow() {
        return pvOptions.isShowing();
    }

    public void CloseDialog() {
        if (pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
    }

    public interface SelectedListener {
        /**
         * position indexes the starts and option2 indexes that start's row, so the end's index in
         * the full end list is position + option2; for example, 1 and 2 mean end item 3.
         */
        void onSelected(AvgKpiListUtils.TimeOptionsBeam options1, AvgKpiListUtils.TimeOptionsBeam options2, int position, int option2);
    }
}

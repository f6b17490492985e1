/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): a picker of one option
 * list, or of two linked lists where the second wheel offers the sub-list of the first wheel's
 * choice. returnData() hands the wheels' indexes to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has only two wheels and always reports 0 as the third index, unlike the library picker, which
 * offers a third linked wheel.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView mWheel1, mWheel2;
    private List<List<T>> mOptions2;

    public OptionsPickerView(PickerOptions options) {
        super(options.context);
        mPickerOptions = options;
        initViews();
        mWheel1 = addWheel(null, 0);
        mWheel2 = addWheel(null, 0);
        mWheel2.setVisibility(View.GONE);
        mWheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillSecond();
                changed();
            }
        });
        mWheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                changed();
            }
        });
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions2 = options2;
        mWheel1.setItems(texts(options1));
        mWheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        fillSecond();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mWheel1.setCurrentItem(option1);
        fillSecond();
        mWheel2.setCurrentItem(option2);
    }

    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), 0, null);
        }
    }

    private void fillSecond() {
        int i = mWheel1.getCurrentItem();
        mWheel2.setItems(mOptions2 != null && i < mOptions2.size()
                ? texts(mOptions2.get(i)) : Collections.<String>emptyList());
    }

    private void changed() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), 0);
        }
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        return texts;
    }
}

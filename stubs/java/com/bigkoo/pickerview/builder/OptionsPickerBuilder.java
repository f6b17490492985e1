/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): collects the settings of
 * an options picker (one wheel per level) and builds it.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stores every setting in one PickerOptions, begun with the select listener, and hands that object
 * to the picker at build; unlike the library's builder, which offers many more settings, only
 * these few exist here.
 */
public class OptionsPickerBuilder {

    private final PickerOptions mOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        mOptions.layoutRes = res;
        mOptions.customListener = listener;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        mOptions.optionsSelectChangeListener = listener;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        mOptions.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        mOptions.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int color) {
        mOptions.textColorOut = color;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        mOptions.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        mOptions.lineSpacingMultiplier = multiplier;
        return this;
    }

    /** The picker is always shown inside the window (setDecorView), as every caller asks with false. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        mOptions.decorView = decorView;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mOptions);
    }
}

/*
 * Adapts StorePickerDialog to the BasePickerView interface: show, dismiss, isShowing, the data
 * list and the selection listener all pass straight to one dialog created at construction.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.content.Context;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bravovio.horseman.bean.StoreBean;

import java.util.List;

public class StoreOptionsPickerView extends BasePickerView {
    private final Context mContext;
    private StorePickerDialog mStorePickerDialog;

    public StoreOptionsPickerView(Context context) {
        super(context);
        mContext = context;
        // Called explicitly after super(context) to create the dialog that every other method
        // uses.
        initViews();
    }

    @Override
    protected void initViews() {
        // The Context must be an Activity, or this cast throws ClassCastException.
        mStorePickerDialog = new StorePickerDialog((Activity) mContext);
    }

    @Override
    public void show() {
        mStorePickerDialog.show();
    }

    public void setPicker(List<StoreBean> option1Items) {
        mStorePickerDialog.setData(option1Items);
    }

    @Override
    public boolean isShowing() {
        return mStorePickerDialog.isShowing();
    }

    @Override
    public void dismiss() {
        mStorePickerDialog.dismiss();
    }

    public void setSelectedListener(StorePickerView.SelectedListener selectedListener) {
        mStorePickerDialog.setSelectedListener(selectedListener);
    }

    public void setSelectOptions(int position) {

    }
}

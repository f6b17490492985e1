/*
 * Passes the store list to SelectStoreScheduleAdapter and, after every child click, recounts by
 * scanning the stores' own flags in selectedStores. updateEnsure turns that count into the confirm
 * label and the enabled state. Cancel defers to the listener when one is set, while confirm always
 * dismisses first and then reports.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SelectStoreScheduleAdapter;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the rider tick the stores, or the shifts of the stores that have them, to go on duty for.
 * Confirm is usable with 1 to 5 stores chosen; it closes the dialog and hands the chosen stores
 * (with their ticked shifts) to the listener.
 */
public class SelectStoreSchedulingDialog extends Dialog {

    private final List<DeliveryStore> mStores;
    private final DialogClickListener mListener;
    private TextView mBtnEnsure;

    public SelectStoreSchedulingDialog(Activity activity, List<DeliveryStore> stores, DialogClickListener listener) {
        super(activity, R.style.MyDialog);
        // Must not be null, because onCreate and selectedStores iterate it directly.
        mStores = stores;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_select_store_scheduling);
        setCanceledOnTouchOutside(false);
        mBtnEnsure = findViewById(R.id.btn_ensure);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SelectStoreScheduleAdapter adapter = new SelectStoreScheduleAdapter(mStores);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child click triggers a recount, whichever child it was, reading the flags as
                // they stand after the click.
                updateEnsure();
            }
        });
        recyclerView.setAdapter(adapter);
        updateEnsure();
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(SelectStoreSchedulingDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, confirm closes the dialog itself even when a listener is set.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmClick(SelectStoreSchedulingDialog.this, selectedStores());
                }
            }
        });
    }

    private List<DeliveryStore> selectedStores() {
        List<DeliveryStore> selected = new ArrayList<>();
        for (DeliveryStore store : mStores) {
            // A store counts once, whether it is ticked, has ticked shifts, or both.
            if (store.isChecked || AppUtils.hasScheduleSelected(store)) {
                selected.add(store);
            }
        }
        return selected;
    }

    private void updateEnsure() {
        int count = selectedStores().size();
        mBtnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), count));
        // Confirm is usable for 1 to 5 stores; for example, 6 chosen stores show 6 in the label
        // but disable the button.
        mBtnEnsure.setEnabled(count > 0 && count < 6);
    }

    /**
     * After confirm the dialog is already dismissed, while after cancel with a listener it is
     * still open and the listener gets it to close.
     */
    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores);

        void onCancelClick(Dialog dialog);
    }
}

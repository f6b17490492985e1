/*
 * Shows a list of delivery stores in a dialog, lets the rider tick stores, and hands the ticked
 * set to a DialogClickListener on confirm. The adapter reports each check change back here. That
 * callback updates selectedStores and recomputes the confirm button's count label and enabled
 * state. onCreate must bind the views before data and listeners are attached, since both use the
 * fields it fills. Tapping the title shows a drop-down tip popup anchored to the title.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SelectDeliveryStoreAdapter;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.popWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelectDeliveryStoreDialog extends Dialog {

    private TextView btnEnsure;
    private TextView btnCancel;
    private TextView title;
    private ListView lv;
    private DialogClickListener mDialogClickListener;
    private List<DeliveryStore> deliveryStores;
    /**
     * Holds the stores ticked so far. This same list object is passed to onConfirmClick, so it
     * keeps changing if the dialog stays open and the rider ticks more.
     */
    private List<DeliveryStore> selectedStores = new ArrayList<>();
    /**
     * Kept apart from getContext() and used only as the context for building the tip popup.
     */
    private Context activityContext;


    public SelectDeliveryStoreDialog(Context context, List<DeliveryStore> deliveryStores,
                                     DialogClickListener dialogClickListener) {
        super(context, R.style.MyDialog);
        this.deliveryStores = deliveryStores;
        this.mDialogClickListener = dialogClickListener;
        activityContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // With false, taps outside the window never close the dialog.
        setCanceledOnTouchOutside(false);
    }


    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, it alone decides whether to dismiss; the dialog
                // dismisses itself only when no listener exists.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(SelectDeliveryStoreDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // The dialog stays open after this call unless the listener dismisses it.
                    mDialogClickListener.onConfirmClick(SelectDeliveryStoreDialog.this, selectedStores);
                } else {
                    dismiss();
                }
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTips(v, getContext().getResources().getString(R.string.tips_delivery_store));
            }
        });
    }

    private void showTips(View view, String message) {
        new CommonPopupWindow.Builder(activityContext)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        // Filled only when the inflated layout is popup_down_tv; the message text
                        // goes into its text_reason view.
                        if (layoutResId == R.layout.popup_down_tv) {
                            TextView textReason = view.findViewById(R.id.text_reason);
                            textReason.setText(message);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(view);
    }

    private void initData() {
        // The first label is built from the still-empty selection, so the count starts at 0. The
        // enabled state is left as the layout defines it until the first check change.
        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedStores.size()));
        SelectDeliveryStoreAdapter adapter = new SelectDeliveryStoreAdapter(deliveryStores, new SelectDeliveryStoreAdapter.ItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChanged(DeliveryStore deliveryStore, boolean isChecked) {
                if (isChecked) {
                    selectedStores.add(deliveryStore);
                } else {
                    // Removal drops one matching entry, found through DeliveryStore equality.
                    selectedStores.remove(deliveryStore);
                }
                btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedStores.size()));
                // Confirm is usable only with 1 to 5 stores ticked: 3 ticked gives true, while 0
                // or 6 gives false.
                btnEnsure.setEnabled(selectedStores.size() > 0 && selectedStores.size() < 6);
            }
        });
        lv.setAdapter(adapter);
    }

    private void initView() {
        // The content view must be set before findViewById, otherwise these ids are not found.
        setContentView(R.layout.dialog_select_delivery_store);
        btnEnsure = findViewById(R.id.btn_ensure);
        btnCancel = findViewById(R.id.btn_cancel);
        lv = findViewById(R.id.lv);
        title = findViewById(R.id.title);
    }


    /**
     * Replaces the listener given to the constructor. Passing null makes both buttons just
     * dismiss.
     */
    public void setmDialogClickListener(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    /**
     * Both callbacks receive the dialog itself so the caller can dismiss it.
     */
    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores);

        void onCancelClick(Dialog dialog);
    }

}

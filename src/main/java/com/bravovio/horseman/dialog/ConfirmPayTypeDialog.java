/*
 * Builds its views in onCreate from fields fixed by the constructor, so the title, message and
 * listener cannot change after creation. The pay choice is read from the radio group only when
 * confirm is tapped. The scan button id maps to 0 and any other checked button to 1. Without a
 * listener, each button just dismisses.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;

/**
 * Asks how the customer paid for an order paid on delivery: 0 by scanning the code, 1 in cash.
 * Confirm needs a choice and hands it to the listener; both buttons leave dismissing to the
 * listener. An empty title or message keeps the default title and no message.
 */
public class ConfirmPayTypeDialog extends Dialog {

    private final String mTitle;
    private final String mMessage;
    private final DialogClickListener mListener;

    public ConfirmPayTypeDialog(Context context, String title, String message, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirm_pay_type);
        // Outside touches do not close it, so only the buttons or a back press end the dialog.
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
        TextView message = findViewById(R.id.tv_message);
        // The text is set even when empty and the view is then hidden, so an empty message takes
        // no space.
        message.setText(mMessage);
        message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        final RadioGroup payType = findViewById(R.id.rg_pay_type);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(ConfirmPayTypeDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = payType.getCheckedRadioButtonId();
                // NO_ID (-1) means no button is checked yet; a toast asks for a choice and the
                // dialog stays open.
                if (checked == View.NO_ID) {
                    LogOut.showToast(getContext(), getContext().getString(R.string.select_pay_type_pls));
                    return;
                }
                if (mListener != null) {
                    // Any checked id other than rb_scan_pay counts as cash: rb_scan_pay gives 0
                    // and the other button gives 1.
                    mListener.onConfirmClick(ConfirmPayTypeDialog.this, checked == R.id.rb_scan_pay ? 0 : 1);
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, int payType);

        void onCancelClick(Dialog dialog);
    }
}

/*
 * Fills a shared title-and-edit layout in onCreate: a fixed title, a message formatted with the
 * store name, and an edit box prefilled with an earlier remark if one is given. The remark is read
 * when OK is tapped, trimmed, and may be empty. Without a listener, each button just dismisses.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Confirms going off duty before the shift of the named stores ends and takes an optional remark.
 * OK hands the remark to the listener; both buttons leave dismissing to the listener.
 */
public class EarlyOfflineDialog extends Dialog {

    private final String mStoreName;
    private final String mRemark;
    private final DialogClickListener mListener;

    public EarlyOfflineDialog(Activity activity, String storeName, String remark, DialogClickListener listener) {
        super(activity, R.style.MyDialog);
        mStoreName = storeName;
        mRemark = remark;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_title_edit);
        // Outside touches do not close it; only the buttons or a back press do.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.early_offline_title);
        TextView message = findViewById(R.id.tv_message);
        // The store name is the format argument of the early_offline_message string.
        message.setText(getContext().getString(R.string.early_offline_message, mStoreName));
        message.setVisibility(View.VISIBLE);
        final EditText remark = findViewById(R.id.et_content);
        remark.setHint(R.string.early_offline_remark_hint);
        // A null remark leaves the box empty, so the hint shows.
        if (mRemark != null) {
            remark.setText(mRemark);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(EarlyOfflineDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is trimmed, so "  late " becomes "late"; an empty remark is still
                    // passed on.
                    mListener.onOkClick(EarlyOfflineDialog.this, remark.getText().toString().trim());
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onOkClick(Dialog dialog, String remark);
    }
}

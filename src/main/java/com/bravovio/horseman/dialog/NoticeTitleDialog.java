/*
 * Holds the texts and button mode in fields and applies them to the views once, in onCreate, so
 * the setters take effect only when called before the dialog is first shown. The title, action and
 * cancel texts start from string resources, and the message is fixed at construction. Clicks on
 * the action button, the cancel button and the close mark go to the listener when one is set;
 * otherwise they just dismiss the dialog.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Notice with a title, a message and an action button. Type 1 adds a cancel button; the close
 * mark in the corner also reports a cancel. Both buttons go to the listener, which decides whether
 * the dialog closes.
 */
public class NoticeTitleDialog extends Dialog {

    private CharSequence mTitle;
    private final String mMessage;
    private String mAction;
    private String mCancel;
    /**
     * Defaults to 0, and any value other than 1 hides the cancel button.
     */
    private int mType;
    private onItemClickListener mListener;

    public NoticeTitleDialog(Context context, String message) {
        super(context, R.style.MyDialog);
        mMessage = message;
        mTitle = context.getString(R.string.warm_prompt);
        mAction = context.getString(R.string.custom_confirm);
        mCancel = context.getString(R.string.custom_cancel);
    }

    /**
     * Only stores the text for onCreate and does not call the superclass, so the window title is
     * left alone and a call after showing has no visible effect.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }

    /** 0 shows only the action button, 1 also the cancel button. */
    public void setType(int type) {
        mType = type;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_notice_title);
        // Only outside taps are blocked; the back key still goes through Dialog's default cancel,
        // which calls neither listener method.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_message)).setText(mMessage);
        TextView action = findViewById(R.id.btn_action);
        action.setText(mAction);
        TextView cancel = findViewById(R.id.btn_cancel);
        cancel.setText(mCancel);
        cancel.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set the dialog stays open, so the listener has to dismiss it
                // itself.
                if (mListener != null) {
                    mListener.onCancelClick();
                } else {
                    dismiss();
                }
            }
        };
        cancel.setOnClickListener(cancelClick);
        // The close mark shares the cancel handler and stays visible even in type 0, where it is
        // the only way to report a cancel.
        findViewById(R.id.iv_close).setOnClickListener(cancelClick);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as for cancel applies here: a set listener must do the dismissing.
                if (mListener != null) {
                    mListener.onActionClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface onItemClickListener {
        void onCancelClick();

        void onActionClick();
    }
}

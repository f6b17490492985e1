/*
 * Shows a one-field input dialog with a title and hands the trimmed text to a listener. The
 * constructors only store their arguments, and onCreate builds the views from them when the dialog
 * is first shown. The cancel and OK handlers both pass the dialog itself to the listener, so the
 * listener decides whether it closes. With no listener, either button simply dismisses. setContent
 * has to be called before the first show, while setNoCheckEmpty can be changed at any time before
 * OK is tapped.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;

/**
 * Dialog with a title and one text input (a store name, an order number, an e-mail address, a
 * phone number ...). OK hands the trimmed text to the listener, which dismisses when the text is
 * accepted; empty text is refused with a toast unless setNoCheckEmpty(true). inputType is an
 * android.text.InputType value.
 */
public class StoreSearchDialog extends Dialog {

    private final String mTitle;
    private final String mHint;
    private final int mInputType;
    private final DialogClickListener mListener;
    /**
     * Read on every OK tap, so a change made while the dialog is open takes effect on the next
     * tap.
     */
    private boolean mNoCheckEmpty;
    /**
     * Read only in onCreate; null leaves the field empty and shows the hint.
     */
    private String mContent;

    public StoreSearchDialog(Activity activity, String title, String hint, DialogClickListener listener) {
        // Defaults: empty input is refused and the field takes plain text.
        this(activity, title, hint, false, InputType.TYPE_CLASS_TEXT, listener);
    }

    public StoreSearchDialog(Activity activity, String title, String hint, int inputType, DialogClickListener listener) {
        this(activity, title, hint, false, inputType, listener);
    }

    public StoreSearchDialog(Activity activity, String title, String hint, boolean noCheckEmpty, int inputType,
                             DialogClickListener listener) {
        super(activity, R.style.MyDialog);
        mTitle = title;
        mHint = hint;
        mNoCheckEmpty = noCheckEmpty;
        mInputType = inputType;
        mListener = listener;
    }

    /** Text the input starts with. */
    public void setContent(String content) {
        // Has no effect on a field that onCreate has already filled.
        mContent = content;
    }

    public void setNoCheckEmpty(boolean noCheckEmpty) {
        mNoCheckEmpty = noCheckEmpty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_title_edit);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        final EditText editText = findViewById(R.id.et_content);
        editText.setHint(mHint);
        // A bare variation such as TYPE_TEXT_VARIATION_EMAIL_ADDRESS (32) gets the text class.
        editText.setInputType((mInputType & InputType.TYPE_MASK_CLASS) == 0
                ? InputType.TYPE_CLASS_TEXT | mInputType : mInputType);
        if (mContent != null) {
            editText.setText(mContent);
            // Puts the caret after the preset text: for "A12" the selection index is 3, the end of
            // the text.
            editText.setSelection(mContent.length());
        }
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener owns the cancel path and must dismiss the dialog itself if it wants
                // it closed.
                if (mListener != null) {
                    mListener.onCancelClick(StoreSearchDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty, and surrounding spaces
                // never reach the listener.
                String content = editText.getText().toString().trim();
                if (content.isEmpty() && !mNoCheckEmpty) {
                    // The hint doubles as the toast message, and the dialog stays open for another
                    // try.
                    LogOut.showToast(getContext(), mHint);
                    return;
                }
                // The dialog stays open until the listener dismisses it, so the listener can
                // reject text and let the user edit it.
                if (mListener != null) {
                    mListener.onOkClick(StoreSearchDialog.this, content);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Both callbacks receive the dialog so the implementer can call dismiss on it.
     */
    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onOkClick(Dialog dialog, String content);
    }
}

/*
 * Builds the reason choices in onCreate as radio buttons from a string array, giving button i the
 * id i + 1, so the ids run from 1 to the array length. The last id shows the free-text box.
 * Confirm maps the checked id back to its reason text, or to the typed text. The title doubles as
 * the toast shown when nothing is chosen.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;

/**
 * Asks why an order is completed by force: one of the fixed reasons, or, with the last choice,
 * a reason typed by the user. Confirm needs a reason and hands it to the listener; both buttons
 * leave dismissing to the listener.
 */
public class ForceCompleteDialog extends Dialog {

    private final String mTitle;
    private final String mMessage;
    private final DialogClickListener mListener;

    public ForceCompleteDialog(Activity activity, String title, String message, DialogClickListener listener) {
        super(activity, R.style.MyDialog);
        mTitle = title;
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_title_edit);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        TextView message = findViewById(R.id.tv_message);
        message.setText(mMessage);
        message.setVisibility(View.VISIBLE);
        final String[] reasons = getContext().getResources().getStringArray(R.array.force_complete_reasons);
        final RadioGroup group = findViewById(R.id.rg_reasons);
        group.setVisibility(View.VISIBLE);
        for (int i = 0; i < reasons.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1, so the unchecked value -1 never matches a reason; with 4 reasons,
            // for example, the ids are 1 to 4 and id 4 is the free-text choice.
            button.setId(i + 1);
            button.setText(reasons[i]);
            group.addView(button);
        }
        final EditText other = findViewById(R.id.et_content);
        other.setHint(R.string.input_orther_reason_pls);
        // Hidden until the last choice is checked.
        other.setVisibility(View.GONE);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the last id shows the edit box; choosing another reason hides it but keeps
                // its text.
                other.setVisibility(checkedId == reasons.length ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(ForceCompleteDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = group.getCheckedRadioButtonId();
                String reason;
                // For the last choice the trimmed typed text is the reason; empty text shows a
                // toast and keeps the dialog open.
                if (checked == reasons.length) {
                    reason = other.getText().toString().trim();
                    if (reason.isEmpty()) {
                        LogOut.showToast(getContext(), getContext().getString(R.string.input_orther_reason_pls));
                        return;
                    }
                } else if (checked >= 1 && checked < reasons.length) {
                    // Fixed reasons map back by id minus one, so id 2 gives reasons[1]; the last
                    // array entry is never sent as a reason itself.
                    reason = reasons[checked - 1];
                } else {
                    // When nothing is checked (id -1) the title is shown as the toast and the
                    // dialog stays open; with an empty reason array this is the only path.
                    LogOut.showToast(getContext(), mTitle);
                    return;
                }
                if (mListener != null) {
                    mListener.onConfirmClick(ForceCompleteDialog.this, reason);
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, String reason);

        void onCancelClick(Dialog dialog);
    }
}

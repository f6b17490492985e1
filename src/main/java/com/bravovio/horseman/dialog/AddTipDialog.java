/*
 * Dialog for entering a tip amount. A TextWatcher edits the text as it is typed: it cuts it to one
 * decimal place, puts 0 before a lone ".", and stops digits from following a leading 0. OK rejects
 * empty text and values below 1 with toasts, and passes a valid amount to the listener. The dialog
 * leaves closing to the listener, except when no listener is set; then both buttons simply
 * dismiss.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;

public class AddTipDialog extends Dialog {


    private TextView btnOk;
    private TextView btnCancel;
    private TextView title;
    private EditText editText;
    private DialogClickListener mDialogClickListener;


    public AddTipDialog(Context context, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence editable, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    //小数点后最多保留一位
                    if (editable.toString().contains(".")) {
                        // This counts the characters after the dot. For "12.34" it is 5 - 1 - 2 =
                        // 2, so the text becomes subSequence(0, 4) = "12.3" and the cursor moves
                        // to the end.
                        if (editable.length() - 1 - editable.toString().indexOf(".") > 1) {
                            editText.setText(editable.toString().subSequence(0, editable.toString().indexOf(".") + 2));
                            editText.setSelection(editText.getText().length());
                        }
                    }
                    //如果"."在起始位置,则起始位置自动补0
                    if (editable.toString().trim().substring(0).equals(".")) {
                        editText.setText("0" + editable);
                        editText.setSelection(2);
                    }

                    //如果起始位置为0,且第二位跟的不是".",则无法后续输入
                    if (editable.toString().startsWith("0")
                            && editable.toString().trim().length() > 1) {
                        // If the second character after a leading 0 is not a dot, the text is cut
                        // back to "0": "05" becomes "0", while "0.5" is kept.
                        if (!editable.toString().substring(1, 2).equals(".")) {
                            editText.setText(editable.subSequence(0, 1));
                            editText.setSelection(1);
                        }
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, Cancel does not dismiss on its own; the listener receives the
                // dialog and decides whether to close it.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(AddTipDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    String trim = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        LogOut.showToast(getContext(), R.string.pls_input_tip);
                    } else if (Float.parseFloat(trim) < 1) {
                        LogOut.showToast(getContext(), R.string.min_tip);
                    } else {
                        // A valid tip is passed on, but the dialog stays open until the listener
                        // dismisses it.
                        mDialogClickListener.onOkClick(AddTipDialog.this, Float.parseFloat(trim));
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    private void initData() {
    }

    private void initView() {
        setContentView(R.layout.dialog_add_tip);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        editText = findViewById(R.id.tip_edit_text);
        title = findViewById(R.id.title);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onOkClick(Dialog dialog, float tip);
    }


}

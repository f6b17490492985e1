/*
 * Builds a full-width dialog that collects a four-character code. A hidden EditText receives
 * keystrokes; its TextWatcher moves each character into a StringBuilder and clears the field, and
 * setTextValue copies the buffer into four TextViews. A delete key-up removes the last buffered
 * character. The confirm button passes the buffer to VerificationCompleListener only when it holds
 * four characters, and the cancel button calls the negative listener with -2. All input state
 * lives in the Builder, and each create() starts a fresh buffer.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;

public class VerificationCodeDailog extends Dialog {
    private static String TAG = "VerificationCodeDailog";

    public VerificationCodeDailog(Context context)
    {
        super(context);
    }

    public VerificationCodeDailog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    /**
     * Holds the views and the typed buffer for one dialog. setNegativeButton and
     * setVerificationCompleListener should be called before create() wires the buttons; the
     * completion listener is read at click time, so it may also be set later.
     */
    public static class Builder
    {
        private Context context;

        private EditText et_code_hide;
        private TextView et_code_dot1;
        private TextView et_code_dot2;
        private TextView et_code_dot3;
        private TextView et_code_dot4;
        private TextView[] edittexts;
        private LinearLayout ll_keyboard;

        private DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * The code itself, never longer than 4 characters. The four TextViews only display it.
         */
        private StringBuilder builder;
        public VerificationCompleListener mListener ;

        public void setVerificationCompleListener(VerificationCompleListener d){
            mListener = d;
        }

        TextWatcher mTextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Pasting "123456" appends 1, 2, 3 and 4, stops at length 4, drops 5 and 6, then
            // clears the field.
            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear on the last line fires this callback again with empty text, and this
                // return ends that second pass.
                if (s.toString().length() == 0)
                    return;
                for (int i = 0; i < s.length() && builder.length() < 4; i++)
                {
                    builder.append(s.charAt(i));
                    setTextValue();
                }
                // Emptying the hidden field keeps every keystroke arriving as new text, so the
                // buffer stays the only copy.
                s.delete(0, s.length());
            }
        };

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener)
        {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public VerificationCodeDailog create()
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final VerificationCodeDailog dialog = new VerificationCodeDailog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dlg_verification_code, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // A new buffer for each create(), so a Builder reused for a second dialog starts
            // empty.
            builder = new StringBuilder();
            et_code_hide = (EditText) layout.findViewById(R.id.et_code_hide);
            et_code_dot1 = (TextView) layout.findViewById(R.id.et_code_dot1);
            et_code_dot2 = (TextView) layout.findViewById(R.id.et_code_dot2);
            et_code_dot3 = (TextView) layout.findViewById(R.id.et_code_dot3);
            et_code_dot4 = (TextView) layout.findViewById(R.id.et_code_dot4);
            edittexts = new TextView[]{et_code_dot1, et_code_dot2, et_code_dot3, et_code_dot4};
            ll_keyboard = (LinearLayout) layout.findViewById(R.id.ll_keyboard);
            et_code_hide.addTextChangedListener(mTextWatcher);

            et_code_hide.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Reacting only on ACTION_UP removes one character per press. Returning true
                    // consumes the key so the empty field does not handle it.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        delTextValue();
                        return true;
                    }
                    return false;
                }
            });
            ll_keyboard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The hidden field is never tapped directly; tapping the keyboard area gives
                    // it focus and forces the soft keyboard open.
                    et_code_hide.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            });

            layout.findViewById(R.id.btn_conform).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                            String verification = builder.toString();
                            //密码完成处理
                            if (verification.length() == 4)
                            {
                                if(mListener != null)
                                    mListener.onNumCompleted(dialog, verification);
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et_code_hide.getWindowToken(), 0);
                            }
                }
            });

            // If no negative listener was set before create(), the cancel button gets no click
            // handler.
            if (negativeButtonClickListener != null)
                ((Button) layout.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // -2 is the value of DialogInterface.BUTTON_NEGATIVE.
                        negativeButtonClickListener.onClick(dialog, -2);
                    }
                });
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * 删除数字
         */
        private void delTextValue()
        {
            // With "123" buffered, position 3 deletes index 2 and blanks the third box. Nothing
            // happens when the buffer is empty.
            int delPosition = builder.toString().length();
            if (delPosition == 0)
                return;
            if (delPosition > 0 && delPosition <= 4)
            {
                builder.delete(delPosition - 1, delPosition);
                edittexts[delPosition - 1].setText("");
            }
        }

        /**
         * 为EditText设置值
         */
        private void setTextValue()
        {
            // Only called right after an append, so the length is at least 1. With "123" the third
            // box (index 2) shows "3".
            String passWord = builder.toString();
            int inputLenth = passWord.length();
            if (inputLenth <= 4)
                edittexts[inputLenth - 1].setText(passWord.charAt(inputLenth - 1) + "");
            // Reaching four characters only hides the keyboard; the code is passed on only when
            // confirm is pressed.
            if (inputLenth == 4)
            {
                Log.e(TAG, "验证密码");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_code_hide.getWindowToken(), 0);
            }
        }

        /**
         * Receives the dialog and the four-character code from the confirm button. The dialog is
         * not dismissed for the listener.
         */
        public interface VerificationCompleListener
        {
            void onNumCompleted(DialogInterface dialog, String verificationCode);
        }
    }
}

/*
 * The Builder collects texts and listeners; create then puts the chosen layout into a new dialog
 * and fills it in, skipping any of the four views the layout does not have. Each button click
 * passes the dialog and the matching DialogInterface button constant to its listener, so one
 * listener can serve both buttons by checking which. One builder can create several dialogs, each
 * with its own views but sharing the same listeners.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Confirmation dialog built from a caller's layout with the ids title, message, positiveButton and
 * negativeButton (a layout may leave out the title). A button without text set on the builder is
 * hidden. A button tap goes to its listener, which dismisses when it wants to; without a listener
 * the tap just dismisses.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource-id overloads resolve text through context.getText, which keeps styled
         * resource text, and then delegate to the CharSequence versions.
         */
        public Builder setTitle(int title) {
            return setTitle(context.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Styled message, e.g. from Html.fromHtml. */
        public Builder setMessage2(Spanned message) {
            return setMessage(message);
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        /**
         * Null text hides the button even if a listener is given; text with a null listener makes
         * a tap just dismiss.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Builds on the plain layout with title, message and two buttons. */
        public CustomDialog create() {
            return create(R.layout.dlg_custom_ordersystem);
        }

        public CustomDialog create(int layoutId) {
            // Each call makes a fresh dialog and reads the builder fields at that moment, so
            // setting them afterwards does not change a dialog already built.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(layoutId);
            TextView titleView = dialog.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(title);
                // An unset title hides the title view; an empty but non-null title keeps it
                // visible and blank.
                titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            }
            TextView messageView = dialog.findViewById(R.id.message);
            if (messageView != null) {
                // A null message leaves the message view empty but not hidden.
                messageView.setText(message);
            }
            bindButton(dialog, (TextView) dialog.findViewById(R.id.positiveButton), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.negativeButton), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * which is the DialogInterface button constant passed on to the listener, so a shared
         * listener can tell the buttons apart.
         */
        private void bindButton(final CustomDialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A layout without this button id returns here with nothing bound.
            if (button == null) {
                return;
            }
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open unless the listener dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}

/*
 * Builds centered loading dialogs from layout_loading with the LoadingProgressDialog theme. The
 * constructors are private, so instances come only from the two createDialog factories. In both
 * factories, outside touches never cancel the dialog and flag controls back-press cancellation.
 * One overload shows R.string.loading_content and the other shows the caller's message.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bravovio.horseman.R;

public class LoadingProgressDialog extends Dialog {

    private LoadingProgressDialog(Context context) {
        super(context);
    }

    private LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingProgressDialog createDialog(Context context, boolean flag) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(flag);
        dialog.setCanceledOnTouchOutside(false);

        TextView msg_tv = (TextView) dialog.findViewById(R.id.tv_content);
        // This overload assumes the layout contains tv_content and dereferences it without a
        // check.
        msg_tv.setText(context.getResources().getString(R.string.loading_content));
        return dialog;
    }

    public static LoadingProgressDialog createDialog(Context context, boolean flag, String message) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(flag);
        dialog.setCanceledOnTouchOutside(false);

        TextView msg_tv = (TextView) dialog.findViewById(R.id.tv_content);
        // A missing text view is tolerated here, and the dialog is returned without a message.
        if (msg_tv != null)
            msg_tv.setText(message);
        return dialog;
    }
}

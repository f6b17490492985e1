/*
 * Stretches its window to full width and pins it to the bottom in onCreate, then wires three text
 * buttons. Camera and album each dismiss and then report to the listener; the listener is read at
 * click time, so it can be set or replaced while the sheet is shown. Cancel only dismisses and
 * reports nothing.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravovio.horseman.R;

/**
 * Bottom sheet offering to take a photo or to pick one from the album. A choice closes the sheet
 * and goes to the listener.
 */
public class PictureSelectDialog extends Dialog {

    private onPictureSelectListener mListener;

    public PictureSelectDialog(Context context) {
        super(context, R.style.cameraShowStyle);
    }

    public void setOnPictureSelectListener(onPictureSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_picture_select);
        Window window = getWindow();
        // Edits the window's own attributes so the sheet spans the full width and sits at the
        // bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the sheet is already closing when the listener starts a
                // camera or album screen.
                dismiss();
                if (mListener != null) {
                    mListener.onCamera();
                }
            }
        });
        findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onPhoto();
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface onPictureSelectListener {
        void onCamera();

        void onPhoto();
    }
}

/*
 * Keeps the last percent in a field so that updateProgress can be called before the dialog is
 * shown. Until onCreate has found the views, it only records the value, and onCreate then applies
 * it.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Shows how far the download of a new app version has got, in percent.
 */
public class PercentDialog extends Dialog {

    private final String mVersion;
    private ProgressBar mProgressBar;
    private TextView mPercent;
    private int mProgress;

    public PercentDialog(Activity activity, String version) {
        super(activity, R.style.MyDialog);
        mVersion = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_percent);
        ((TextView) findViewById(R.id.tv_title)).setText(
                getContext().getString(R.string.downloading_version, mVersion == null ? "" : mVersion));
        mProgressBar = findViewById(R.id.pb_download);
        mPercent = findViewById(R.id.tv_percent);
        updateProgress(mProgress);
    }

    public void updateProgress(int percent) {
        mProgress = percent;
        // Both views are looked up together in onCreate, so checking the bar alone covers the text
        // too; for example, 42 sets the bar to 42 and the text to "42%".
        if (mProgressBar != null) {
            mProgressBar.setProgress(percent);
            mPercent.setText(percent + "%");
        }
    }
}

/*
 * Builds its whole view in code at construction: a vertical layout inside a plain Dialog, holding
 * a padded title and a single-choice ListView of the given strings. Every ShowDialog reuses the
 * same dialog and list, so the checked row carries over until another index is checked. Sizes
 * scale with the screen density.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Single-choice list under a title. ShowDialog marks the given index as chosen; a tap on an item
 * hands its index to the listener, which closes the dialog.
 */
public class DeliveryStatusDialog {

    private final Dialog mDialog;
    private final ListView mListView;
    private OnSelectedStatusListener mListener;

    public DeliveryStatusDialog(Context context, String title, String[] items) {
        mDialog = new Dialog(context, R.style.MyDialog);
        // 16dp in pixels, for example 48 px at density 3.0; it pads the title and sets the minimum
        // width.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The minimum width is 18 paddings, which is 288dp.
        content.setMinimumWidth(padding * 18);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(context.getResources().getColor(R.color.title_text_color));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);
        mListView = new ListView(context);
        // Single-choice mode keeps one checked row, so checking a new index unchecks the previous
        // one.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The position is the index into items; when a listener is set the dialog does
                    // not close itself.
                    mListener.OnClick(position);
                } else {
                    CloseDialog();
                }
            }
        });
        content.addView(mListView);
        mDialog.setContentView(content);
    }

    public void setOnSelectedStatusListener(OnSelectedStatusListener listener) {
        mListener = listener;
    }

    public void ShowDialog(int selectedIndex) {
        // The row is checked before show, so the current status is marked when the list appears.
        mListView.setItemChecked(selectedIndex, true);
        mDialog.show();
    }

    public boolean IsShow() {
        return mDialog.isShowing();
    }

    public void CloseDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnSelectedStatusListener {
        void OnClick(int mIndex);
    }
}

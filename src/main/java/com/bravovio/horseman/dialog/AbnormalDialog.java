/*
 * Modal dialog with a title and one tappable blue row per string in items; tapping a row hands the
 * dialog, the row view, its index and its text to the listener, and the close icon dismisses.
 * onCreate runs initView, initData and initListener in that order. Rows must exist before
 * listeners are bound, because initListener walks the children that initData added. Touching
 * outside does not cancel it.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.UIUtils;

public class AbnormalDialog extends Dialog {

    private ImageView cancel;
    private TextView tvTitle;
    private String[] items;
    private String title;
    private DialogClickListener mDialogClickListener;
    private LinearLayout contentItem;


    public AbnormalDialog(Context context, String title, String[] items, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.items = items;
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
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Binding goes by child position: initData appends one child per item in array order, so
        // finalI indexes both the row and items. With null or empty items there are no children
        // and only the close icon responds.
        int count = contentItem.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                final int finalI = index;
                contentItem.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read when the row is clicked, so a listener set later
                        // through setmDialogClickListener still applies. With none, row taps do
                        // nothing and the dialog stays open.
                        if (mDialogClickListener != null) {
                            mDialogClickListener.onDialogItemClick(AbnormalDialog.this, view, finalI, items[finalI]);
                        }
                    }
                });
            }
        }
    }

    private void initData() {
        tvTitle.setText(title);
        if (items != null && items.length > 0) {
            // One LayoutParams is shared by every row: full width, 42dp tall, centred, with a 12dp
            // gap above each row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(42));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = UIUtils.dip2px(12);
            for (String item : items) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(14);
                textView.setTextColor(0xffffffff);
                textView.setBackgroundResource(R.drawable.shape_item_blue_bg);
                textView.setText(item);
                textView.setGravity(Gravity.CENTER);
                contentItem.addView(textView, layoutParams);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_abnormal);
        contentItem = findViewById(R.id.content_item);
        cancel = findViewById(R.id.cancel);
        tvTitle = findViewById(R.id.title);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog, View view, int item, String name);
    }


}

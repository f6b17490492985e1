/*
 * Confirmation dialog shown before phoning a customer or a merchant. type selects the message and
 * the icon above it. Confirm opens the system dialer with the number cleaned by
 * StringUtils.getPhoneNum. Either button dismisses the dialog, and any exception while starting
 * the dialer shows the reauth toast instead.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;

public class CallUpDialog extends Dialog {

    private TextView confirm;
    private TextView cancel;
    private TextView tvMessage;
    private int type;
    public static int TYPE_CUSTOMER = 0;
    public static int TYPE_MERCHANT = 1;
    private String phoneNumber;

    public CallUpDialog(Context context, int type, String phoneNumber) {
        super(context, R.style.Dialog);
        this.type = type;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_up);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        Drawable drawable;
        // Any value other than TYPE_CUSTOMER (0) gets the merchant text and icon, not only
        // TYPE_MERCHANT.
        if (type == TYPE_CUSTOMER) {
            tvMessage.setText(R.string.ring_customer);
            drawable = getContext().getResources().getDrawable(R.drawable.icon_customer);
        } else {
            tvMessage.setText(R.string.ring_merchant);
            drawable = getContext().getResources().getDrawable(R.drawable.icon_merchant);
        }
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to its
        // intrinsic size; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvMessage.setCompoundDrawables(null, drawable, null, null);
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed right after ringUp returns, whether the dialer opened or
                // the toast was shown.
                ringUp();
                dismiss();
            }
        });
    }

    private void ringUp() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + StringUtils.getPhoneNum(phoneNumber));
            intent.setData(data);
            // NEW_TASK lets startActivity work even when the dialog's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            LogOut.showToast(getContext(), R.string.reauth);
            e.printStackTrace();
        }
    }

    private void initView() {
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        tvMessage = findViewById(R.id.tv_message);
    }


}

package com.bravovio.horseman.module.orderDetail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;

/**
 * Shipment history of one order: hosts OperatingRecordFragment with the "orderId" and "type"
 * extras of its starter (type 0: own order, from OrderDetailActivity; 1: transferred order, from
 * TurnOrderDetailActivity).
 */
public class DeliveryRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_delivery_record);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("orderId", getIntent().getIntExtra("orderId", 0));
            args.putInt("type", getIntent().getIntExtra("type", 0));
            OperatingRecordFragment fragment = new OperatingRecordFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.record_container, fragment)
                    .commit();
        }
    }
}

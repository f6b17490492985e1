/*
 * Holds the order's id, serial number and amount for the title and the request. It builds one list
 * row per rider name and, on a tap, posts an assignment for that rider. The dialog closes only in
 * the success callback, which then tells the listener; cancel just dismisses.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.SplitOrderRiders;
import com.bravovio.horseman.bean.request.AssignReqBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the riders a large (split) order can go to. A tap assigns the order to that rider through
 * ASSIGN_BIG_ORDER; on success the dialog closes and the listener is told.
 */
public class SelectSplitOrderRidersDialog extends Dialog {

    private final String mTitle;
    private final int mOrderId;
    private final String mSerialNumber;
    private final float mTotalAmount;
    private final List<SplitOrderRiders.SplitOrderRider> mRiders;
    private final AssignSuccessListener mListener;

    public SelectSplitOrderRidersDialog(Context context, String title, int orderId, String serialNumber, float totalAmount,
                                        List<SplitOrderRiders.SplitOrderRider> riders, AssignSuccessListener listener) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mOrderId = orderId;
        mSerialNumber = serialNumber;
        mTotalAmount = totalAmount;
        // A null rider list becomes an empty one, which gives an empty list rather than a failure
        // in onCreate.
        mRiders = riders != null ? riders : new ArrayList<SplitOrderRiders.SplitOrderRider>();
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title set next is the given title, then a line with "#" and the serial (empty when
        // null), two spaces, the yuan sign and the amount to two decimals; for example, 12.5 shows
        // as 12.50.
        setContentView(R.layout.dlg_title_list);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle + "\n#" + (mSerialNumber == null ? "" : mSerialNumber)
                + "  ￥" + String.format("%.2f", mTotalAmount));
        List<String> names = new ArrayList<>();
        for (SplitOrderRiders.SplitOrderRider rider : mRiders) {
            names.add(rider.getHorsemanName());
        }
        ListView listView = findViewById(R.id.lv_items);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows were built from mRiders in order, so the tapped position picks that rider's
                // id.
                assign(mRiders.get(position).getHorsemanId());
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void assign(int horsemanId) {
        AssignReqBean req = new AssignReqBean();
        req.orderId = mOrderId;
        req.horsemanId = horsemanId;
        // The request carries only the order id and the chosen rider id, turned into parameters by
        // JsonUitls. Only successCallBack is overridden here, so on any other outcome the dialog
        // stays open and another rider can be tapped.
        HttpUtil.post(getContext(), HttpURL.ASSIGN_BIG_ORDER, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                // The dialog is dismissed before the listener runs, so the caller reacts with the
                // list already closing.
                dismiss();
                if (mListener != null) {
                    mListener.onAssignSuccess();
                }
            }
        });
    }

    public interface AssignSuccessListener {
        void onAssignSuccess();
    }
}

/*
 * Binds each assignable rider to a row of the layout the caller passes in, which must contain the
 * name, status, counts and assign views looked up in getView. A tap on assign posts an
 * AssignReqBean that pairs that rider with the order id fixed at construction. Only the success
 * callback shows a toast and asks the listener to close the dialog.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.GetAssignListBean;
import com.bravovio.horseman.bean.request.AssignReqBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;

import org.json.JSONObject;

import java.util.List;

/**
 * Riders an order can be assigned to, with their status and order counts. "Assign" gives the
 * order to that rider through ASSIGN_ORDER; on success the close listener is told.
 */
public class GetAssignListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<GetAssignListBean.HorsemanData> list;
    /**
     * One adapter serves one order; every assign tap sends this id.
     */
    private final int mOrderId;
    private final int mLayoutId;
    /**
     * Optional; while it is null, a successful assignment only shows the toast.
     */
    private OnDialogCloseListener mCloseListener;

    public GetAssignListAdapter(Context context, List<GetAssignListBean.HorsemanData> list, int orderId, int layoutId) {
        this.mContext = context;
        this.list = list;
        this.mOrderId = orderId;
        this.mLayoutId = layoutId;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mCloseListener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        // The counts line fills the three placeholders of assign_order_counts in this order:
        // current orders, orders in delivery, and the remaining count the rider can accept.
        final GetAssignListBean.HorsemanData data = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_horseman_name)).setText(data.horsemanName);
        ((TextView) convertView.findViewById(R.id.tv_delivery_status)).setText(data.deliveryStatusName);
        ((TextView) convertView.findViewById(R.id.tv_order_number)).setText(mContext.getString(R.string.assign_order_counts,
                data.currentOrderNumber, data.currentDeliveryOrderNumber, data.remainCanAcceptOrderCount));
        // Rebound each time, so a recycled row assigns the rider it now shows.
        convertView.findViewById(R.id.btn_assign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assign(data.horsemanId);
            }
        });
        return convertView;
    }

    private void assign(int horsemanId) {
        AssignReqBean req = new AssignReqBean();
        req.horsemanId = horsemanId;
        req.orderId = mOrderId;
        // Only successCallBack is overridden here, so a failed call neither shows the success
        // toast nor closes the dialog.
        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(mContext, R.string.assign_success);
                if (mCloseListener != null) {
                    mCloseListener.onDialogClose();
                }
            }
        });
    }

    public interface OnDialogCloseListener {
        void onDialogClose();
    }
}

/*
 * Fills the rows of an order query result list. Each row shows the serial number prefixed with
 * "#", the order number and the formatted completion time. Only records whose dataType is 0 also
 * show the receiver address and its title. Each row view is inflated once from the layout id given
 * to the constructor and then reused with its cached views.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OrderQueryDataBean;
import com.bravovio.horseman.util.DateFormatUtil;

import java.util.List;

public class QueryResultAdapter extends CustomBaseAdapter<OrderQueryDataBean> {
    /**
     * This is the same list handed to the superclass, and getView reads positions from this
     * reference.
     */
    private List<OrderQueryDataBean> list;

    class Holder {
        public TextView tv_serial_number, tv_posno, tv_address, titleAddress, tv_time;
    }

    public QueryResultAdapter(Context context, List<OrderQueryDataBean> list, int redId) {
        super(context, list, redId);
        this.list = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflater.inflate(redId, null);
            holder = new Holder();
            holder.tv_serial_number = view.findViewById(R.id.tv_serial_number);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_posno = view.findViewById(R.id.tv_posno);
            holder.tv_address = view.findViewById(R.id.tv_customer_address);
            holder.titleAddress = view.findViewById(R.id.title_address);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        OrderQueryDataBean orderQueryDataBean = list.get(i);
        holder.tv_serial_number.setText("#"+orderQueryDataBean.serialNumber);
        holder.tv_posno.setText(orderQueryDataBean.orderNo);
        holder.tv_time.setText(DateFormatUtil.stampToDate(orderQueryDataBean.completeTime));
        // Both branches set visibility because rows are reused, so a row that last showed an
        // address must hide it again for a record with another dataType.
        if (orderQueryDataBean.dataType == 0) {
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.titleAddress.setVisibility(View.VISIBLE);
            holder.tv_address.setText(orderQueryDataBean.receiverAddress);
        } else {
            holder.tv_address.setVisibility(View.GONE);
            holder.titleAddress.setVisibility(View.GONE);
        }
        return view;
    }
}

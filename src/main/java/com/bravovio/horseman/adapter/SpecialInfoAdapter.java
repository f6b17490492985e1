/*
 * Fills each list row with a SpecialBean's edit type and special text. For beans whose type is not
 * 1000000 it also shows a price with the global currency prefix; for that type it instead inserts
 * a letter derived from the price field. Recycled views are reused through the ViewHolder stored
 * in their tag, and any exception while binding is logged rather than thrown.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.SpecialBean;
import com.bravovio.horseman.general.GlobalVariable;

import java.util.List;

public class SpecialInfoAdapter extends ArrayAdapter<SpecialBean> {

    private String TAG = SpecialInfoAdapter.class.getName();
    LayoutInflater inflater;

    public SpecialInfoAdapter(Context context, List<SpecialBean> objects) {
        // Passes 0 as the resource because getView inflates item_foodspecial itself rather than
        // relying on ArrayAdapter's default view.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SpecialBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder = null;

            // Inflates only when no recycled view is offered, and stores the holder in the tag so
            // later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_foodspecial, null);
                holder.txt_Special = (TextView) convertView.findViewById(R.id.txt_Special);
                holder.txt_Price = (TextView) convertView.findViewById(R.id.txt_Price);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            SpecialBean info = getItem(position);
            holder.txt_Price.setText("");
            // Type 1000000 puts a letter in parentheses between the edit type and the special text
            // and leaves the price view empty.
            if (info.getType() != 1000000) {
                holder.txt_Special.setText(info.getEditType() + " - " + info.getSpecial());
                if (info.getPrice() != 0.00 || info.getPrice() != 0.0f) {
                    holder.txt_Price.setText(GlobalVariable.currencyUom + info.getPrice());
                }
            } else {
                // the price field holds a letter index here: 0 -> 'a', 1 -> 'b', ...
                char fla = (char) ((int) info.getPrice() + 97);
                holder.txt_Special.setText(info.getEditType() + "(" + fla + ")" + info.getSpecial());

            }

        } catch (Exception e) {
            Log.e(TAG, "getView()=" + e.toString() + "---");
        }

        return convertView;
    }

    public final class ViewHolder {

        public TextView txt_Special, txt_Price;
    }
}

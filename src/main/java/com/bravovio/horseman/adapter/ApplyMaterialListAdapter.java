/*
 * Binds a caller-owned list of MaterialListBean to inflated rows, with a Holder kept in each
 * view's tag. Each bind attaches a fresh TextWatcher tied to the current bean and new click
 * listeners that pass the position to the ItemClickListener. The adapter never changes the list
 * itself, so after a delete or a pick the caller updates the list and calls notifyDataSetChanged.
 */
package com.bravovio.horseman.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.request.MaterialListBean;

import java.util.List;

/**
 * Rows of a material application: the chosen material (a tap asks the caller to pick one), the
 * count typed in, which is written straight into the row's bean (null while empty), and delete.
 */
public class ApplyMaterialListAdapter extends BaseAdapter {

    /**
     * Kept by reference; the caller's changes show after notifyDataSetChanged.
     */
    private final List<MaterialListBean> list;
    /**
     * May be null, in which case taps do nothing.
     */
    private ItemClickListener mListener;

    public ApplyMaterialListAdapter(List<MaterialListBean> list) {
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_material, parent, false);
            holder = new Holder();
            holder.material = convertView.findViewById(R.id.tv_material);
            holder.count = convertView.findViewById(R.id.et_count);
            holder.delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MaterialListBean bean = list.get(position);
        holder.material.setText(bean.getMaterialName());
        // The recycled row's watcher belongs to another bean, so it goes before the text is set.
        if (holder.watcher != null) {
            holder.count.removeTextChangedListener(holder.watcher);
        }
        // Runs with no watcher attached, so showing a count never writes back into a bean; a null
        // count shows an empty field.
        holder.count.setText(bean.getApplyCount() == null ? "" : String.valueOf(bean.getApplyCount()));
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text stores null; "12" stores 12, while text like "-" or a number
                    // beyond int range throws and also stores null.
                    bean.setApplyCount(s.length() == 0 ? null : Integer.valueOf(s.toString()));
                } catch (NumberFormatException e) {
                    bean.setApplyCount(null);
                }
            }
        };
        // Kept in the holder so the next bind of this view can remove it.
        holder.count.addTextChangedListener(holder.watcher);
        holder.material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is fixed at bind time; listeners are replaced on each bind, so
                    // it matches the row shown.
                    mListener.onSelectMaterial(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    private static class Holder {
        TextView material;
        EditText count;
        TextView delete;
        /**
         * The watcher added at the last bind; null until the first.
         */
        TextWatcher watcher;
    }

    public interface ItemClickListener {
        void onDeleteClick(int position);

        void onSelectMaterial(int position);
    }
}

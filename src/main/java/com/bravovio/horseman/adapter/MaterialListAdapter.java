/*
 * Lists Material entries as numbered rows with name and applied count. In surplus mode it adds a
 * stock count, coloured red when the applied count exceeds stock. The adapter keeps its own
 * ArrayList filled by addAll, so later changes to the caller's list do not appear until
 * updateMaterials copies them in. The type field picks the mode, and setType, reached from both
 * updateMaterials overloads, refreshes the list through notifyDataSetChanged.
 */
package com.bravovio.horseman.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.Material;
import com.bravovio.horseman.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗材列表和余量账户适配器
 */
public class MaterialListAdapter extends BaseAdapter {

    /**
     * The list is created here and never reassigned, so getCount works even when the constructor
     * receives null.
     */
    private List<Material> materials = new ArrayList<>();
    private int type;
    /**
     * 其他
     */
    public final static int TYPE_DEFAULT = 0;
    /**
     * 余量账户
     */
    public final static int TYPE_SURPLUS = 1;

    public MaterialListAdapter(List<Material> materials, int type) {
        if (materials != null) {
            this.materials.addAll(materials);
        }
        this.type = type;
    }

    /**
     * Returns the internal list itself, so edits a caller makes to it change the rows, and those
     * edits appear after notifyDataSetChanged.
     */
    public List<Material> getMaterials() {
        return materials;
    }

    /**
     * A null list keeps the current rows but still applies the type and refreshes. Because clear
     * runs before addAll, passing the list returned by getMaterials empties it first and leaves
     * the adapter with no rows.
     */
    public void updateMaterials(List<Material> materials, int type) {
        if (materials != null) {
            this.materials.clear();
            this.materials.addAll(materials);
        }
        this.setType(type);
    }

    /**
     * Keeps the current mode while replacing the rows.
     */
    public void updateMaterials(List<Material> materials) {
        updateMaterials(materials, type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
            holder.textSurplus = view.findViewById(R.id.text_surplus);
            holder.titleSurplus = view.findViewById(R.id.title_surplus);
            holder.line3 = view.findViewById(R.id.line3);
            holder.textApplicationNum = view.findViewById(R.id.text_application_num);
            holder.textName = view.findViewById(R.id.text_name);
            holder.itemNumber = view.findViewById(R.id.item_number);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        Material material = materials.get(position);
        // A type other than the two constants leaves visibility and colours untouched, so a
        // recycled row keeps whatever its surplus views last showed.
        if (type == TYPE_DEFAULT) {
            holder.line3.setVisibility(View.GONE);
            holder.titleSurplus.setVisibility(View.GONE);
            holder.textSurplus.setVisibility(View.GONE);
        } else if (type == TYPE_SURPLUS) {
            holder.line3.setVisibility(View.VISIBLE);
            holder.titleSurplus.setVisibility(View.VISIBLE);
            holder.textSurplus.setVisibility(View.VISIBLE);
            holder.textSurplus.setText(material.getStockCount() + "");

            int titleColor,textColor;
            // The comparison is strict: applying for 5 with 5 in stock keeps the normal colours,
            // while applying for 6 with 5 in stock turns both title and count red. Both branches
            // set colours, so a recycled row never keeps the red from an earlier item.
            if (material.getApplyCount()>material.getStockCount()){
                titleColor = Color.parseColor("#f37563");
                textColor = titleColor;
            }else {
                titleColor = Color.parseColor("#111e2d");
                textColor = Color.parseColor("#505964");
            }
            holder.titleSurplus.setTextColor(titleColor);
            holder.textSurplus.setTextColor(textColor);
        }
        // Numbering is 1-based: position 0 shows the material text followed by 1.
        holder.itemNumber.setText(UIUtils.getString(R.string.material)+(position+1));
        holder.textName.setText(material.getMaterialName());
        holder.textApplicationNum.setText(material.getApplyCount() + "");

        return view;
    }

    class Holder {
        TextView itemNumber;
        TextView textName;
        TextView textApplicationNum;
        View line3;
        TextView titleSurplus;
        TextView textSurplus;
    }

}

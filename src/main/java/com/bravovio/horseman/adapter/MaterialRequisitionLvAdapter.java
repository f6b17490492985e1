/*
 * Lists material applications, one row each naming an approver or applicant, with application
 * type, approval state and apply time. Row clicks are reported with the position and the
 * application id. The type fixed at construction chooses the requisition view, which names the
 * approver, or the review view, which names the applicant and may show a role tag. Rows come from
 * an internal list copied from the constructor argument and replaced by
 * updateMaterialApplicationBeans, which also refreshes the view.
 */
package com.bravovio.horseman.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.MaterialApplicationBean;
import com.bravovio.horseman.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialRequisitionLvAdapter extends BaseAdapter {

    /**
     * The list is created here and never reassigned, so a null constructor argument simply leaves
     * it empty.
     */
    private List<MaterialApplicationBean> materialApplicationBeans = new ArrayList<>();

    /**
     * Set only in the constructor, and no setter exists, so the mode is fixed for the adapter's
     * lifetime.
     */
    private int type;
    /**
     * 申请
     */
    public final static int TYPE_REQUISITION = 0;
    /**
     * 审核
     */
    public final static int TYPE_REVIEW = 1;

    public MaterialRequisitionLvAdapter(int type, List<MaterialApplicationBean> materialApplicationBeans) {
        this.type = type;
        if (materialApplicationBeans != null) {
            this.materialApplicationBeans.addAll(materialApplicationBeans);
        }
    }

    /**
     * Returns the internal list itself, so a caller's edits change the rows, and those edits
     * appear after notifyDataSetChanged.
     */
    public List<MaterialApplicationBean> getMaterialApplicationBeans() {
        return materialApplicationBeans;
    }

    /**
     * Unlike the constructor, this has no null check. With null, clear runs and then addAll throws
     * a NullPointerException, leaving the list empty without a refresh.
     */
    public void updateMaterialApplicationBeans(List<MaterialApplicationBean> materialApplicationBeans) {
        this.materialApplicationBeans.clear();
        this.materialApplicationBeans.addAll(materialApplicationBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materialApplicationBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return materialApplicationBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_requisition, parent, false);
            holder.applyTime = view.findViewById(R.id.apply_time);
            holder.reviewState = view.findViewById(R.id.review_state);
            holder.applyType = view.findViewById(R.id.apply_type);
            holder.riderName = view.findViewById(R.id.rider_name);
            holder.riderRole = view.findViewById(R.id.rider_role);
            holder.nameType = view.findViewById(R.id.name_type);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        // The final bean is captured by the click listener below. An application type of 0 or 1
        // has its own label, and any other value, such as 2 or 5, shows application_withdraw.
        final MaterialApplicationBean materialApplicationBean = materialApplicationBeans.get(position);
        // Any type other than TYPE_REQUISITION takes the review branch, and there the role tag
        // shows only when getHorsemanRole() is 1.
        if (type == TYPE_REQUISITION) {
            holder.riderRole.setVisibility(View.GONE);
            holder.nameType.setText(R.string.approver);
            holder.riderName.setText(materialApplicationBean.getApproverName());
        } else {
            holder.riderRole.setVisibility(materialApplicationBean.getHorsemanRole() == 1 ?
                    View.VISIBLE : View.GONE);
            holder.nameType.setText(R.string.proposer);
            holder.riderName.setText(materialApplicationBean.getApplicantName());
        }

        /*耗材申请类型 0=申请领取，1=申请报废，2=申请余量提回*/
        holder.applyType.setText(materialApplicationBean.getApplyType() == 0 ? R.string.material_requisition :
                (materialApplicationBean.getApplyType() == 1 ? R.string.application_scrap :
                        R.string.application_withdraw));
        /*审批状态0=待审批1=通过2=拒绝*/
        switch (materialApplicationBean.getApproveStatus()) {
            // State 0 hides the label. A state outside 0 to 2 matches no case and leaves the label
            // as a recycled row last had it.
            case 0:
                holder.reviewState.setVisibility(View.GONE);
                break;
            case 1:
                holder.reviewState.setText(R.string.approve);
                // Each visible case sets both text and colour, so a reused row does not keep the
                // other state's colour.
                holder.reviewState.setTextColor(Color.parseColor("#3985fd"));
                holder.reviewState.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.reviewState.setText(R.string.review_the_rejected);
                holder.reviewState.setTextColor(Color.parseColor("#f37563"));
                holder.reviewState.setVisibility(View.VISIBLE);
                break;
        }
        holder.applyTime.setText(DateFormatUtil.stampToDate(materialApplicationBean.getApplyTime()));

        // The listener is reset on every bind, replacing the one on a recycled row, so a click
        // reports this binding's position and application id. itemClickListener is read at click
        // time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, materialApplicationBean.getApplicationId());
                }
            }
        });

        return view;
    }

    class Holder {
        TextView applyTime;
        TextView reviewState;
        TextView applyType;
        TextView riderName;
        TextView riderRole;
        TextView nameType;
    }

    /**
     * Stays null until setItemClickListener is called, and while null, row clicks do nothing.
     */
    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, int applicationId);
    }

}

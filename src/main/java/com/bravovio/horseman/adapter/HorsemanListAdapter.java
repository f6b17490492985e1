/*
 * Binds a list of HorsemanInfoData rows into adapter_horseman_list rows for a ListView-style
 * BaseAdapter. For each row, getView sets the role label and picks edit or look for the operation
 * button from the row's horsemanType, its id and AccountInfoManager permissions. It also sets two
 * check boxes for enable and duty state, marks the row whose id equals gethId(), and shows a
 * certificate-error strip when any certificate check flags the row. Button clicks go to the
 * ItemClickListener given to setItemClickListener. The constructor keeps the caller's list by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.HealthType;
import com.bravovio.horseman.base.NucleicAcidType;
import com.bravovio.horseman.base.VaccineType;
import com.bravovio.horseman.base.VehicleType;
import com.bravovio.horseman.bean.HorsemanInfoData;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.LogOut;

import java.util.ArrayList;
import java.util.List;

public class HorsemanListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so a null argument makes
     * getCount throw a NullPointerException.
     */
    private List<HorsemanInfoData> mList = new ArrayList<>();
    private Context mContext;

    public HorsemanListAdapter(Context context, List<HorsemanInfoData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both overrides defer to BaseAdapter, giving a single row type.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and fills a fresh holder, and convertView is not
        // consulted.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_horseman_list, null);
        ViewHolder holder = new ViewHolder();
        holder.position = (TextView) view.findViewById(R.id.position);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.status = (CheckBox) view.findViewById(R.id.status);
        holder.workStatus = (CheckBox) view.findViewById(R.id.work_status);
        holder.btnOperation = (TextView) view.findViewById(R.id.btn_operation);
        holder.selfFlagView = (TextView) view.findViewById(R.id.is_self_flag);
        holder.healthFlagValue = (TextView) view.findViewById(R.id.health_flag_value);
        holder.certificateError = (LinearLayout) view.findViewById(R.id.certificate_error);
        view.setTag(holder);

        // The first pass gives edit when the account can edit horsemen, when gethId() equals this
        // row's id, or when horsemanType is 0. The type 1 and type 2 branches below overwrite that
        // text, so the first pass decides only for type 0 and for types outside 0 to 2.
        HorsemanInfoData bean = mList.get(position);
        //表示是否有查看信息的权限，
        //true表示有操作骑士的权限，
        //false表示只有骑士查看信息的权限
        if (AccountInfoManager.hasCanEditHorseman()
                || AccountInfoManager.gethId()==bean.id
                ||bean.horsemanType==0){
            holder.btnOperation.setText(R.string.edit);
        }else {
            holder.btnOperation.setText(R.string.look);
        }

        if (bean.horsemanType == 0) {
            holder.position.setText(R.string.horseman_one);
        } else if (bean.horsemanType == 1) {
            holder.position.setText(R.string.horseman_sir);
            if (AccountInfoManager.hasCanEditHorseman()){
                holder.btnOperation.setText(R.string.edit);
            }else {//技师只有编辑自己的权限
                if (bean.id == AccountInfoManager.gethId()){
                    holder.btnOperation.setText(R.string.edit);
                }else {
                    holder.btnOperation.setText(R.string.look);
                }
            }
        } else if (bean.horsemanType == 2) {
            holder.position.setText(R.string.administration_manager);
            // For type 2 rows, hasCanEditHorseman() grants nothing: edit appears only when
            // getHorsemanRole() is 2 and the row is the account's own. For example, an account
            // with edit permission but role 1 sees look on every type 2 row.
            if (AccountInfoManager.getHorsemanRole()==2) {//管理员只有编辑自己的权限
                if (bean.id == AccountInfoManager.gethId()) {
                    holder.btnOperation.setText(R.string.edit);
                } else {
                    holder.btnOperation.setText(R.string.look);
                }
            }else {
                holder.btnOperation.setText(R.string.look);
            }
        }

        holder.name.setText(bean.horsemanName);
        // Status 0 shows block_up unchecked and status 1 shows start_using checked. Any other
        // status shows start_using text but stays unchecked.
        holder.status.setText((bean.status == 0 ?
                R.string.block_up : R.string.start_using));
        holder.status.setChecked(bean.status == 1);
        // WorkStatus 0 gives off_duty. Otherwise canDelivery 1 gives state_break, and anything
        // else gives on_duty. For example, workStatus 1 with canDelivery 1 shows state_break
        // checked, while workStatus 2 with canDelivery 0 shows on_duty unchecked.
        holder.workStatus.setText((bean.workStatus == 0 ?
                R.string.off_duty : (bean.canDelivery == 1?
                R.string.state_break:R.string.on_duty)));
        holder.workStatus.setChecked(bean.workStatus == 1);

        // The listener captures this row's bean and reads itemClickListener only at click time, so
        // a listener set after binding still receives clicks.
        holder.btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemBtnClick(bean);
                }
            }
        });
        //如果是自己就显示自己标志
        if (AccountInfoManager.gethId()==bean.id){
            holder.selfFlagView.setVisibility(View.VISIBLE);
        }else {
            holder.selfFlagView.setVisibility(View.GONE);
        }
        // Each vehicle flag becomes true only when getPermissionVehicleCheck() is on and that
        // certificate is null or VehicleType.getVehicleStatic accepts its state. With the check
        // off, all three stay false.
        boolean isVehicle = false,isVehicleNumber = false,isDriverLicense = false;
        if (AccountInfoManager.getPermissionVehicleCheck()) {
            if (bean.plate == null || VehicleType.getVehicleStatic(bean.plate.getCertificateState())) {
                isVehicle = true;
            }
        }
        if (AccountInfoManager.getPermissionVehicleCheck()) {
            if (bean.frame == null || VehicleType.getVehicleStatic(bean.frame.getCertificateState())) {
                isVehicleNumber = true;
            }
        }
        if (AccountInfoManager.getPermissionVehicleCheck()) {
            if (bean.licence == null || VehicleType.getVehicleStatic(bean.licence.getCertificateState())) {
                isDriverLicense = true;
            }
        }

        // The log repeats each sub-condition of the visibility test below, so the logged values
        // show which check turned the error strip on.
        LogOut.showLog("HorsemanInfoActivity", "骑手："+bean.horsemanName
                +"| //健康证 : "+AccountInfoManager.healthCardOn()+" && "
                +HealthType.getHealthStatic(bean.healthCardQueryType)+" | " +
                "// 身份证:"+(!bean.uploadIdCard)+" | //合同 :"+(!bean.contractOverTime)+" | " +
                "//核酸 :"+( AccountInfoManager.getIsAssignNat() ? (bean.natCard == null ? true : NucleicAcidType.getHsStatic(bean.natCard.getWeight())) : false)+" | " +
                "//疫苗 :"+( AccountInfoManager.getIsAssignNat() ? (bean.vaccinationCard == null ? true : VaccineType.getYmStatic(bean.vaccinationCard.getWeight())) : false)+" | " +
                "//车辆 isVehicle :"+isVehicle+" | isVehicleNumber :"+isVehicleNumber+" | isDriverLicense :"+isDriverLicense);

        // The strip shows when any of these holds: the health card setting is on and
        // getHealthStatic is true; uploadIdCard is false; contractOverTime is false; both the
        // nucleic-acid and the vaccine checks are true; or any vehicle flag is set. Both of the
        // paired checks depend on getIsAssignNat(), and a null card counts as true. For example,
        // with getIsAssignNat() on, a null natCard and a vaccine weight that getYmStatic rejects,
        // the pair is false and the other checks decide.
        if ((AccountInfoManager.healthCardOn() && HealthType.getHealthStatic(bean.healthCardQueryType))
                || (!bean.uploadIdCard)
                || (!bean.contractOverTime )
                || ((AccountInfoManager.getIsAssignNat() ? (bean.natCard == null ? true : NucleicAcidType.getHsStatic(bean.natCard.getWeight())) : false)
                && (AccountInfoManager.getIsAssignNat() ? (bean.vaccinationCard == null ? true : VaccineType.getYmStatic(bean.vaccinationCard.getWeight())) : false))
                || isVehicle || isVehicleNumber || isDriverLicense ) {
            holder.certificateError.setVisibility(View.VISIBLE);
        } else {
            holder.certificateError.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The holder is only attached as the view's tag, and its fields are refilled on every getView
     * call.
     */
    private class ViewHolder {
        private TextView position;
        private TextView name;
        private CheckBox status, workStatus;
        private TextView btnOperation;
        private TextView selfFlagView;
        private TextView healthFlagValue;
        private LinearLayout certificateError;
    }

    /**
     * The operation button calls onItemBtnClick with the row's bean.
     */
    public interface ItemClickListener {
        void onItemBtnClick(HorsemanInfoData data);
        void onHealthItemClick(HorsemanInfoData data);
    }

    /**
     * Stays null until setItemClickListener is called, and while null, button clicks do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

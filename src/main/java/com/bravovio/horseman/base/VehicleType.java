/*
 * Labels vehicle and licence status codes 0 to 5, using a map filled eagerly in the constructor.
 * It offers two picker lists: vehicle status stops at 3, while licence status adds 4 and 5, and
 * both lead with -1 for "all". A static validity check and a hex colour per status round it out.
 * Codes here differ from VaccineType: 2 means not passed and 3 approved.
 */
package com.bravovio.horseman.base;

import android.content.Context;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.CommonPickerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleType {

    private Context context;

    public VehicleType(Context context) {
        this.context = context;
        // Built here rather than lazily, so get works straight after construction; labels reflect
        // the resources at construction time.
        typeMap = new HashMap<>();
        //0未上传1待审核2未通过3已通过4即将过期5已过期
        typeMap.put(0, context.getResources().getString(R.string.not_uploaded));
        typeMap.put(1, context.getResources().getString(R.string.pending_review));
        typeMap.put(2, context.getResources().getString(R.string.no_pass));
        typeMap.put(3, context.getResources().getString(R.string.approve));
        typeMap.put(4, context.getResources().getString(R.string.expiring_soon));
        typeMap.put(5, context.getResources().getString(R.string.expired));
    }

    /**
     * Keyed by status 0 to 5 only; assigned in the constructor despite being declared after it.
     */
    public Map<Integer, String> typeMap;//弹窗选择 类型集合

    /**
     * Returns the label for a known code, or an empty string for anything else (e.g. -1 or 6), so
     * callers never get null.
     */
    public String get(int status) {
        if (typeMap.containsKey(status)) {
            return typeMap.get(status);
        }
        return "";
    }

    /**
     * 车辆状态
     */
    public List<CommonPickerBean> getVehicleStatusCommonPickerBean() {
        // Only -1 to 3, five entries: there are no expiring or expired rows for vehicles.
        List<CommonPickerBean> commonPickerBeanList = new ArrayList<>();
        commonPickerBeanList.add(new CommonPickerBean(-1, context.getResources().getString(R.string.all)));
        commonPickerBeanList.add(new CommonPickerBean(0, context.getResources().getString(R.string.not_uploaded)));
        commonPickerBeanList.add(new CommonPickerBean(1, context.getResources().getString(R.string.pending_review)));
        commonPickerBeanList.add(new CommonPickerBean(2, context.getResources().getString(R.string.no_pass)));
        commonPickerBeanList.add(new CommonPickerBean(3, context.getResources().getString(R.string.approve)));
        return commonPickerBeanList;
    }

    /**
     * 证照状态
     */
    public List<CommonPickerBean> getLicenseStatusCommonPickerBean() {
        // The vehicle list plus 4 and 5, seven entries in all, matching every key in typeMap plus
        // -1.
        List<CommonPickerBean> commonPickerBeanList = new ArrayList<>();
        commonPickerBeanList.add(new CommonPickerBean(-1, context.getResources().getString(R.string.all)));
        commonPickerBeanList.add(new CommonPickerBean(0, context.getResources().getString(R.string.not_uploaded)));
        commonPickerBeanList.add(new CommonPickerBean(1, context.getResources().getString(R.string.pending_review)));
        commonPickerBeanList.add(new CommonPickerBean(2, context.getResources().getString(R.string.no_pass)));
        commonPickerBeanList.add(new CommonPickerBean(3, context.getResources().getString(R.string.approve)));
        commonPickerBeanList.add(new CommonPickerBean(4, context.getResources().getString(R.string.expiring_soon)));
        commonPickerBeanList.add(new CommonPickerBean(5, context.getResources().getString(R.string.expired)));
        return commonPickerBeanList;

    }

    /**
     * 判断车辆/证照 是否失效
     *
     * @param status 车辆/证照状态
     */
    public static boolean getVehicleStatic(int status) {
        // Any status other than 3 counts as invalid, including 4: getVehicleStatic(4) is true,
        // getVehicleStatic(3) false.
        return status != 3;

    }

    /**
     * 3 gives "#3985FD", 1 gives "#FA9841", and every other code, including 0, 2, 4, 5 and unknown
     * values, falls through to "#F37563".
     */
    public String getItemStatusColor(int status) {
        switch (status) {
            case 3:
                return "#3985FD";
            case 1:
                return "#FA9841";
            default:
                break;
        }
        return "#F37563";
    }
}

/*
 * Maps numeric vaccine-certificate status codes to localized labels read through the Context's
 * resources, in two shapes: a map built lazily on first request and a new picker list on every
 * call. Both hold the same seven codes, with -1 as the "all" entry. A static check sorts codes
 * into those that block taking orders and those that don't. Always read the map through getYmMap,
 * because the field stays null until that getter runs.
 */
package com.bravovio.horseman.base;

import android.content.Context;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.CommonPickerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineType {
    /**
     * Null until getYmMap first calls initMap; after that the same map instance is returned,
     * holding labels resolved at that first call.
     */
    private Map<Integer, String> typeMap;//弹窗选择 类型集合
    private Context context;

    public VaccineType(Context context) {
        this.context = context;
    }

    /**
     * Replaces the field with a fresh map each time it runs; a HashMap keeps no insertion order,
     * so display order must come from the picker list instead.
     */
    private Map<Integer, String> initMap() {
        typeMap = new HashMap<>();
        typeMap.put(-1, context.getResources().getString(R.string.all));
        typeMap.put(1, context.getResources().getString(R.string.pending_review));
        typeMap.put(0, context.getResources().getString(R.string.not_uploaded));
        typeMap.put(3, context.getResources().getString(R.string.no_pass));
        typeMap.put(20, context.getResources().getString(R.string.expired));
        typeMap.put(10, context.getResources().getString(R.string.expiring_soon));
        typeMap.put(2, context.getResources().getString(R.string.approve));
        return typeMap;
    }

    public Map<Integer, String> getYmMap() {
        if (typeMap == null) {
            initMap();
        }
        return typeMap;
    }

    /**
     * 疫苗证书状态
     */
    public List<CommonPickerBean> getCommonPickerBean() {
        // The add order here is the row order shown in the picker; the codes and labels must be
        // kept in step with initMap by hand.
        List<CommonPickerBean> commonPickerBeanList = new ArrayList<>();
        commonPickerBeanList.add(new CommonPickerBean(-1, context.getResources().getString(R.string.all)));
        commonPickerBeanList.add(new CommonPickerBean(1, context.getResources().getString(R.string.pending_review)));
        commonPickerBeanList.add(new CommonPickerBean(0, context.getResources().getString(R.string.not_uploaded)));
        commonPickerBeanList.add(new CommonPickerBean(3, context.getResources().getString(R.string.no_pass)));
        commonPickerBeanList.add(new CommonPickerBean(20, context.getResources().getString(R.string.expired)));
        commonPickerBeanList.add(new CommonPickerBean(10, context.getResources().getString(R.string.expiring_soon)));
        commonPickerBeanList.add(new CommonPickerBean(2, context.getResources().getString(R.string.approve)));
        return commonPickerBeanList;
    }

    /**
     * 不能接单逻辑
     *
     * @param ymStatus 未上传 待审核 审核未通过 过期
     */
    public static boolean getYmStatic(int ymStatus) {
        // True for 0, 1, 3 and 20; false for 2, 10, -1 and any other code, e.g. getYmStatic(10) is
        // false, so an expiring-soon certificate does not block.
        return ymStatus == 0
                || ymStatus == 3
                || ymStatus == 1
                || ymStatus == 20;
    }
}

/*
 * Static helpers shared across the app, resting on one Application reference that init must store
 * before getApplication, getDisplayMetrics, getMetadata, setAMapKey or load can work. Account
 * state read through AccountInfoManager drives the idle, GPS-upload and map-type checks and picks
 * the map key, which setAMapKey pushes, together with privacy consent, into the AMap location,
 * search and navigation SDKs. The rest turns order channel codes into a tag icon or label on a
 * TextView, scans DeliveryStore schedule lists for shifts, selections, early leaves and punch
 * eligibility, builds coloured HTML punch-time lines, deep-copies bean lists through a Gson round
 * trip and maps shift type codes 0 to 6 to drawable ids.
 */
package com.bravovio.horseman.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.NaviSetting;
import com.amap.api.services.core.ServiceSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.OverAllShiftsBean;
import com.bravovio.horseman.bean.ScheduleDetailBean;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.StoreSchedule;
import com.bravovio.horseman.bean.WeeklyHorsemanShifts;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Set once by init and read by every helper that needs a Context or Resources; it stays null
     * until init runs, so those helpers throw if called earlier.
     */
    private static HorseManApplication application;

    public static void init(HorseManApplication t){
        application = t;
    }

    public static HorseManApplication getApplication(){

        return application;
    }

    /***
     * 骑手是否空闲：待接单数 + 配送中数 - 异常单数 小于1时视为空闲
     */
    public static boolean IsHorsemanFree() {
        // Sums pending and in-delivery counts and subtracts exceptional ones, e.g. 1 waiting + 1
        // delivering − 2 exceptional = 0 gives free, while 1 + 1 − 1 = 1 gives busy.
        return AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber()
                - AccountInfoManager.getExceptionalNumber() < 1;
    }

    public static int dip2px(float dpValue) {
        // Scales by the current display density and truncates toward zero, so 16 dp at density 2.0
        // gives 32, and 10.7 dp at density 1.5 gives 16 (16.05 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getDisplayMetrics());
    }

    public static int px2dip(float pxValue) {
        // Inverse of dip2px using the plain density factor; the cast truncates, so 33 px at
        // density 2.0 gives 16, not 16.5.
        return (int) (pxValue / getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getApplication().getResources().getDisplayMetrics();
    }

    public static String getMetadata(String key){
        // The empty string is returned only when the package lookup throws NameNotFoundException;
        // a key absent from the manifest meta-data yields null from Bundle.getString instead.
        String value = "";
        try {
            value = getApplication().getPackageManager().getApplicationInfo(
                    getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     *是否第三方骑手
     *
     * @return delivery_type为1时是第三方骑手 (默认0)
     */
    public static boolean isThirdOrderHorseMan(){

        // Reads the stored delivery_type integer, 0 when unset; only the value 1 makes this true,
        // any other value returns false.
        return PrefUtils.getInt(getApplication(),"delivery_type",0) == 1?true:false;

    }

    /**
     * 是否需要发送gps位置信息
     * 0:不需要
     * 1:需要
     */
    public static boolean needSendGpsLocation(){

        // Only the exact value 1 enables sending; any other stored value means no GPS upload is
        // needed.
        return AccountInfoManager.getIsOpenGpsLocation() == 1;

    }

    /**
     * 是否是腾讯地图
     */
    public static boolean isTencentMap() {
        // Only map type 1 returns true; every other value, including 0, returns false.
        return AccountInfoManager.getMapType() == 1;
    }

    public static void setAMapKey() {
        String apikey = AccountInfoManager.getMapKey();
        // A blank account key falls back to a fixed literal key so the SDKs always receive a
        // non-blank value.
        if (StringUtils.isBlank(apikey)) apikey = "YOUR_AMAP_KEY";
        LogOut.showLog("AppUtils", "高德使用的key：" + apikey);
        // Privacy show and agree are reported to each AMap component before any key is set or
        // MapsInitializer.initialize runs; any exception from these calls is printed and
        // swallowed, so the caller gets no signal that setup stopped part way.
        try {
            //地图隐私
            AMapLocationClient.updatePrivacyShow(AppUtils.getApplication(), true, true);
            AMapLocationClient.updatePrivacyAgree(AppUtils.getApplication(), true);

            ServiceSettings.updatePrivacyShow(AppUtils.getApplication(), true, true);
            ServiceSettings.updatePrivacyAgree(AppUtils.getApplication(), true);

            NaviSetting.updatePrivacyShow(AppUtils.getApplication(), true, true);
            NaviSetting.updatePrivacyAgree(AppUtils.getApplication(), true);

            //地图key设置
            com.amap.api.services.core.ServiceSettings.getInstance().setApiKey(apikey);
            com.amap.api.location.AMapLocationClient.setApiKey(apikey);
            com.amap.api.maps.MapsInitializer.setApiKey(apikey);
            MapsInitializer.initialize(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTencentMapKey() {
        // Same key source as setAMapKey with its own fixed fallback when blank; it only logs and
        // returns the key and configures no SDK.
        String apikey = AccountInfoManager.getMapKey();
        if (StringUtils.isBlank(apikey)) apikey = "YOUR_TENCENT_MAP_KEY";
        LogOut.showLog("AppUtils", "腾讯地图使用的key：" + apikey);
        return apikey;
    }

    /**
     * 获取渠道：有图标的渠道显示图标，否则显示渠道名称
     */
    public static void getChannelName(TextView textView, Integer channelType, String channelName) {
        String s = null;
        Drawable drawable = null;
        // First pass: a non-null channelType among the eleven codes below selects an icon
        // drawable; unknown codes and null leave drawable null so the text branch runs.
        if (channelType != null) {
            switch (channelType) {
                case 21:
                    drawable = textView.getResources().getDrawable(R.drawable.mt_channel);
                    break;
                case 54:
                    drawable = textView.getResources().getDrawable(R.drawable.dy_channel);
                    break;
                case 52:
                    drawable = textView.getResources().getDrawable(R.drawable.kry_channel);
                    break;
                case 36:
                    drawable = textView.getResources().getDrawable(R.drawable.kb_channel);
                    break;
                case 20:
                    drawable = textView.getResources().getDrawable(R.drawable.ele_channel);
                    break;
                case 38:
                    drawable = textView.getResources().getDrawable(R.drawable.eb_channel);
                    break;
                case 32:
                    drawable = textView.getResources().getDrawable(R.drawable.mtts_channel);
                    break;
                case 31:
                    drawable = textView.getResources().getDrawable(R.drawable.mtdp_channel);
                    break;
                case 35:
                    drawable = textView.getResources().getDrawable(R.drawable.tm_channel);
                    break;
                case 26:
                    drawable = textView.getResources().getDrawable(R.drawable.jddj_channel);
                    break;
                case 39:
                    drawable = textView.getResources().getDrawable(R.drawable.wx_channel);
                    break;
            }
        }

        if (drawable != null) {
            textView.setText("");
            textView.setVisibility(View.VISIBLE);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Rescales the icon to 16 dp tall while keeping its aspect ratio, e.g. a 48×24
            // drawable at density 2.0 becomes 48×32/24 = 64 wide and 32 high; multiplying before
            // the integer division keeps precision.
            intrinsicWidth = intrinsicWidth * AppUtils.dip2px(16) / intrinsicHeight;
            intrinsicHeight = AppUtils.dip2px(16);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

            // The icon replaces the text: the label is cleared and the drawable sits to the right
            // with no tag background.
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setBackground(null);
        } else {
            // Text fallback clears any icon set on this view by an earlier call and applies the
            // purple tag background.
            textView.setCompoundDrawables(null, null, null, null);
            textView.setBackground(textView.getResources().getDrawable(R.drawable.shape_tag_purple_bg));

            // Precedence is a non-blank channelName first, then a built-in name for the code; a
            // null code with no name hides the view and returns before the switch below could
            // unbox null.
            if (!StringUtils.isBlank(channelName)) {
                s = channelName;
            } else if (channelType == null) {
                textView.setVisibility(View.GONE);
                return;
            } else {
                // Codes 33, 22, 27, 0, 25, 28, 29 and 30 have no icon above and only ever show
                // text; a code with neither icon nor name, e.g. 99, leaves s null and the view is
                // hidden below.
                switch (channelType) {
                    case 35:
                        s = "天猫";
                        break;
                    case 36:
                        s = "口碑";
                        break;
                    case 31:
                        s = "美团点评";
                        break;
                    case 33:
                        s = "滴滴外卖";
                        break;
                    case 22:
                        s = "百度";
                        break;
                    case 21:
                        s = "美团";
                        break;
                    case 27:
                        s = "邻趣";
                        break;
                    case 0:
                        s = "餐道";
                        break;
                    case 26:
                        s = "京东到家";
                        break;
                    case 20:
                        s = "饿了么";
                        break;
                    case 32:
                        s = "美团堂食";
                        break;
                    case 25:
                        s = "点我吧";
                        break;
                    case 28:
                        s = "到家美食";
                        break;
                    case 29:
                        s = "有赞";
                        break;
                    case 30:
                        s = "麦当劳自渠道";
                        break;
                }
            }
            if (s != null) {
                textView.setText(s);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否有排班数据
     *
     * @return true:有    false:没有
     */
    public static boolean isScheduleWork(List<DeliveryStore> deliveryStores) {
        // True as soon as any store has a non-empty horsemanStoreScheduleList; a null or empty
        // input list returns false.
        if (deliveryStores != null) {
            for (DeliveryStore deliveryStore : deliveryStores) {
                if (deliveryStore.horsemanStoreScheduleList != null && deliveryStore.horsemanStoreScheduleList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否早退了
     *
     * @return true:早退了    false:没有
     */
    public static boolean isEarlyLeaveWork(List<DeliveryStore> deliveryStores) {
        if (deliveryStores != null) {
            // True as soon as any store carries a non-empty earlyLeaveStoreList; null or empty
            // input gives false.
            if (deliveryStores.size() > 0) {
                for (DeliveryStore deliveryStore : deliveryStores) {
                    if (deliveryStore.earlyLeaveStoreList != null && deliveryStore.earlyLeaveStoreList.size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取所有早退的门店班次
     */
    public static List<StoreSchedule> getEarlyLeaveStoreSchedule(List<DeliveryStore> deliveryStores) {
        // Concatenates every store's early-leave schedules in store order into a fresh list, which
        // is empty rather than null when nothing matches.
        List<StoreSchedule> storeSchedules = new ArrayList<>();
        if (deliveryStores != null) {
            if (deliveryStores.size() > 0) {
                for (DeliveryStore deliveryStore : deliveryStores) {
                    if (deliveryStore.earlyLeaveStoreList != null && deliveryStore.earlyLeaveStoreList.size() > 0) {
                        storeSchedules.addAll(deliveryStore.earlyLeaveStoreList);
                    }
                }
            }
        }
        return storeSchedules;
    }

    public static boolean hasStoreScheduleList(List<DeliveryStore> deliveryStores) {
        // Unlike isScheduleWork, a schedule counts only when its isChecked flag is set, so stores
        // with shifts but none selected give false.
        if (deliveryStores != null) {
            if (deliveryStores.size() > 0) {
                for (DeliveryStore deliveryStore : deliveryStores) {
                    if (!isEmpty(deliveryStore.horsemanStoreScheduleList)) {
                        for (StoreSchedule storeSchedule : deliveryStore.horsemanStoreScheduleList) {
                            if (storeSchedule.isChecked()) {
                                return true;
                            }
                        }

                    }
                }
            }
        }
        return false;
    }

    public static boolean hasScheduleSelected(DeliveryStore deliveryStore) {
        // Single-store form of hasStoreScheduleList; deliveryStore itself must be non-null since
        // its field is read directly.
        if (!isEmpty(deliveryStore.horsemanStoreScheduleList)) {
            for (StoreSchedule storeSchedule : deliveryStore.horsemanStoreScheduleList) {
                if (storeSchedule.isChecked()) {
                    return true;
                }
            }

        }
        return false;
    }

    //是否可打卡
    public static boolean isCanPunchCard(DeliveryStore dataBean) {
        //数据为空，可打卡
        if (!isEmpty(dataBean.horsemanStoreScheduleList)) {
            //有一个可以打卡都可以打卡
            for (StoreSchedule storeSchedule : dataBean.horsemanStoreScheduleList) {
                if (storeSchedule.isCanPunchCard()) {
                    return true;
                }
            }
            // A non-empty list in which no schedule allows punching blocks the whole store.
            return false;
        } else {
            return true;
        }
    }

    public static <T> boolean isEmpty(List<T> data) {
        // Null-tolerant emptiness check used by the schedule helpers in this class.
        return data == null || data.size() == 0;
    }


    //从班次id找到班次类型
    public static int getShiftsTypeByGrayShiftsId(long shiftsId, List<ScheduleDetailBean> scheduleDetailList) {
        // Linear search by storeShiftInfoId returning the first match's color value as the shift
        // type; -1 means no match, and the list must be non-null.
        for (ScheduleDetailBean scheduleDetailBean : scheduleDetailList) {
            if (scheduleDetailBean.getStoreShiftInfoId() == shiftsId) {
                return scheduleDetailBean.getColor();
            }
        }
        return -1;
    }

    //从班次id找到班次类型
    public static int getShiftsTypeByGrayShiftsId2(long shiftsId, List<ScheduleDetailBean> scheduleDetailList) {
        // Same lookup and -1 result as getShiftsTypeByGrayShiftsId.
        for (ScheduleDetailBean scheduleDetailBean : scheduleDetailList) {
            if (scheduleDetailBean.getStoreShiftInfoId() == shiftsId) {
                return scheduleDetailBean.getColor();
            }
        }
        return -1;
    }

    /**
     * 转换打卡时间列表为一行html文本
     */
    public static String getOtherTimeStr(List<WeeklyHorsemanShifts.ShiftWorkTime> dayDataList) {

        StringBuilder stringBuilder = new StringBuilder();

        if (dayDataList != null && dayDataList.size() > 0) {
            // Leads with the first entry's time formatted by stampToDateShift in dark text, then
            // lists each entry's hour-minute time.
            stringBuilder.append("<font color='#1A1A1A'>");
            stringBuilder.append(DateFormatUtil.stampToDateShift(dayDataList.get(0).getTime()));
            stringBuilder.append("</font>");
            stringBuilder.append(" ");
            for (WeeklyHorsemanShifts.ShiftWorkTime shiftWorkTime : dayDataList) {
                // Unflagged entries are grey including their separator, flagged ones dark with a
                // grey separator, and none follows the last entry; e.g. three entries with only
                // the second flagged give prefix, grey t1，, dark t2 with grey ，, then grey t3.
                if (!shiftWorkTime.isShowItFlag()) {
                    stringBuilder.append("<font color='#A6A6A6'>");
                    stringBuilder.append( DateFormatUtil.stampToDateOfHM(shiftWorkTime.getTime() ));
                    if (dayDataList.indexOf(shiftWorkTime) != dayDataList.size() - 1) stringBuilder.append("，");
                    stringBuilder.append("</font>");
                } else {
                    stringBuilder.append("<font color='#1A1A1A'>");
                    stringBuilder.append(DateFormatUtil.stampToDateOfHM(shiftWorkTime.getTime()));
                    stringBuilder.append("</font>");

                    if (dayDataList.indexOf(shiftWorkTime) != dayDataList.size() - 1){
                        stringBuilder.append("<font color='#A6A6A6'>");
                        stringBuilder.append("，");
                        stringBuilder.append("</font>");
                    }
                }
            }

        } else {
            // With no punch records the whole line is a single grey label.
            stringBuilder.append("<font color='#A6A6A6'>");
            stringBuilder.append("未打卡");
            stringBuilder.append("</font>");
        }

        return stringBuilder.toString();
    }

    public static List<WeeklyHorsemanShifts.HorsemanShift> getDayDataList(List<OverAllShiftsBean.WeeklyStoreShifts> weeklyStoreShiftsList, int weekDay, long storeShiftInfoId) {
        // Collects, across all stores, every HorsemanShift on weekDay whose storeShiftInfoId
        // matches, in store-then-day order; weeklyStoreShiftsList and each store's weekly list
        // must be non-null.
        List<WeeklyHorsemanShifts.HorsemanShift> dayDataStatus = new ArrayList<>();
        for (OverAllShiftsBean.WeeklyStoreShifts weeklyStoreShifts : weeklyStoreShiftsList) {

            for (WeeklyHorsemanShifts weeklyHorsemanShifts : weeklyStoreShifts.getWeeklyHorsemanShifts()) {
                if (weeklyHorsemanShifts.getWeekDay() == weekDay) {
                    List<WeeklyHorsemanShifts.HorsemanShift> horsemanShiftsList = weeklyHorsemanShifts.getHorsemanShift();
                    if (horsemanShiftsList != null && horsemanShiftsList.size() > 0) {
                        for (WeeklyHorsemanShifts.HorsemanShift horsemanShift : horsemanShiftsList) {
                            if (horsemanShift.getStoreShiftInfoId() == storeShiftInfoId) {
                                dayDataStatus.add(horsemanShift);

                            }

                        }

                    }
                }

            }
        }


        return dayDataStatus;
    }


    public static List<ScheduleDetailBean> getDayShiftDataList(List<ScheduleDetailBean> scheduleDetailList) {
        //深拷贝
        Gson gson = new Gson();
        String json = gson.toJson(scheduleDetailList);
        List<ScheduleDetailBean> copyList = gson.fromJson(json, new TypeToken<List<ScheduleDetailBean>>() {
        }.getType());
        return copyList;
    }

    public static int getDayShiftNum(List<ScheduleDetailBean> scheduleDetailList, int weekDay, long storeShiftInfoId) {

        // Returns the weekday count of the first entry whose storeShiftInfoId matches, with 1 as
        // Monday through 7 as Sunday, e.g. weekDay 3 reads getWednesday; a weekDay outside 1–7
        // hits the break and, like no match, yields 0.
        for (ScheduleDetailBean scheduleDetailBean : scheduleDetailList) {
            {
                if (scheduleDetailBean.getStoreShiftInfoId() == storeShiftInfoId) {
                    switch (weekDay) {
                        case 1:
                            return scheduleDetailBean.getMonday();
                        case 2:
                            return scheduleDetailBean.getTuesday();
                        case 3:
                            return scheduleDetailBean.getWednesday();
                        case 4:
                            return scheduleDetailBean.getThursday();
                        case 5:
                            return scheduleDetailBean.getFriday();
                        case 6:
                            return scheduleDetailBean.getSaturday();
                        case 7:
                            return scheduleDetailBean.getSunday();
                    }
                    break;
                }

            }
        }

        return 0;
    }

    public static List<StoreManageBean.StoreInfo.StoreListData> copyStoreList(List<StoreManageBean.StoreInfo.StoreListData> dataList){
        //深拷贝
        Gson gson = new Gson();
        String json = gson.toJson(dataList);
        List<StoreManageBean.StoreInfo.StoreListData> copyList = gson.fromJson(json, new TypeToken<List<StoreManageBean.StoreInfo.StoreListData>>() {
        }.getType());

        return copyList;
    }

    public static void load(String url, ImageView imageView, int defaultRes) {
        // Memory and disk caches are both bypassed, so every call fetches the URL again;
        // defaultRes shows while loading and on failure.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultRes)//图片加载出来前，显示的图片
                .error(defaultRes)//图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)//缓存策略
                .skipMemoryCache(true)//跳过内存缓存
                .fitCenter();
        // Clearing first cancels any request still bound to this view so an earlier, slower load
        // cannot overwrite the new image.
        Glide.with(application).clear(imageView);
        Glide.with(application).load(url).apply(requestOptions)
                .into(imageView);
    }

    /**
     * 获取灰色班次icon
     */
    public static int getGrayShiftsIcon(int shiftsType) {
        // Maps shift types 0–6 to the grey icon set in the same order as getShiftsIcon; any other
        // type returns 0, which is not a valid resource id.
        switch (shiftsType) {
            case 0:
                return R.drawable.icon_zao_1;
            case 1:
                return R.drawable.icon_zw_1;
            case 2:
                return R.drawable.icon_pw_1;
            case 3:
                return R.drawable.icon_xw_1;
            case 4:
                return R.drawable.icon_wan_1;
            case 5:
                return R.drawable.icon_wye_1;
            case 6:
                return R.drawable.icon_ye_1;
        }
        return 0;
    }

    /**
     * 获取班次icon
     */
    public static int getShiftsIcon(int shiftsType) {
        // Coloured counterpart of getGrayShiftsIcon with the same 0–6 order and 0 for unknown
        // types.
        switch (shiftsType) {
            case 0:
                return R.drawable.icon_zao;
            case 1:
                return R.drawable.icon_zw;
            case 2:
                return R.drawable.icon_pw;
            case 3:
                return R.drawable.icon_xw;
            case 4:
                return R.drawable.icon_wan;
            case 5:
                return R.drawable.icon_wye;
            case 6:
                return R.drawable.icon_ye;
        }
        return 0;
    }
}

package com.bravovio.horseman.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.R;
import com.bravovio.horseman.general.GlobalVariable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The rider's continuous location while working: AMap location, or Tencent fused location
 * (TencentLocationUtil) when the account uses the Tencent map; both report here. Each good fix
 * becomes GlobalVariable.lat/lng and is kept with its time; a LocationCallback set by a caller is
 * told of each good fix.
 */
public class LongLocationUtils {
    private static final long INTERVAL = 5000;
    /** A kept fix younger than this is handed out at once when the location cache is on. */
    private static final long CACHE_AGE = 30 * 1000L;
    private static final int BACKGROUND_NOTIFICATION_ID = 0x4C4F43;

    private static volatile LongLocationUtils instance;

    /** Set when the Tencent source gave no fix; LocationUtil's GPS fixes then stand in. */
    public volatile boolean isLocationFail;

    private AMapLocationClient locationClient;
    private AMapLocation aMapLocation;
    private long callBackTime;
    private LocationCallback locationCallback;
    private boolean start;

    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (onFix(location)) {
                isLocationFail = false;
            }
        }
    };

    /**
     * Keeps the fix; a good one becomes the current position. Returns whether it was good.
     */
    boolean onFix(AMapLocation location) {
        if (location == null) {
            return false;
        }
        callBackTime = System.currentTimeMillis();
        aMapLocation = location;
        if (location.getErrorCode() != 0 || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return false;
        }
        GlobalVariable.lat = location.getLatitude();
        GlobalVariable.lng = location.getLongitude();
        LocationCallback callback = locationCallback;
        if (callback != null) {
            callback.onLocationCallback();
        }
        return true;
    }

    public static LongLocationUtils getLocationUtils() {
        if (instance == null) {
            synchronized (LongLocationUtils.class) {
                if (instance == null) {
                    instance = new LongLocationUtils();
                }
            }
        }
        return instance;
    }

    public AMapLocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public long getCallBackTime() {
        return callBackTime;
    }

    public boolean isStart() {
        return start;
    }

    /**
     * 开始定位 (again is harmless). With the cache on, a recent good fix is reported at once.
     */
    public void startLocation() {
        if (AppUtils.isTencentMap()) {
            TencentLocationUtil.getInstance().startLocation();
        } else {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(UIUtils.getContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setInterval(INTERVAL);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(locationListener);
            }
            if (!start) {
                locationClient.startLocation();
            }
        }
        start = true;
        LocationCallback callback = locationCallback;
        if (callback != null && getCacheEnable() && aMapLocation != null && aMapLocation.getErrorCode() == 0
                && System.currentTimeMillis() - callBackTime < CACHE_AGE) {
            callback.onLocationCallback();
        }
    }

    /**
     * 关闭定位
     */
    public void closeLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        TencentLocationUtil.getInstance().closeLocation();
        start = false;
    }

    /**
     * The app went to the background: keeps Tencent location alive in a foreground service.
     */
    public void enableBackgroundLocation() {
        if (!start) {
            return;
        }
        Context context = UIUtils.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(context, GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在定位")
                .build();
        TencentLocationUtil.getInstance().enableForegroundLocation(BACKGROUND_NOTIFICATION_ID, notification);
    }

    /**
     * The app is in the foreground again.
     */
    public void disableBackgroundLocation() {
        TencentLocationUtil.getInstance().disableForegroundLocation(true);
    }

    /** Distance in metres between two points. */
    public static float calculateLineDistance(double lat1, double lng1, double lat2, double lng2) {
        return AMapUtils.calculateLineDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }

    public static String formatUTC(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 定位类型说明 (AMap location types)
     */
    public static String getLocationTypeStr(int locationType) {
        switch (locationType) {
            case 0:
                return "定位失败";
            case 1:
                return "GPS定位";
            case 2:
                return "前次定位";
            case 4:
                return "缓存定位";
            case 5:
                return "Wifi定位";
            case 6:
                return "基站定位";
            case 8:
                return "离线定位";
            case 9:
                return "最后位置缓存";
            default:
                return "其他定位";
        }
    }

    /** 定位缓存开关 */
    public static boolean getCacheEnable() {
        return PrefUtils.getBoolean(UIUtils.getContext(), "location_cache_enable", true);
    }

    public static void switchCacheEnable(boolean enable) {
        PrefUtils.setBoolean(UIUtils.getContext(), "location_cache_enable", enable);
    }

    public interface LocationCallback {
        void onLocationCallback();
    }
}

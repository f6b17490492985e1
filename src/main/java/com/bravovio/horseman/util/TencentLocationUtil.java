/*
 * Wraps the Tencent fusion location SDK in a lazily created singleton and turns each Tencent fix
 * into an AMapLocation for the listener held by LongLocationUtils. startLocation runs initLocation
 * on first use, which sets up the SDK only when AppUtils.isTencentMap() is true, then registers
 * the shared observer on the adapter; closeLocation unregisters it. A null fix hands the work to
 * LocationUtil instead. Separately, enableForegroundLocation and disableForegroundLocation bind
 * and unbind TencentLocationService, with isBind keeping at most one binding.
 */
package com.bravovio.horseman.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.service.TencentLocationService;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.location.api.GeoLocationObserver;
import com.tencent.map.location.core.FusionGeoLocationAdapter;
import com.tencent.map.navi.TencentNavi;
import com.tencent.navi.surport.utils.DeviceUtils;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

public class TencentLocationUtil {

    private static TencentLocationUtil sInstance;

    public static TencentLocationUtil getInstance() {
        if (sInstance == null) {
            synchronized (TencentLocationUtil.class) {
                if (sInstance == null) {
                    sInstance = new TencentLocationUtil();
                }
            }
        }
        return sInstance;
    }

    private FusionGeoLocationAdapter geoAdapter;

    /**
     * One observer instance is shared by startLocation, closeLocation and its own self-removal, so
     * the same reference is passed to both add and remove.
     */
    GeoLocationObserver locationListener = new GeoLocationObserver() {
        @Override
        public void onGeoLocationChanged(TencentGeoLocation location) {
            if (location != null) {
                // On a fix whose status is 0, the observer unregisters itself if the account
                // status is not 1 or the token is blank; that fix is still forwarded below.
                if (location.getStatus() == 0) {
                    if ((AccountInfoManager.getStatus() != 1 || StringUtils.isBlank(AccountInfoManager.getToken()))
                            && geoAdapter != null) {
                        geoAdapter.removeLocationObserver(locationListener);
                    }
                }
                // Every non-null fix, whatever its status, is converted and pushed to the AMap
                // listener if one is set.
                AMapLocationListener aMapLocationListener = LongLocationUtils.getLocationUtils().getLocationListener();
                if (aMapLocationListener != null) {
                    aMapLocationListener.onLocationChanged(tencentMapConvertAMap(location));
                }

            } else {
                // A null fix flags the failure on LongLocationUtils and starts location through
                // LocationUtil instead.
                LongLocationUtils.getLocationUtils().isLocationFail = true;
                LocationUtil.getInstance(AppUtils.getApplication()).startLocation();
            }
        }
    };

    /**
     * 初始化定位服务
     */
    public void initLocation() {
        if (!AppUtils.isTencentMap()) {
            return;
        }

        // The same key serves as both the navigation key and the location manager key, and privacy
        // consent is set before TencentNavi.init runs.
        String key = AppUtils.getTencentMapKey();
        TencentMapInitializer.setAgreePrivacy(true);
        TencentNavi.setUserAgreePrivacy(true);

        TencentNavi.Config config = new TencentNavi.Config();
        config.setDeviceId(DeviceUtils.getImei(AppUtils.getApplication()));
        config.setNavKey(key);
        TencentLocationManagerOptions.setKey(key);
        TencentNavi.init(AppUtils.getApplication(), config);

        // geoAdapter is assigned only here, so it stays null when the app is not using Tencent
        // maps, and startLocation then registers nothing.
        geoAdapter = FusionGeoLocationAdapter.getInstance(AppUtils.getApplication());
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // The first call initializes lazily, and each call adds the observer again with the 5000
        // argument.
        if (geoAdapter == null) {
            initLocation();
            if (geoAdapter != null) {
                geoAdapter.addLocationObserver(locationListener, 5000);
            }
        } else {
            geoAdapter.addLocationObserver(locationListener, 5000);
        }
    }

    /**
     * 关闭定位服务
     */
    public void closeLocation() {
        if (geoAdapter != null) {
            geoAdapter.removeLocationObserver(locationListener);
        }
    }

    /**
     * Reports only whether initLocation has run; it stays true after closeLocation.
     */
    public boolean isStart() {
        return geoAdapter != null;
    }

    /**
     * The binding callbacks do nothing; the connection object is kept so that unbindService can be
     * given the same object.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onNullBinding(ComponentName name) {

        }
    };

    /**
     * 是否已绑定前台定位服务
     */
    private volatile boolean isBind = false;

    /**
     * 启动服务
     * @param id 通知id
     * @param notification 服务通知
     */
    public void enableForegroundLocation(int id, Notification notification) {

        if (!AppUtils.isTencentMap()) {
            return;
        }

        // Needs a positive id and a notification, and both travel to the service as intent extras;
        // isBind stops a second bind.
        if (id > 0 && notification != null) {
            if (!isBind) {
                Intent intent = new Intent(AppUtils.getApplication(), TencentLocationService.class);
                intent.putExtra("LocNotification", notification);
                intent.putExtra("LocNotificationId", id);

                AppUtils.getApplication().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                isBind = true;
            }
        }
    }

    /**
     * 关闭服务
     */
    public void disableForegroundLocation(boolean removeNotification) {
        if (!AppUtils.isTencentMap()) {
            return;
        }

        if (isBind) {
            // The flag is stored on the service before unbinding, so it is already in place when
            // the binding ends.
            TencentLocationService.removeNotification = removeNotification;
            AppUtils.getApplication().unbindService(mConnection);
            isBind = false;
        }
    }

    /**
     * 腾讯定位数据转高德
     * @param tencentGeoLocation 腾讯定位数据
     * @return 高德定位数据
     */
    public AMapLocation tencentMapConvertAMap(TencentGeoLocation tencentGeoLocation) {
        // Builds an android Location from the Tencent fix, wraps it in an AMapLocation, then
        // copies over status, reason, timestamp and address fields.
        AMapLocation aLocation;
        if (tencentGeoLocation.getLocation() != null) {
            TencentLocation location = tencentGeoLocation.getLocation();
            Location lo = new Location(location.getProvider());
            lo.setAccuracy(location.getAccuracy());
            lo.setLatitude(location.getLatitude());
            lo.setLongitude(location.getLongitude());
            lo.setBearing(location.getBearing());
            lo.setSpeed(location.getSpeed());
            lo.setAltitude(location.getAltitude());
            lo.setExtras(location.getExtra());

            aLocation = new AMapLocation(lo);
            aLocation.setErrorCode(tencentGeoLocation.getStatus());
            aLocation.setErrorInfo(tencentGeoLocation.getReason());
            aLocation.setTime(tencentGeoLocation.getTimestamp());
            aLocation.setAddress(location.getAddress());
            aLocation.setCity(location.getCity());
            aLocation.setCityCode(location.getCityCode());
            aLocation.setCountry(location.getNation());
            aLocation.setDistrict(String.valueOf(location.getDirection()));
            // Accuracy picks the location type: 25 gives GPS, 100 gives WIFI, and 200 falls to
            // type 6.
            if (location.getAccuracy() < 30) {
                aLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            } else if (location.getAccuracy() >= 30 && location.getAccuracy() < 180) {
                aLocation.setLocationType(AMapLocation.LOCATION_TYPE_WIFI);
            } else {
                //高德没有基站定位 但是为了不显示gps图标，所以用backup
                aLocation.setLocationType(6);
            }
            // Any nonzero isMockGps value marks the location as mocked.
            aLocation.setMock(location.isMockGps() != 0);
            aLocation.setNumber(location.getStreetNo());
            aLocation.setProvince(location.getProvince());
            aLocation.setStreet(location.getStreet());
        } else {
            // Without a location, only status, reason and timestamp are carried over.
            aLocation = new AMapLocation("");
            aLocation.setErrorCode(tencentGeoLocation.getStatus());
            aLocation.setErrorInfo(tencentGeoLocation.getReason());
            aLocation.setTime(tencentGeoLocation.getTimestamp());
        }
        return aLocation;
    }
}

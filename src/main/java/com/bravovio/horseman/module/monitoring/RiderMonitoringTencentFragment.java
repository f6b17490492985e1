/*
 * Same rider monitoring screen as the AMap version, built on the Tencent map SDK.
 * onActivityCreated obtains the TencentMap from the TextureMapView with an API key from AppUtils,
 * stores it in mTencentMap and hides the zoom buttons. Both showMapToCenter and
 * refreshRiderLocationData then work through that field. onStart, onResume, onPause, onStop and
 * onDestroy are passed on to the map view after the superclass. Markers are built the same way as
 * in the AMap version: a store marker first, then one per rider with a usable position, all added
 * after the map is cleared.
 */
package com.bravovio.horseman.module.monitoring;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RiderLocations;
import com.bravovio.horseman.util.AppUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class RiderMonitoringTencentFragment extends BaseRiderMonitoringFragment {

    private TextureMapView textureMapView;
    private TencentMap mTencentMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (textureMapView != null) {
            String mapKey = AppUtils.getTencentMapKey();
            TencentMapOptions options = new TencentMapOptions();
            options.setMapKey(mapKey);
            // The key is set in TencentMapOptions and passed to getMap. mTencentMap is assigned
            // only here, and only when initView has found the map view, so showMapToCenter and
            // refreshRiderLocationData depend on this step having run.
            mTencentMap = textureMapView.getMap(options);
            UiSettings uiSettings = mTencentMap.getUiSettings();

            uiSettings.setZoomControlsEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Tencent map view also takes onStart and onStop, so this fragment passes on two more
        // lifecycle callbacks than the AMap version.
        textureMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        textureMapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();
    }

    @Override
    protected void initView(View view) {
        // The map view is bound before super.initView, so it is set when onActivityCreated checks
        // it for null.
        textureMapView = (TextureMapView) view.findViewById(R.id.map);
        super.initView(view);
    }

    @Override
    protected void showMapToCenter() {
        textureMapView.setVisibility(View.VISIBLE);
        // The target is the store coordinates at zoom 10, with tilt 0 and bearing 0. The fully
        // qualified Tencent LatLng and MarkerOptions types are used throughout this class.
        mTencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(selectedStoreLat, selectedStoreLng), 10, 0, 0)));
    }

    @Override
    protected void refreshRiderLocationData(List<RiderLocations.Locations> locations) {
        // Stores the list in the inherited field and then rebuilds the map's markers.
        this.locations = locations;
        String status = "";
        switch (currentRiderStatus) {
            case -1:
                status = getResources().getString(R.string.all);
                break;
            case 1:
                status = getResources().getString(R.string.on_duty);
                break;
            case 0:
                status = getResources().getString(R.string.state_break);
                break;
        }
        ArrayList<com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions> visibleMarkers = new ArrayList<>();
        View view;


        LayoutInflater factory = LayoutInflater.from(getContext());

        // An empty list leaves only the store marker.
        if (!locations.isEmpty()) {
            com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions orangeM = null;

            for (RiderLocations.Locations location : locations) {
                // Riders with a 0 latitude or 0 longitude are skipped. For example, (0, 121.5)
                // produces no marker.
                if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                    continue;
                }

                orangeM = new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions();

                int icon = 0;
                // Delivery status 1 gives icon_delivery_rider; every other value gives
                // icon_delivering_rider.
                if (location.getDeliveryStatus() == 1) {
                    icon = R.drawable.icon_delivery_rider;
                } else {
                    icon = R.drawable.icon_delivering_rider;
                }

                // A new mark_layout is inflated for each rider, so every marker image carries that
                // rider's own icon and name.
                view = factory.inflate(R.layout.mark_layout, null);

                ImageView m_icon = (ImageView) view.findViewById(R.id.mark_icon);
                TextView m_text = (TextView) view.findViewById(R.id.mark_text);
                m_icon.setImageResource(icon);
                m_text.setText(location.getHorsemanName());

                orangeM.icon(BitmapDescriptorFactory.fromView(view));
                orangeM.position(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(location.getLatitude(), location.getLongitude()));

                // Horizontally centered, with the point three quarters down the image placed on
                // the rider's position.
                orangeM.anchor(0.5F, 0.75F);

                orangeM.visible(true);
                orangeM.draggable(false);

                visibleMarkers.add(orangeM);
            }
        }

        com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions orangeM = new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions();
        orangeM.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_store_map)));
        orangeM.position(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(selectedStoreLat, selectedStoreLng));
        orangeM.visible(true);
        orangeM.draggable(false);
        // Index 0 puts the store first. For example, three usable riders give [store, r1, r2, r3].
        visibleMarkers.add(0, orangeM);

        // Clearing first makes each refresh replace the previous markers. The markers are then
        // added one at a time in list order, with the store first.
        mTencentMap.clear();
        for (com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions options : visibleMarkers){
            mTencentMap.addMarker(options);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rider_monitoring_tencent;
    }
}

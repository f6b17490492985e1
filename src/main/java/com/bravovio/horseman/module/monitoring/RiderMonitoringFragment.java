/*
 * Shows the selected store and its riders as markers on an AMap map held in a TextureMapView.
 * initView binds the map view before the superclass runs its own initView; onActivityCreated
 * creates the map with the saved state and hides the zoom buttons, and the later lifecycle
 * callbacks are passed on to the map view. showMapToCenter reveals the map and centers it on the
 * store. refreshRiderLocationData rebuilds every marker from a rider location list, putting the
 * store marker first. The store coordinates, the rider status filter and the stored list are
 * fields inherited from BaseRiderMonitoringFragment.
 */
package com.bravovio.horseman.module.monitoring;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RiderLocations;

import java.util.ArrayList;
import java.util.List;

public class RiderMonitoringFragment extends BaseRiderMonitoringFragment {

    private TextureMapView textureMapView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (textureMapView != null) {
            // The map view's own onCreate receives the fragment's saved state before its map is
            // configured on the next lines.
            textureMapView.onCreate(savedInstanceState);
            UiSettings uiSettings = textureMapView.getMap().getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment lifecycle: each callback here, and in onPause,
        // onDestroy and onSaveInstanceState, is passed on after the superclass has handled it.
        textureMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();
    }

    @Override
    protected void initView(View view) {
        // The field is set before super.initView, so base-class code reached from initView that
        // calls showMapToCenter or refreshRiderLocationData already finds the map view bound.
        textureMapView = (TextureMapView) view.findViewById(R.id.map);
        super.initView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        textureMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void showMapToCenter() {
        textureMapView.setVisibility(View.VISIBLE);
        // CameraPosition takes target, zoom, tilt and bearing: the store point at zoom level 10,
        // looking straight down, with north up.
        textureMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new com.amap.api.maps.model.LatLng(selectedStoreLat, selectedStoreLng), 10, 0, 0)));
    }

    @Override
    protected void refreshRiderLocationData(List<RiderLocations.Locations> locations) {
        // Keeps the latest list in the inherited field and then replaces every marker on the map.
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
        ArrayList<MarkerOptions> visibleMarkers = new ArrayList<>();
        View view;


        LayoutInflater factory = LayoutInflater.from(getContext());

        // With an empty list only the store marker is drawn.
        if (!locations.isEmpty()) {
            MarkerOptions orangeM = null;

            for (RiderLocations.Locations location : locations) {
                // A coordinate of exactly 0 on either axis counts as missing. For example,
                // latitude 31.2 with longitude 0 gets no marker, and the loop moves on to the next
                // rider.
                if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                    continue;
                }

                orangeM = new MarkerOptions();

                int icon = 0;
                // Delivery status 1 selects icon_delivery_rider; any other value selects
                // icon_delivering_rider.
                if (location.getDeliveryStatus() == 1) {
                    icon = R.drawable.icon_delivery_rider;
                } else {
                    icon = R.drawable.icon_delivering_rider;
                }

                // Each rider gets a freshly inflated mark_layout holding the icon and the rider's
                // name, which fromView then renders into the marker image.
                view = factory.inflate(R.layout.mark_layout, null);

                ImageView m_icon = (ImageView) view.findViewById(R.id.mark_icon);
                TextView m_text = (TextView) view.findViewById(R.id.mark_text);
                m_icon.setImageResource(icon);
                m_text.setText(location.getHorsemanName());

                orangeM.icon(BitmapDescriptorFactory.fromView(view));

                orangeM.position(new LatLng(location.getLatitude(), location.getLongitude()));

                // Anchor (0.5, 0.75) puts the point at the horizontal center, three quarters of
                // the way down the image, over the coordinate.
                orangeM.anchor(0.5F, 0.75F);

                orangeM.visible(true);
                orangeM.draggable(false);

                visibleMarkers.add(orangeM);
            }
        }

        MarkerOptions orangeM = new MarkerOptions();
        orangeM.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_store_map)));
        orangeM.position(new LatLng(selectedStoreLat, selectedStoreLng));
        orangeM.visible(true);
        orangeM.draggable(false);
        // The store marker is inserted at index 0. With two valid riders the list becomes [store,
        // rider1, rider2].
        visibleMarkers.add(0, orangeM);

        AMap map = textureMapView.getMap();

        // Removes the markers from the previous refresh, so each call replaces the markers instead
        // of adding more.
        map.clear();

        // The true flag asks AMap to move the camera so that the added markers are in view.
        map.addMarkers(visibleMarkers, true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rider_monitoring;
    }
}

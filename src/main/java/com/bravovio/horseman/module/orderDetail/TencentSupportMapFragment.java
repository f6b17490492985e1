/*
 * Builds this fragment's map view and map, each time with a new options object that carries the
 * key from AppUtils.getTencentMapKey(). initMap stores the view from onCreateMapView in the
 * inherited mapV field. getMap then asks mapV for its map, so initMap has to run before getMap.
 */
package com.bravovio.horseman.module.orderDetail;

import android.content.Context;

import com.bravovio.horseman.util.AppUtils;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

public class TencentSupportMapFragment extends SupportMapFragment {

    @Override
    public void initMap(Context context) {
        String mapKey = AppUtils.getTencentMapKey();
        TencentMapOptions options = new TencentMapOptions();
        options.setMapKey(mapKey);
        mapV = onCreateMapView(context, options);
    }

    @Override
    public MapView onCreateMapView(Context context, TencentMapOptions options) {
        // The options argument is not read. A new options object holding only the key is built
        // here, so options a caller passes in have no effect on the view.
        String mapKey = AppUtils.getTencentMapKey();
        TencentMapOptions options1 = new TencentMapOptions();
        options1.setMapKey(mapKey);
        return new MapView(context, options1);
    }

    @Override
    public TencentMap getMap() {
        String mapKey = AppUtils.getTencentMapKey();
        TencentMapOptions options = new TencentMapOptions();
        options.setMapKey(mapKey);
        return mapV.getMap(options);
    }
}

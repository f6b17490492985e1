// Stand-in for the Tencent vector map SDK (com.tencent.map:tencent-map-vector-sdk): the served package
// draws through a native library (libtxmapengine.so) that cannot load on a plain JVM under Robolectric.
// A fragment whose view is its map view, made by initMap when the view is first asked for.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    protected MapView mapV;

    public void initMap(Context context) {
        mapV = onCreateMapView(context, new TencentMapOptions());
    }

    public MapView onCreateMapView(Context context, TencentMapOptions options) {
        return new MapView(context, options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapV == null) {
            initMap(inflater.getContext());
        }
        return mapV;
    }

    public TencentMap getMap() {
        return mapV == null ? null : mapV.getMap(new TencentMapOptions());
    }
}

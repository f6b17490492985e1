// Stand-in for the Tencent vector map SDK (com.tencent.map:tencent-map-vector-sdk): the served package
// draws through a native library (libtxmapengine.so) that cannot load on a plain JVM under Robolectric.
// An icon: an asset file name, or a bitmap.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final String assetName;
    private final Bitmap bitmap;

    BitmapDescriptor(String assetName, Bitmap bitmap) {
        this.assetName = assetName;
        this.bitmap = bitmap;
    }
}

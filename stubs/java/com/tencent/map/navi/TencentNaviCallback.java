// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// Guidance events; the stand-in follows no real movement, so it raises none of them.
package com.tencent.map.navi;

import com.tencent.map.navi.data.RouteData;

import java.util.ArrayList;

public interface TencentNaviCallback {
    void onOffRoute();

    void onRecalculateRouteSuccess(int recalculateType, ArrayList<RouteData> routes);

    void onArrivedDestination(String destinationName);
}

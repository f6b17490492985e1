// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
package com.tencent.map.navi;

import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.RouteData;

import java.util.ArrayList;

public interface TencentRouteSearchCallback {
    void onRouteSearchFailure(int errorCode, String msg);

    void onRouteSearchSuccess(ArrayList<RouteData> routes);

    void onCalcRouteFailure(CalcRouteResult result);

    void onCalcRouteSuccess(CalcRouteResult result);
}

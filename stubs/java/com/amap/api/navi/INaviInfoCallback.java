// Stand-in for the AMap navigation SDK (com.amap.api:navi-3dmap): the served package plans and guides
// through native libraries (.so) and the vendor's servers, which a plain JVM here cannot use.
// What the navigation page reports about itself, and the custom views it asks for.
package com.amap.api.navi;

import android.view.View;

public interface INaviInfoCallback {
    View getCustomNaviView();

    View getCustomMiddleView();

    View getCustomNaviBottomView();

    void onExitPage(int type);

    void onStrategyChanged(int strategy);

    void onArriveDestination(boolean isEmulator);

    void onDayAndNightModeChanged(int mode);

    void onBroadcastModeChanged(int mode);

    void onScaleAutoChanged(boolean auto);

    void onNaviDirectionChanged(int direction);

    void onStopSpeaking();
}

// Stand-in for the AMap navigation SDK (com.amap.api:navi-3dmap): the served package plans and guides
// through native libraries (.so) and the vendor's servers, which a plain JVM here cannot use.
// The guidance view: holds its options and takes the activity's lifecycle calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
    }

    public void setLazyNextTurnTipView(NextTurnTipView view) {
    }

    public void setLazyZoomButtonView(ZoomButtonView view) {
    }

    public void setLazyTrafficButtonView(TrafficButtonView view) {
    }

    public void setLazyOverviewButtonView(OverviewButtonView view) {
    }

    /** Returns the camera to following the rider; there is no camera to return here. */
    public void recoverLockMode() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// A view that shows the guidance data.
package com.tencent.map.navi;

import com.tencent.map.navi.data.NavigationData;

public interface INaviView {
    void onUpdateNavigationData(NavigationData data);
}

// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// Data of a route calculation, which this search never reports; only the callback names it.
package com.tencent.map.navi.data;

public class CalcRouteResult {
}

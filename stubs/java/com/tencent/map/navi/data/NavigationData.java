// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// What the guidance shows: the next road and the distance to it, the distance (m) and time (min) left.
package com.tencent.map.navi.data;

public class NavigationData {
    private final String nextRoadName;
    private final String distanceToNextRoad;
    private final int leftDistance;
    private final int leftTime;

    public NavigationData(String nextRoadName, String distanceToNextRoad, int leftDistance, int leftTime) {
        this.nextRoadName = nextRoadName;
        this.distanceToNextRoad = distanceToNextRoad;
        this.leftDistance = leftDistance;
        this.leftTime = leftTime;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public String getDistanceToNextRoad() {
        return distanceToNextRoad;
    }

    public int getLeftDistance() {
        return leftDistance;
    }

    public int getLeftTime() {
        return leftTime;
    }
}

/*
 * ResultBean listing riders, each with an id, name, delivery status and current, maximum and
 * remaining order counts.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class GetAssignListBean extends ResultBean {
    public List<HorsemanData> data;
    public class HorsemanData {
        public int horsemanId;
        public String horsemanName;
        public int deliveryStatus;
        public String deliveryStatusName;
        public int remainCanAcceptOrderCount;

        public int maxOrderNumber;
        public int currentOrderNumber;
        public int currentDeliveryOrderNumber;
    }
}

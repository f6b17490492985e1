/*
 * Sorts order lists in place for display. sortOrders applies a fixed three-level ordering by
 * status, then store, then finish time. A second comparator orders by a sort mode read from the
 * account settings, placing status-1 orders first for distance, receive time or finish time.
 */
package com.bravovio.horseman.util;

import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.general.AccountInfoManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderSortUtils {

    /**
     * 按订单状态、门店、完成时间依次排序
     *
     * @param list list
     */
    public static void sortOrders(List<OrderItemDataBean> list) {
        // Collections.sort is stable and sorts in place, so orders equal on all three keys keep
        // their incoming order. For example, (status 1, store 5), (status 1, store 2) and (status
        // 0, any store) come out as status 0 first, then store 2, then store 5.
        Collections.sort(list, comparator1);
    }

    /**
     * 按账号设置的排序方式比较订单，状态为1的订单排在前面
     */
    private static Comparator<OrderItemDataBean> comparator = new Comparator<OrderItemDataBean>() {
        @Override
        public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
            // Mode 1 compares recDustabce, mode 2 compares receiveOrderTime, mode 3 compares
            // finishTime, and any other value compares status and then finishTime.
            switch (AccountInfoManager.getAppOrderSort()) {
                // When the key differs, the combined condition puts a status-1 order before a
                // non-1 order whatever the key. When both or neither have status 1, the smaller
                // key comes first. Trace: o1 is (status 1, 500) and o2 is (status 2, 100); the
                // first clause is false, so the result is -1 and o1 stays ahead. With both at
                // status 2, the result is 1 if o1's key is larger.
                case 1: {
                    int recDustabce = o1.recDustabce - o2.recDustabce;
                    // On a key tie, the lower orderStatus comes first, then the earlier
                    // dmsOrderTime.
                    if (recDustabce == 0) {
                        //距离相同,按状态排序
                        int orderStatus = o1.orderStatus - o2.orderStatus;
                        long dmsOrderTime = o1.dmsOrderTime - o2.dmsOrderTime;
                        if (orderStatus != 0) {
                            return o1.orderStatus > o2.orderStatus ? 1 : -1;
                        } else {
                            //订单状态相同,按时间排序
                            if (dmsOrderTime == 0) {
                                return 0;
                            } else {
                                return dmsOrderTime > 0 ? 1 : -1;
                            }
                        }
                    } else return ((o1.orderStatus != 1 || o2.orderStatus == 1)
                            && ((o1.orderStatus != 1 && o2.orderStatus == 1) || recDustabce > 0)) ? 1 : -1;
                }
                case 2: {
                    // Same rules as mode 1, with receiveOrderTime as the primary key.
                    long receiveOrderTime = o1.receiveOrderTime - o2.receiveOrderTime;
                    if (receiveOrderTime == 0) {
                        int orderStatus = o1.orderStatus - o2.orderStatus;
                        long dmsOrderTime = o1.dmsOrderTime - o2.dmsOrderTime;
                        if (orderStatus != 0) {
                            return o1.orderStatus > o2.orderStatus ? 1 : -1;
                        } else {
                            //订单状态相同,按时间排序
                            if (dmsOrderTime == 0) {
                                return 0;
                            } else {
                                return dmsOrderTime > 0 ? 1 : -1;
                            }
                        }
                    } else {
                        return (o1.orderStatus != 1 || o2.orderStatus == 1) &&
                                ((o1.orderStatus != 1 && o2.orderStatus == 1) || receiveOrderTime > 0) ? 1 : -1;
                    }
                }
                case 3: {
                    // Same rules as mode 1, with finishTime as the primary key.
                    long finishTime = o1.finishTime - o2.finishTime;
                    if (finishTime == 0) {
                        int orderStatus = o1.orderStatus - o2.orderStatus;
                        long dmsOrderTime = o1.dmsOrderTime - o2.dmsOrderTime;
                        if (orderStatus != 0) {
                            return o1.orderStatus > o2.orderStatus ? 1 : -1;
                        } else {
                            //订单状态相同,按时间排序
                            if (dmsOrderTime == 0) {
                                return 0;
                            } else {
                                return dmsOrderTime > 0 ? 1 : -1;
                            }
                        }
                    } else {
                        return (o1.orderStatus != 1 || o2.orderStatus == 1) &&
                                ((o1.orderStatus != 1 && o2.orderStatus == 1) || finishTime > 0) ? 1 : -1;
                    }
                }
                default: {
                    // Ascending orderStatus, then ascending finishTime. For example, statuses 2
                    // and 2 with finish times 30 and 10 put the second order first.
                    int orderStatus = o1.orderStatus - o2.orderStatus;
                    if (orderStatus > 0) {
                        return 1;
                    } else if (orderStatus >= 0) {
                        long l = o1.finishTime - o2.finishTime;
                        return l > 0 ? 1 : l >= 0 ? 0 : -1;
                    } else return -1;
                }
            }
        }
    };

    private static Comparator<OrderItemDataBean> comparator1 = new Comparator<OrderItemDataBean>() {
        @Override
        public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
            // Comparisons are used instead of subtraction, so large or negative values cannot
            // overflow the sign of the result.
            if (o1.orderStatus > o2.orderStatus) {
                return 1;
            } else if (o1.orderStatus < o2.orderStatus) {
                return -1;
            }
            // Within one status, orders from the same store sit next to each other.
            if (o1.storeId > o2.storeId) {
                return 1;
            } else if (o1.storeId < o2.storeId) {
                return -1;
            }
            // 取送时间
            if (o1.finishTime > o2.finishTime) {
                return 1;
            } else if (o1.finishTime < o2.finishTime) {
                return -1;
            }
            return 0;
        }
    };

}

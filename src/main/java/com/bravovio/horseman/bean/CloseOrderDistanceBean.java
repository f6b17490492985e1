/*
 * Holds per-store distance rules for order operations. Each CloseOrderDistanceData carries a
 * storeId, a completion distance limit, a reverse-check setting and the distance used for the
 * must-reach-location popup. Callers look up the entry for a store by comparing storeId across the
 * list, which is null until set.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class CloseOrderDistanceBean extends ResultBean {


    private List<CloseOrderDistanceData> data;

    public List<CloseOrderDistanceData> getData() {
        return data;
    }

    public void setData(List<CloseOrderDistanceData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class; all four values are int and default to 0 when the data omits them.
     */
    public class CloseOrderDistanceData {
        private int storeId;
        //完成订单距离限制
        private int completeLimitMeter;
        //逆检(运单检验）是否从 取货到单 -- 从我的位置到送达位置
        private int reverseCheckCoord;
        //骑手出现 必须到达配送位置对订单进行操作弹窗文案  例  您的位置距离用户送达位置小于80米，请到达用户送达位置再对订单进行操作（含完成订单）!
        private int completeAndPopupLimitMeter;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public int getCompleteLimitMeter() {
            return completeLimitMeter;
        }

        public void setCompleteLimitMeter(int completeLimitMeter) {
            this.completeLimitMeter = completeLimitMeter;
        }

        public int getReverseCheckCoord() {
            return reverseCheckCoord;
        }

        public void setReverseCheckCoord(int reverseCheckCoord) {
            this.reverseCheckCoord = reverseCheckCoord;
        }

        public int getCompleteAndPopupLimitMeter() {
            return completeAndPopupLimitMeter;
        }

        public void setCompleteAndPopupLimitMeter(int completeAndPopupLimitMeter) {
            this.completeAndPopupLimitMeter = completeAndPopupLimitMeter;
        }
    }
}

/*
 * Carries a rider's current counts and states on top of the ResultBean fields: orders waiting for
 * pickup, in delivery, exceptional and cancelled, plus delivery, work and delivery-permission
 * states, a smile-plan id and status, and a popup type. The values are only stored and returned;
 * the meaning of each code comes from the comments on the fields.
 */
package com.bravovio.horseman.bean;

public class HeartBeatBean extends ResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance created in code needs an enclosing HeartBeatBean, as
     * in bean.new Data().
     */
    public class Data {
        private int waitDeliveryNumber; //待取货数量
        private int deliveryNumber; //配送中数量
        private int exceptionalNumber; //异常数量
        private int cancelNumber; //已取消数量
        /**
         * Each int status field starts at 0, which is none of the listed codes, so a reader sees 0
         * when the value was never set and should handle it apart from the listed codes.
         */
        private int deliveryStatus;//配送状态：1：空闲； 2：接单； 3：配送
        private int workStatus;//工作状态：1：在岗 2：休息 3：下班
        private int canDelivery;//是否允许配送，如：1：允许 2：不允许 3：加盟商被禁用
        /**
         * Kept as a String, so the not-joined check has to compare text with equals("0") rather
         * than compare numbers.
         */
        private String smilePlanId;//微笑计划的id, 0:未参加微笑计划
        /**
         * 9 is a separate state beyond 1 to 3, so code that switches on popType needs a case for
         * it as well.
         */
        private int popType;//2:弹出绑定微笑计划的弹窗, 1：弹出绑定微信网银的窗, 3 弹出复活的弹窗,9:进入复活期
        private int smilePlanStatus;//微笑计划运营状态（1：运营中，2：运营结束，3：比赛期）
    
        public int getWaitDeliveryNumber() {
            return waitDeliveryNumber;
        }
    
        public void setWaitDeliveryNumber(int waitDeliveryNumber) {
            this.waitDeliveryNumber = waitDeliveryNumber;
        }
    
        public int getDeliveryNumber() {
            return deliveryNumber;
        }
    
        public void setDeliveryNumber(int deliveryNumber) {
            this.deliveryNumber = deliveryNumber;
        }
    
        public int getExceptionalNumber() {
            return exceptionalNumber;
        }
    
        public void setExceptionalNumber(int exceptionalNumber) {
            this.exceptionalNumber = exceptionalNumber;
        }
    
        public int getCancelNumber() {
            return cancelNumber;
        }
    
        public void setCancelNumber(int cancelNumber) {
            this.cancelNumber = cancelNumber;
        }
    
        public int getDeliveryStatus() {
            return deliveryStatus;
        }
    
        public void setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }
    
        public int getWorkStatus() {
            return workStatus;
        }
    
        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }
    
        public int getCanDelivery() {
            return canDelivery;
        }
    
        public void setCanDelivery(int canDelivery) {
            this.canDelivery = canDelivery;
        }
    
        public String getSmilePlanId() {
            return smilePlanId;
        }
    
        public void setSmilePlanId(String smilePlanId) {
            this.smilePlanId = smilePlanId;
        }
    
        public int getPopType() {
            return popType;
        }
    
        public void setPopType(int popType) {
            this.popType = popType;
        }
    
        public int getSmilePlanStatus() {
            return smilePlanStatus;
        }
    
        public void setSmilePlanStatus(int smilePlanStatus) {
            this.smilePlanStatus = smilePlanStatus;
        }
    }

}

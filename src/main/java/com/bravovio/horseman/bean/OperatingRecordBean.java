/*
 * Wraps an order's status, serial number, creation and finish times, and its list of processing
 * steps in data. OperatingRecordData holds the order-level fields. Each OperatingBean in processes
 * is one step with a time, title and operator.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with an order's operating record.
 */
public class OperatingRecordBean implements Serializable {
    /**
     * Null until setData is called.
     */
    private OperatingRecordData data;

    public OperatingRecordData getData() {
        return data;
    }

    public void setData(OperatingRecordData data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an OperatingRecordBean.
     */
    public static class OperatingRecordData {
        private int orderStatus;
        private String serialNumber;
        private long createTime;
        /**
         * Stays 0 when never set, so a zero here cannot be told apart from an unset value.
         */
        private long finishTime;
        /**
         * Step entries are kept in the order of the list as stored; nothing here sorts them by
         * createTime.
         */
        private List<OperatingBean> processes;

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }

        public List<OperatingBean> getProcesses() {
            return processes;
        }

        public void setProcesses(List<OperatingBean> processes) {
            this.processes = processes;
        }

        /**
         * Not static, so each OperatingBean holds a reference to an enclosing OperatingRecordData
         * instance. Outside code has to create one through that instance, as record.new
         * OperatingBean().
         */
        public class OperatingBean {
            /**
             * This step's own time, which is separate from the enclosing record's createTime.
             */
            private long createTime;
            private String title;
            private String operator;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }
        }
    }
}

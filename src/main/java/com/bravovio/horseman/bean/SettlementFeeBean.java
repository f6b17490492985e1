/*
 * Nests the fee rows two levels down, data and then rows, with each row holding one order's
 * number, a time string, a label code and a fee.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the settlement fee rows.
 */
public class SettlementFeeBean implements Serializable {
    private FeeData data;

    public FeeData getData() {
        return data;
    }

    public void setData(FeeData data) {
        this.data = data;
    }

    public static class FeeData {
        /**
         * Null unless set; the list is stored and returned as the same object.
         */
        private List<DataRows> rows;

        public List<DataRows> getRows() {
            return rows;
        }

        public void setRows(List<DataRows> rows) {
            this.rows = rows;
        }

        public static class DataRows {
            private String orderNo;
            /**
             * time is a string and is not parsed here.
             */
            private String time;
            /**
             * An int code stored as received.
             */
            private int orderLabel;
            /**
             * A double, so sums of fees can show binary rounding: for example 0.1 + 0.2 gives
             * 0.30000000000000004, so format amounts before showing them.
             */
            private double deliveryFee;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public int getOrderLabel() {
                return orderLabel;
            }

            public void setOrderLabel(int orderLabel) {
                this.orderLabel = orderLabel;
            }

            public double getDeliveryFee() {
                return deliveryFee;
            }

            public void setDeliveryFee(double deliveryFee) {
                this.deliveryFee = deliveryFee;
            }
        }
    }
}

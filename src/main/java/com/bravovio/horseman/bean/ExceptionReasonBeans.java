package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the reasons an order can be marked abnormal; code 0 is a reason typed by the rider.
 */
public class ExceptionReasonBeans implements Serializable {
    private List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    public void setData(List<Reason> data) {
        this.data = data;
    }

    public static class Reason implements Serializable {
        private int code;
        private String reason;
        private String url;

        /**
         * Sets the reason text (the dialog's name for it).
         */
        public void setName(String name) {
            this.reason = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

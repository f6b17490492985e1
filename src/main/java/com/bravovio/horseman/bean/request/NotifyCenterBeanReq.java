/*
 * Carries the operator type for a notification query; it stays 0 until set.
 */
package com.bravovio.horseman.bean.request;

public class NotifyCenterBeanReq {

    /**
     * 用户类型：1为管理员，2 为骑手
     */
    private int operatorType;

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }
}

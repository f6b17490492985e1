/*
 * Holds one order's row data as private fields read and written through plain getters and setters,
 * with no logic or checks between them. Instances are Serializable, and every field is a primitive
 * or a String, so all of them are carried along when an order is serialized.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A transferred order in the turn order list.
 */
public class TurnOrder implements Serializable {
    /**
     * The int orderId sits next to the string orderNo and serialNumber, and the class keeps all
     * three independent.
     */
    private int orderId;
    private String orderNo;
    private String serialNumber;
    /**
     * Status, pay type, send type and data type are bare ints with no constants defined here;
     * unset, they read 0.
     */
    private int orderStatus;
    /**
     * A long time stamp whose unit is not fixed in this class; it reads 0 when unset.
     */
    private long expectedFinishTime;
    private int payType;
    /**
     * The amount is a double while tips is a float, so adding the two widens tips to double.
     */
    private double totalAmount;
    private int sendType;
    private String horsemanName;
    private String extCompanyName;
    private String storeName;
    private int dataType;
    private String receiverAddress;
    private float tips;
    /**
     * Defaults to false. It is a separate field and is not computed from tips.
     */
    private boolean showTipsBtn;
    /**
     * The two marks are ints, not booleans, so any int value can be stored; unset, they are 0.
     */
    private int isCancelApply;
    private int isMarkException;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getExpectedFinishTime() {
        return expectedFinishTime;
    }

    public void setExpectedFinishTime(long expectedFinishTime) {
        this.expectedFinishTime = expectedFinishTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getExtCompanyName() {
        return extCompanyName;
    }

    public void setExtCompanyName(String extCompanyName) {
        this.extCompanyName = extCompanyName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public float getTips() {
        return tips;
    }

    public void setTips(float tips) {
        this.tips = tips;
    }

    public boolean isShowTipsBtn() {
        return showTipsBtn;
    }

    public void setShowTipsBtn(boolean showTipsBtn) {
        this.showTipsBtn = showTipsBtn;
    }

    public int getIsCancelApply() {
        return isCancelApply;
    }

    public void setIsCancelApply(int isCancelApply) {
        this.isCancelApply = isCancelApply;
    }

    public int getIsMarkException() {
        return isMarkException;
    }

    public void setIsMarkException(int isMarkException) {
        this.isMarkException = isMarkException;
    }
}

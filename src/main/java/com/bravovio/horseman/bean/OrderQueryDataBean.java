package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A queried order; dataType 0 shows the receiver address.
 */
public class OrderQueryDataBean implements Serializable {
    public long orderId;
    public String orderNo;
    public String serialNumber;
    public long completeTime;
    public int dataType;
    public String receiverAddress;
}

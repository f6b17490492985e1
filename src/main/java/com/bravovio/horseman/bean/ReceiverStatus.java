/*
 * Holds one check result: an int flag and two lists of reasons, one as type codes and one as text.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Whether the rider can receive orders now (receiveAble), with the reasons when not.
 */
public class ReceiverStatus implements Serializable {
    /**
     * An int rather than a boolean, so the value is kept as the server sends it.
     */
    private int receiveAble;
    /**
     * The two reason lists are separate objects; nothing here keeps their lengths or order in
     * step, and both stay null unless set.
     */
    private List<Integer> reasonType;
    private List<String> reasonStr;

    public int getReceiveAble() {
        return receiveAble;
    }

    public void setReceiveAble(int receiveAble) {
        this.receiveAble = receiveAble;
    }

    public List<Integer> getReasonType() {
        return reasonType;
    }

    public void setReasonType(List<Integer> reasonType) {
        this.reasonType = reasonType;
    }

    public List<String> getReasonStr() {
        return reasonStr;
    }

    public void setReasonStr(List<String> reasonStr) {
        this.reasonStr = reasonStr;
    }
}

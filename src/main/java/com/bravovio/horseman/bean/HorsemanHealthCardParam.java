/*
 * Groups a rider id, a token id, a review status and a rejection reason.
 */
package com.bravovio.horseman.bean;

public class HorsemanHealthCardParam {
    private int horsemanId;
    private int tokenId;
    /**
     * A primitive int, unlike the Integer in HorsemanHealthCardData, so it defaults to 0 and
     * cannot hold null; 0 is none of the codes listed there.
     */
    private int examineStatus;
    private String rejectReason;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}

/*
 * Requests one horseman's NAT or vaccine card info by card type.
 */
package com.bravovio.horseman.bean.request;

public class GetNATOrVaccineInfoReq {
    public static final int TYPE_NAT = 0;//核酸证
    public static final int TYPE_VACCINE = 1;//疫苗证
    private int horsemanId;
    /**
     * cardType defaults to 0, which equals TYPE_NAT, so a request built without setCardType
     * carries the NAT code.
     */
    private int cardType;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}

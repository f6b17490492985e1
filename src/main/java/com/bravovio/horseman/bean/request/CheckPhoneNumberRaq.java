/*
 * Holds a phone number together with the horseman ID, token ID and device number sent with it.
 */
package com.bravovio.horseman.bean.request;

public class CheckPhoneNumberRaq {
    public int horsemanId;
    public String phoneNumber;
    public int tokenId;
    //设备码
    public String deviceNumber;
}

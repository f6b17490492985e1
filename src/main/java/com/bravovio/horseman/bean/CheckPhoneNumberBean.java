/*
 * Lists the accounts tied to a phone number. Each Serializable ByPhoneNumber carries a token id
 * and name, login mode, horseman id, device-check flag and delivery type. The sample's isSink key
 * has no field here.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

public class CheckPhoneNumberBean extends ResultBean {


    /**
     * data : [{"tokenId":265406,"tokenName":"SLDSP188","loginMode":0,"horsemanId":503,"isSink":1,"shouldValidateDeviceNumber":false,"deliveryType":2}]
     * code : 1
     * msg : success
     */

    public List<ByPhoneNumber> data;

    public class ByPhoneNumber implements Serializable {
        /**
         * tokenId : 265406
         * tokenName : SLDSP188
         * loginMode : 0
         * horsemanId : 503
         * isSink : 1
         * shouldValidateDeviceNumber : false
         * deliveryType : 2
         */
        public int tokenId;
        public String tokenName;
        /**
         * A byte holds -128 to 127; only 0 and 1 are documented.
         */
        public byte loginMode;// 0:手机登录,1:调度套餐id登录
        public int horsemanId;
        public boolean shouldValidateDeviceNumber;
        public int deliveryType;

        @Override
        public String toString() {
            // Lists all six fields in declaration order, with tokenName wrapped in single quotes.
            return "ByPhoneNumber{" +
                    "tokenId=" + tokenId +
                    ", tokenName='" + tokenName + '\'' +
                    ", loginMode=" + loginMode +
                    ", horsemanId=" + horsemanId +
                    ", shouldValidateDeviceNumber=" + shouldValidateDeviceNumber +
                    ", deliveryType=" + deliveryType +
                    '}';
        }
    }

}

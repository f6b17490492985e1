/*
 * Holds a list of areas returned from the server. Each AreaData keeps only a subset of the
 * sample's keys. Keys such as countryId, createTime or showWalletBalance have no matching member
 * here.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class AreaListBean extends ResultBean {

    /**
     * data : [{"areaId":29473,"areaName":"测试","status":1,"countryId":29473,"countryName":"111","showWalletBalance":1,"showDeliveryFee":1,"showOrderAmount":1,"showRedeliveryFee":1,"showAssignment":1,"createBy":"MD516334064883326976","createTime":1603634939000,"updateTime":1603634939000,"areaNum":0,"storeNum":0,"cityName":"111","isSelect":false}
     */
    public List<AreaData> data;

    /**
     * Non-static inner class, so building one by hand needs an enclosing AreaListBean instance.
     */
    public class AreaData {
        /**
         * areaId : 29473
         * areaName : 测试
         * status : 1
         * countryId : 29473
         * countryName : 111
         * showWalletBalance : 1
         * showDeliveryFee : 1
         * showOrderAmount : 1
         * showRedeliveryFee : 1
         * showAssignment : 1
         * createBy : MD516334064883326976
         * createTime : 1603634939000
         * updateTime : 1603634939000
         * areaNum : 0
         * storeNum : 0
         * cityName : 111
         * isSelect : false
         */

        public int areaId;
        public String areaName;
        public int status;
        public int areaNum;
        public int storeNum;
        public String cityName;
        /**
         * A plain boolean defaulting to false, as in the sample payload.
         */
        public boolean isSelect;
        public String createBy;
        /**
         * Has no key in the sample payload, so it stays at its default 0 unless the data supplies
         * it.
         */
        public int tokenId;
    }

}

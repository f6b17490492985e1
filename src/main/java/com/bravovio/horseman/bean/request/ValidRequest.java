package com.bravovio.horseman.bean.request;

public class ValidRequest {
    /**
     * 验证内容类型
     * 0。身份证 1.营业执照 2.法人手机号 3.地址 4.门头照片 5.楼牌号
     */
    public int type;
    /**
     * 验证内容
     */
    public String value;
}

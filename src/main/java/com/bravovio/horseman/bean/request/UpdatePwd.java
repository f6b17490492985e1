/*
 * Public-field request holding the old and new login passwords and the old and new
 * sensitive-operation passwords, plus a boxed timestamp.
 */
package com.bravovio.horseman.bean.request;

public class UpdatePwd {

    /**
     * 原登录密码
     */
    public String oldPassword;

    /**
     * 原敏感操作密码
     */
    public String oldSecretPassword;
    /**
     * 新登录密码
     */
    public String editPassword;

    /**
     * 新敏感操作密码
     */
    public String editSecretPassword;
    /**
     * 时间戳
     */
    public Long timestamp;




}

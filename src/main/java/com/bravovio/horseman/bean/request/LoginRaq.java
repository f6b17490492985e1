/*
 * Holds login inputs: phone, code or password, device code, timestamp and token ID.
 */
package com.bravovio.horseman.bean.request;

public class LoginRaq {
    public String phoneNumber;
    public String verificationCode;
    public Long timestamp;
    public String phoneUniqueCode;
    public String secretPassword;
    public String password;
    public int tokenId;
}

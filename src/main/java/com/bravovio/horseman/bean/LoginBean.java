package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Login reply: data is the logged-in rider.
 */
public class LoginBean implements Serializable {
    public int status;
    public String msg;
    public LoginDataBean data;
}

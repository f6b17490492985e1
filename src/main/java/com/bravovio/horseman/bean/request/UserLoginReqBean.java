package com.bravovio.horseman.bean.request;

public class UserLoginReqBean {
    public String name;
    public String pass;
}

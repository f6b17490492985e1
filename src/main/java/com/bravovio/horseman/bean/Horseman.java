/*
 * Public-field record of a rider's id, vehicle id, login name, role and phone.
 */
package com.bravovio.horseman.bean;

public class Horseman {
    public int id;
    public int carId;
    public String name;//用于保存登录的loginName
    public String horsemanRole;
    public String phone;//手机号
}

/*
 * Public-field holder for a status code, message, success and fail flags and a text payload.
 */
package com.bravovio.horseman.bean;

public class EmailData {
    public int status;
    public String msg;
    public boolean success;
    public boolean fail;
    public String data;



}

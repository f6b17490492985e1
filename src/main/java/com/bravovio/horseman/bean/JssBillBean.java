package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of the settlement query.
 */
public class JssBillBean implements Serializable {
    public int status;
    public String msg;
    public JssBillDataBean data;
}

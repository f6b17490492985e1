package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the store map report.
 */
public class StoreMapReportBean implements Serializable {
    public int status;
    public String msg;
    public List<String> data;
}

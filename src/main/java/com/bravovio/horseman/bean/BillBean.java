/*
 * Adds a BillDataBean, holding bill totals, order counts and display switches, to the ResultBean
 * fields.
 */
package com.bravovio.horseman.bean;

public class BillBean extends ResultBean {
    private static final long serialVersionUID = -6715573049035678591L;

    public BillDataBean data;

}

/*
 * Plain holder of a brand's numeric id and name in public fields.
 */
package com.bravovio.horseman.bean;

public class BrandBean {
    public int id;
    public String name;
}

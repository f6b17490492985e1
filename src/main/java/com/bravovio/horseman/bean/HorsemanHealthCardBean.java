/*
 * ResultBean carrying a rider's health card data in a public field.
 */
package com.bravovio.horseman.bean;

public class HorsemanHealthCardBean extends ResultBean {
    public HorsemanHealthCardData data;
}

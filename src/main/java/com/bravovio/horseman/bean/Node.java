/*
 * Plain holder of two int counts as public fields, with no behavior.
 */
package com.bravovio.horseman.bean;

public class Node {
    public int horsemanCount; // 员工数
    public int incomeCount; // 活动期间收入

}

package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A discount of an order.
 */
public class OrderDetailsDataPreferentialBean implements Serializable {
}

package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A product line of an order.
 */
public class ProductsBean implements Serializable {
}

/*
 * Holds the list of order IDs for one departure request.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class DepartOrderBean {
    public List<Integer> orderIds;
}

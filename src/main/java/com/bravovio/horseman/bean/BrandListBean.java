/*
 * Holds a list of brands that starts as an empty list rather than null.
 */
package com.bravovio.horseman.bean;

import java.util.ArrayList;
import java.util.List;

public class BrandListBean extends ResultBean {

    private static final long serialVersionUID = 1L;
    public List<BrandBean> data = new ArrayList<>();

}

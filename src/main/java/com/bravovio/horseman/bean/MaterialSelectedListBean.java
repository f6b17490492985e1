/*
 * Adds a MaterialSelectBean list to ResultBean. The accessors are named getMaterialSelectBeans and
 * setMaterialSelectBeans while the field is data, so code looking for getData will not find one.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class MaterialSelectedListBean extends ResultBean {
    private List<MaterialSelectBean> data;

    public List<MaterialSelectBean> getMaterialSelectBeans() {
        return data;
    }

    public void setMaterialSelectBeans(List<MaterialSelectBean> data) {
        this.data = data;
    }
}

package com.bravovio.horseman.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.io.Serializable;

/**
 * A store offered in the store pickers; storeId 0 stands for all stores.
 */
public class StoreBean implements Serializable, IPickerViewData {
    public int storeId;
    public String storeName;
    public double lat;
    public double lng;

    @Override
    public String getPickerViewText() {
        return storeName;
    }
}

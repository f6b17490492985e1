/*
 * Groups map search results of one city under its code and name, with identity taken from the code
 * alone.
 */
package com.bravovio.horseman.bean;

import com.amap.api.services.core.PoiItem;
import java.util.List;
import java.util.Objects;

/**
 * Search results of one city. Two wrappers are equal when their city codes are.
 */
public class PoiItemWrapperBean {
    private String cityCode;
    private String cityName;
    private List<PoiItem> items;

    @Override
    public boolean equals(Object o) {
        // Only cityCode is compared, so wrappers with different names or items count as equal when
        // the codes match, and two null codes are equal. Subclass instances also pass the
        // instanceof test.
        return o instanceof PoiItemWrapperBean && Objects.equals(cityCode, ((PoiItemWrapperBean) o).cityCode);
    }

    @Override
    public int hashCode() {
        // Hashes cityCode alone to agree with equals, with a null code hashing to 0. Changing
        // cityCode while the wrapper is in a hash set or map breaks lookups.
        return Objects.hashCode(cityCode);
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<PoiItem> getItems() {
        return items;
    }

    public void setItems(List<PoiItem> items) {
        this.items = items;
    }
}

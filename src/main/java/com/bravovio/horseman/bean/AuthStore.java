/*
 * Data holder for a store: an int id, a name, an external id kept as text and the platforms it is
 * authorised on.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A store with its platform authorisations.
 */
public class AuthStore implements Serializable {
    private int storeId;
    private String storeName;
    /**
     * extStoreId is a String while storeId is an int, so the two ids cannot be swapped for each
     * other.
     */
    private String extStoreId;
    /**
     * The getter returns this same list reference, so changes made through it show in this object;
     * it is null until set.
     */
    private List<AuthPlatform> authPlatformList;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
    }

    public List<AuthPlatform> getAuthPlatformList() {
        return authPlatformList;
    }

    public void setAuthPlatformList(List<AuthPlatform> authPlatformList) {
        this.authPlatformList = authPlatformList;
    }
}

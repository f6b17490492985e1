/*
 * Callback contract whose single method receives an int position.
 */
package com.bravovio.horseman.listener;

/**
 * 描    述：门店筛选
 */
public interface StoresScreening {
    void onStoresScreening(int position);
}

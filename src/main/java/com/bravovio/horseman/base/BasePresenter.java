package com.bravovio.horseman.base;

/**
 * Presenter holding the view (screen) it works for.
 */
public class BasePresenter<V> {
    protected V view;
}

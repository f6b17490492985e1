package com.bravovio.horseman.net.util;

import org.json.JSONObject;

/**
 * Implemented by ResultCallback, which adds a default errorCallBack that shows a toast.
 */
public interface Callback {

    /**
     * 成功回调
     *
     * @param jsonObject
     */
    void successCallBack(JSONObject jsonObject);

    /**
     * 错误回调
     *
     * @param jsonObject
     */
    void errorCallBack(JSONObject jsonObject);
}

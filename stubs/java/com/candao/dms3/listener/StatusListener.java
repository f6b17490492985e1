/*
 * Stand-in for the DMS push client's connection status callback: 200 when the push server
 * answered, otherwise its HTTP status (0 when it could not be reached or its answer could not
 * be read) and the exception. See com.candao.dms3.service.IMClient.
 */
package com.candao.dms3.listener;

public interface StatusListener {
    void status(Integer status, Exception exception);
}

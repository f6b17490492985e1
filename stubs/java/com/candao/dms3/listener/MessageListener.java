/*
 * Stand-in for the DMS push client's message callback: one pushed message's text (JSON).
 * See com.candao.dms3.service.IMClient.
 */
package com.candao.dms3.listener;

public interface MessageListener {
    void message(String msg);
}

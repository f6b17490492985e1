/*
 * Stand-in for the DMS push client's server address (com.candao.dms3, not served by any
 * registry). See com.candao.dms3.service.IMClient.
 */
package com.candao.dms3.bean;

public class ServerParam {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

/*
 * Wraps a token and an arbitrary params object together with fixed client metadata.
 */
package com.bravovio.horseman.bean.request;

public class BaseRequestBean {
    public String token;
    public int clientType;
    public String version;
    public Object params;
    /**
     * The constructor always sets clientType to 2 and version to "v1", so callers cannot choose
     * either value through it.
     */
    public BaseRequestBean(String uuid, String token, Object params){
        this.token = token;
        this.clientType = 2;
        this.version = "v1";
        this.params = params;
    }

    @Override
    public String toString() {
        return "BaseRequestBean{" +
                "token='" + token + '\'' +
                ", clientType=" + clientType +
                ", version='" + version + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}

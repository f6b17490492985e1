/*
 * Carries one source as an id, a name and a status, filled and read through its accessors.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A rider source; status 0 is disabled.
 */
public class SourceBean implements Serializable {
    private int sourceId;
    private String name;
    /**
     * Defaults to 0 when never set, which under the rule above reads as disabled.
     */
    private int status;

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Pairs a rider id with a name, both set by the constructor and changeable through setters; the
 * name is stored as given, with no trimming or check.
 */
package com.bravovio.horseman.bean.request;

/**
 * Name given by a newly activated rider.
 */
public class UpdateRiderNameRequest {
    private int hId;
    private String name;

    public UpdateRiderNameRequest(int hId, String name) {
        this.hId = hId;
        this.name = name;
    }

    public int getHId() {
        return hId;
    }

    public void setHId(int hId) {
        this.hId = hId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of an image upload: data is the stored image path.
 */
public class UploadCertificateResp implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Carries object storage settings from the server inside data: where to put files (endpoint,
 * bucket and path) and a key pair with a security token and its expiry. Every field is a string
 * that is stored and returned unchanged, with no checks or parsing.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply with the object storage access settings.
 */
public class OssConfigBean implements Serializable {
    /**
     * Null until set, so callers check it before reading the settings.
     */
    private MyConfigBean data;

    public MyConfigBean getData() {
        return data;
    }

    public void setData(MyConfigBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be built without an outer instance.
     */
    public static class MyConfigBean {
        private String endPoint;
        private String bucketName;
        /**
         * filePath is kept apart from bucketName and endPoint; this class does not join them into
         * one location.
         */
        private String filePath;
        /**
         * The key pair and token are held as plain strings and come back unchanged from the
         * getters.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * Kept as a string; this class neither parses it nor compares it with the clock, so any
         * expiry handling happens wherever it is read.
         */
        private String tokenExpiration;

        public String getEndPoint() {
            return endPoint;
        }

        public void setEndPoint(String endPoint) {
            this.endPoint = endPoint;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getTokenExpiration() {
            return tokenExpiration;
        }

        public void setTokenExpiration(String tokenExpiration) {
            this.tokenExpiration = tokenExpiration;
        }
    }
}

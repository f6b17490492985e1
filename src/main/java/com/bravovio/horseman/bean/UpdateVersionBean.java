/*
 * Version check reply held in public fields with no accessors: status and msg, plus data telling
 * whether an update exists, whether it is mandatory, and where to download it.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of the version check.
 */
public class UpdateVersionBean implements Serializable {
    public int status;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public boolean haveUpdateVersion;
        public boolean needMandatoryUpdate;
        public String version;
        public String downUrl;
    }
}

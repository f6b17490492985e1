package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Base of the server replies that carry a status and a message; subclasses add their data.
 */
public class ResultBean implements Serializable {
    public int status;
    public String msg;
}

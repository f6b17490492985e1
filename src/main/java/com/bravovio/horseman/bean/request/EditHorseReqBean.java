/*
 * Identifies the horseman to edit by ID.
 */
package com.bravovio.horseman.bean.request;

public class EditHorseReqBean {
    //骑手ID
    public int horsemanId;
}

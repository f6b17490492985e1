/*
 * Pairs a list of order ids with the chosen horseman's id, as in the sample.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class BatchAssignmentBean {


    /**
     * orderIds : [4636826,4636825]
     * chosenHorsemanId : 12
     */

    public List<Integer> orderIds;
    public int chosenHorsemanId;
}

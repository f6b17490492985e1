/*
 * Request body pairing a rider id with the star grade given to that rider.
 */
package com.bravovio.horseman.bean.request;

public class SetStarRequest {
    /**
     * 骑手ID
     */
    public int horsemanId;
    /**
     * 评星
     */
    public int assessGrade;
}

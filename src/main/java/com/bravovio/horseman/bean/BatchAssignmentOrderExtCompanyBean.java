/*
 * Pairs a list of order ids with a string company id, as in the sample.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class BatchAssignmentOrderExtCompanyBean {


    /**
     * orderIds : [2259099,2259100]
     * companyId : MD537619782167461888
     */

    public List<Integer> orderIds;
    public String companyId;

}

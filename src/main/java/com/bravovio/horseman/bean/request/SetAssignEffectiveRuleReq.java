/*
 * Sets which time rule is effective for one store.
 */
package com.bravovio.horseman.bean.request;

public class SetAssignEffectiveRuleReq{
    private int storeId;
    /**
     * This is an int, like the effectiveTimeRule field in AssignRuleBean.AssignRuleData.
     */
    private int effectiveTimeRule;//生效规则

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
    public void setEffectiveTimeRule(int effectiveTimeRule) {
        this.effectiveTimeRule = effectiveTimeRule;
    }

    public int getStoreId() {
        return storeId;
    }
    public int getEffectiveTimeRule() {
        return effectiveTimeRule;
    }
    /**
     * For storeId 5 and effectiveTimeRule 2, this returns SetAssignEffectiveRuleReq{storeId=5,
     * effectiveTimeRule=2}.
     */
    @Override
    public String toString() {
        return "SetAssignEffectiveRuleReq{" +
                "storeId=" + storeId +
                ", effectiveTimeRule=" + effectiveTimeRule +
                '}';
    }
}

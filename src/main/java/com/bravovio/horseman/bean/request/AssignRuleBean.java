/*
 * Wraps assignment-rule data in a ResultBean response: a list of value/name rule options,
 * per-store rules, special per-store rules and the effective time rule. AssignRuleData and
 * AssignRule are non-static inner classes, so each instance is tied to an enclosing AssignRuleBean
 * or AssignRuleData object.
 */
package com.bravovio.horseman.bean.request;

import com.bravovio.horseman.bean.ResultBean;
import com.bravovio.horseman.bean.StoreAssignRule;

import java.util.List;

public class AssignRuleBean extends ResultBean {
    private AssignRuleData data;

    public AssignRuleData getData() {
        return data;
    }

    public void setData(AssignRuleData data) {
        this.data = data;
    }

    /**
     * Because this is an inner class, creating one in code needs an existing AssignRuleBean, as in
     * bean.new AssignRuleData().
     */
    public class AssignRuleData{
        private List<AssignRule> assignRuleList;
        //不同门店的规则
        private List<StoreAssignRule> storeAssignRuleList;
        //标记当前生效的规则
        private int effectiveTimeRule;//生效时段规则
        //特殊规则
        private List<StoreAssignRule> storeSpecialAssignRules;


        public List<AssignRule> getAssignRuleList() {
            return assignRuleList;
        }

        public void setAssignRuleList(List<AssignRule> assignRuleList) {
            this.assignRuleList = assignRuleList;
        }

        public List<StoreAssignRule> getStoreAssignRuleList() {
            return storeAssignRuleList;
        }

        public void setStoreAssignRuleList(List<StoreAssignRule> storeAssignRuleList) {
            this.storeAssignRuleList = storeAssignRuleList;
        }

        public int getEffectiveTimeRule() {
            return effectiveTimeRule;
        }

        public void setEffectiveTimeRule(int effectiveTimeRule) {
            this.effectiveTimeRule = effectiveTimeRule;
        }

        /**
         * The accessor pair is named SpecialAssignRuleData, but the backing field is
         * storeSpecialAssignRules, so anything that binds by field name sees the field's name
         * instead.
         */
        public List<StoreAssignRule> getSpecialAssignRuleData(){
            return storeSpecialAssignRules;
        }
        public void setSpecialAssignRuleData(List<StoreAssignRule> specialAssignRules){
            this.storeSpecialAssignRules = specialAssignRules;
        }


        /**
         * Holds one rule option as a numeric value and its display name, and is created through an
         * AssignRuleData instance.
         */
        public class AssignRule {
            private int value;
            private String valueName;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getValueName() {
                return valueName;
            }

            public void setValueName(String valueName) {
                this.valueName = valueName;
            }
        }
    }

}

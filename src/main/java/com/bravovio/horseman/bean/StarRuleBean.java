/*
 * Holds the rules under data as a list of nested Rule entries. Each entry names a level, a rule
 * type, an operation flag string and an integer value. This class performs no comparison; it only
 * stores and returns the fields.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the star level rules.
 */
public class StarRuleBean implements Serializable {
    private List<Rule> data;

    public List<Rule> getData() {
        return data;
    }

    public void setData(List<Rule> data) {
        this.data = data;
    }

    public static class Rule {
        private int ruleLevel;
        private int ruleType;
        /**
         * The flag is kept as an unparsed string and the value as an int. This class never
         * combines them, so how they apply is left to the caller.
         */
        private String operationFlag;
        private int operationValue;

        public int getRuleLevel() {
            return ruleLevel;
        }

        public void setRuleLevel(int ruleLevel) {
            this.ruleLevel = ruleLevel;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        public String getOperationFlag() {
            return operationFlag;
        }

        public void setOperationFlag(String operationFlag) {
            this.operationFlag = operationFlag;
        }

        public int getOperationValue() {
            return operationValue;
        }

        public void setOperationValue(int operationValue) {
            this.operationValue = operationValue;
        }
    }
}

/*
 * Adds an OnTimePropData payload to ResultBean. The payload holds a creation time and five int
 * counts numbered first through fifth, each behind a getter and setter, with no calculation
 * between them.
 */
package com.bravovio.horseman.bean;

public class OnTimePropBean extends ResultBean {

    private OnTimePropData data;

    public OnTimePropData getData() {
        return data;
    }

    public void setData(OnTimePropData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so building an instance needs an enclosing OnTimePropBean, written
     * as outer.new OnTimePropData().
     */
    public class OnTimePropData {
        /**
         * createTime is a primitive long, so an absent value reads as 0 rather than null and
         * cannot be told apart from a real zero.
         */
        private long createTime;
        /**
         * The five counts and their accessors follow one naming pattern. Renaming a field without
         * its getter and setter, or the reverse, breaks any mapping that pairs them by name.
         */
        private int firstOntTimeStoreNum;
        private int secondOntTimeStoreNum;
        private int thirdOntTimeStoreNum;
        private int fourthOntTimeStoreNum;
        private int fifthOntTimeStoreNum;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getFirstOntTimeStoreNum() {
            return firstOntTimeStoreNum;
        }

        public void setFirstOntTimeStoreNum(int firstOntTimeStoreNum) {
            this.firstOntTimeStoreNum = firstOntTimeStoreNum;
        }

        public int getSecondOntTimeStoreNum() {
            return secondOntTimeStoreNum;
        }

        public void setSecondOntTimeStoreNum(int secondOntTimeStoreNum) {
            this.secondOntTimeStoreNum = secondOntTimeStoreNum;
        }

        public int getThirdOntTimeStoreNum() {
            return thirdOntTimeStoreNum;
        }

        public void setThirdOntTimeStoreNum(int thirdOntTimeStoreNum) {
            this.thirdOntTimeStoreNum = thirdOntTimeStoreNum;
        }

        public int getFourthOntTimeStoreNum() {
            return fourthOntTimeStoreNum;
        }

        public void setFourthOntTimeStoreNum(int fourthOntTimeStoreNum) {
            this.fourthOntTimeStoreNum = fourthOntTimeStoreNum;
        }

        public int getFifthOntTimeStoreNum() {
            return fifthOntTimeStoreNum;
        }

        public void setFifthOntTimeStoreNum(int fifthOntTimeStoreNum) {
            this.fifthOntTimeStoreNum = fifthOntTimeStoreNum;
        }
    }
}

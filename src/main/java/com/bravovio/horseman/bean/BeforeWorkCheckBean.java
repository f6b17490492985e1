/*
 * Serializable holder of pre-shift checks: a dialog flag, a nucleic-acid (nat) status with an
 * expiry-day count, and a vaccination status. Named constants cover the status codes.
 * natIsNeedShowDialog is static and takes the code as an argument, so it doesn't read this
 * instance's fields.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

public class BeforeWorkCheckBean implements Serializable {
    //是否开启弹窗，1开启，2关闭
    private int isOpenWindow;
    //核酸码状态：0-未上传，1-待审核，2-已通过，3-不通过
    private int natStatus;
    //核酸证将过期的天数/核酸证过期的天数（-1表示过期）
    private int natExpireDay;
    //疫苗状态：0-未上传，1-待审核，2-已通过，3-不通过
    private int vaccinationStatus;

    /**
     * Codes 0 to 3 match the natStatus and vaccinationStatus values listed on the fields above.
     */
    public static final int nat_no_upload = 0;
    public static final int nat_wait_verify = 1;
    public static final int nat_pass_verify = 2;
    public static final int nat_no_pass_verify = 3;
    /**
     * 101 and 102 fall outside the 0 to 3 range documented for natStatus; no setter here derives
     * them.
     */
    public static final int nat_will_expire = 101;
    public static final int nat_expire = 102;
    public static final int vaccination_no_upload = 0;
    public static final int vaccination_wait_verify = 1;
    public static final int vaccination_pass_verify = 2;
    public static final int vaccination_no_pass_verify = 3;


    public int getIsOpenWindow() {
        return isOpenWindow;
    }

    public void setIsOpenWindow(int isOpenWindow) {
        this.isOpenWindow = isOpenWindow;
    }

    public int getNatStatus() {
        return natStatus;
    }

    public void setNatStatus(int natStatus) {
        this.natStatus = natStatus;
    }

    public int getNatExpireDay() {
        return natExpireDay;
    }

    public void setNatExpireDay(int natExpireDay) {
        this.natExpireDay = natExpireDay;
    }

    public int getVaccinationStatus() {
        return vaccinationStatus;
    }

    public void setVaccinationStatus(int vaccinationStatus) {
        this.vaccinationStatus = vaccinationStatus;
    }

    /*
     * @param natStatus 核酸码状态
     */
    public static boolean natIsNeedShowDialog(int natStatus) {
        // True only for code 2; 0, 1, 3, 101 and 102 all return false.
        return natStatus == BeforeWorkCheckBean.nat_pass_verify;
    }
}

package com.bravovio.horseman.base;

import android.content.Context;

import com.bravovio.horseman.bean.NatVaccineStatus;

/**
 * Nucleic acid (NAT) report states, with the weights of NatVaccineStatus: 0 not uploaded,
 * 1 pending review, 2 approved, 3 not passed, 20 expired.
 */
public class NucleicAcidType {
    private Context context;

    public NucleicAcidType(Context context) {
        this.context = context;
    }

    /**
     * 不能接单逻辑
     *
     * @param hsStatus 未上传 待审核 审核未通过 过期
     */
    public static boolean getHsStatic(int hsStatus) {
        // True means orders cannot be taken; only an approved report returns false.
        return hsStatus == NatVaccineStatus.NO_UPLOAD.weight
                || hsStatus == NatVaccineStatus.PENDING_REVIEW.weight
                || hsStatus == NatVaccineStatus.NO_PASS.weight
                || hsStatus == NatVaccineStatus.EXPIRED.weight;
    }
}

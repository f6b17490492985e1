/*
 * Shared constants: activity request codes 997 to 999, image purpose codes 1 to 6, and key strings
 * for stored values such as the upload path, bucket and endpoint.
 */
package com.bravovio.horseman.general;

public interface Constant {

    int REQUEST_CAPTURE = 998;
    int REQUEST_CODE_CROUP_PHOTO = 997;
    String OSS_FILE_PATH = "oss_file_path";
    int IMAGE_PICKER = 999;
    int MARK_EXCEPTION_IMAGE = 1; // 标记异常
    int NUCLEIC_ACID_REPORT_IMAGE = 2; // 核酸报告图片
    int CONTACTLESS_DELIVERY_IMAGE = 3; // 无接触配送图片
    int FACE_REGISTER = 4; //人脸注册
    int FACE_COMPARE = 5; //人脸比对
    int SMILE_PLAN = 6; //微笑计划,重新人脸识别
    String OSS_BucketName = "oss_BucketName";
    String OSS_EndPoint = "oss_EndPoint";
    String LAST_REQUEST_ORDER_OVERTIME="lastRequestOrderOverTime";

}

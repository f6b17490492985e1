/*
 * Maps integer route-calculation result codes to Chinese messages that can be shown to the user.
 * The table is filled once, in a static initializer when the class loads, and is read through
 * getError.
 */
package com.bravovio.horseman.module.orderDetail;

import java.util.HashMap;
import java.util.Map;

public class AmapNaviErrorInfo {
    private static Map<Integer, String> list = new HashMap();

    /**
     * Looks the code up in the static map. Codes with no entry, such as 0 or 5, return null, so
     * callers must handle a missing message.
     */
    public static String getError(int code) {
        return list.get(code);
    }

    static {
        list.put(-1, "路径计算失败");
        list.put(1, "路径计算成功");
        list.put(2, "网络超时或网络失败,请检查网络是否通畅");
        list.put(3, "路径规划起点经纬度不合法");
        list.put(4, "协议解析错误,请稍后再试");
        list.put(6, "路径规划终点经纬度不合法");
        list.put(7, "算路服务端编码失败");
        list.put(8, "路线数据缺乏预览数据");
        list.put(9, "Buf数据格式错误");
        list.put(10, "起点附近没有找到可行道路,请对起点进行调整");
        list.put(11, "终点附近没有找到可行道路,请对终点进行调整");
        list.put(12, "途经点附近没有找到可行道路,请对途经点进行调整");
        list.put(13, "key鉴权失败。");
        list.put(14, "请求的服务不存在,请稍后再试");
        list.put(15, "请求服务响应错误,请检查网络状况");
        list.put(16, "无权限访问此服务,请稍后再试");
        list.put(17, "请求超出配额");
        list.put(18, "请求参数非法");
        list.put(19, "未知错误");
        list.put(20, "起点/终点/途经点的距离太长");
        list.put(21, "途经点经纬度不合法");
        list.put(22, "MD5安全码验证未通过");
        list.put(23, "单位时间内访问过于频繁");
        list.put(24, "平台不匹配");
        list.put(25, "规划点不在中国陆地范围内");
        list.put(26, "起点终点距离过长");
    }
}

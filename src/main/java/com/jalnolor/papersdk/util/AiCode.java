package com.jalnolor.papersdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 识别、分析流程的错误码与说明。SaaS 平台返回的错误码加 100 后也在这里查找，
 * 没有说明的错误码返回"未知错误"，调用方据此判断是否为已知错误码。
 */
public class AiCode {

    private static final String UNKNOWN = "未知错误";

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(-1, "识别失败");
        MESSAGES.put(-2, "SDK授权失败");
        MESSAGES.put(-3, "网络连接失败，请检查网络后重试");
        MESSAGES.put(-99, "未识别到试纸条码，请对准试纸条码");
        MESSAGES.put(-1001, "解析试纸图片出现异常");
        MESSAGES.put(-1002, "请保持手机与试纸平行");
        MESSAGES.put(-1003, "请保持手机稳定");
        MESSAGES.put(-1004, "未识别到本品牌试纸条码");
        MESSAGES.put(-1005, "检测到排卵试纸，与当前试纸类型不符");
        MESSAGES.put(-1007, "未识别到完整的试纸定位码");
        MESSAGES.put(-1008, "试纸定位码识别错误");
        MESSAGES.put(-1009, "未识别到完整的试纸定位码");
        MESSAGES.put(-1010, "试纸定位码识别错误");
        MESSAGES.put(-1011, "未识别到完整的试纸定位码");
        MESSAGES.put(-1012, "试纸定位码识别错误");
        MESSAGES.put(-1013, "未识别到完整的试纸定位码");
        MESSAGES.put(-1014, "试纸定位码识别错误");
        MESSAGES.put(1, "未识别到试纸");
        MESSAGES.put(2, "试纸距离过远，请靠近一些");
        MESSAGES.put(4, "试纸距离过近，请远离一些");
        MESSAGES.put(5, "未检测到试纸区域");
        MESSAGES.put(11, "图像模糊，请对准试纸");
        MESSAGES.put(17, "识别超时");
        MESSAGES.put(50, "裁剪图片错误");
        MESSAGES.put(51, "裁剪图片宽高比错误");
        MESSAGES.put(101, "试纸分析失败");
        MESSAGES.put(106, "检测到早孕试纸，与当前试纸类型不符");
        MESSAGES.put(107, "检测到排卵试纸卡，与当前试纸类型不符");
        MESSAGES.put(108, "检测到早早孕试纸卡，与当前试纸类型不符");
        MESSAGES.put(109, "检测到FSH试纸卡，与当前试纸类型不符");
        MESSAGES.put(110, "检测到精子活力试纸卡，与当前试纸类型不符");
        MESSAGES.put(201, "已取消");
        MESSAGES.put(202, "未检测到C线，试纸无效");
        MESSAGES.put(203, "未检测到T线");
        MESSAGES.put(204, "试纸背景偏红，请等待反应完成后再拍摄");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message != null ? message : UNKNOWN;
    }
}

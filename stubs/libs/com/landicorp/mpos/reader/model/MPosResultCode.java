/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Texts of the reader's error codes.
 */
public class MPosResultCode {

    public static String getDescription(int code) {
        switch (code) {
            case 16:
                return "设备未连接";
            case 18:
                return "数据发送失败";
            case 22:
                return "指令组包失败";
            case 0x6985:
                return "当前没有进行中的IC卡交易";
            case 0x6988:
                return "密钥校验值错误";
            case 0x6A80:
                return "数据格式错误";
            case 0x6A82:
                return "未检测到卡片";
            case 0x6A88:
                return "密钥或数据不存在";
            case 0x6D00:
                return "设备不支持该指令";
            case 0x8E03:
                return "未输入密码";
            case 0x8E10:
                return "操作超时";
            default:
                return "未知错误(" + code + ")";
        }
    }
}

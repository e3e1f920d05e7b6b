package com.lorvatix.mobile.sipkeyboard;

/**
 * 常量类
 */

final class KeyboardConstants {
    /**
     * SIP软键盘模块名称
     */
    private static String moduleName = "sample_sip";
    /**
     * 版本号
     */
    private static String version = "3.5.0.3";
    /** 软键盘清空按钮中文 */
    private static String clearLabel = "清空";
    /** 软键盘完成按钮中文 */
    private static String doneLabel = "完成";
    /** 软键盘大写按钮中文 */
    private static String upperCaseLabel = "大写";
    /** 软键盘小写按钮中文 */
    private static String lowerCaseLabel = "小写";
}

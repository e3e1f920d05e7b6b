/*
 * Keeps the keyboard's fixed key captions (done, upper case, lower case, clear, letters, symbols),
 * an SDK version and a product name as private static strings.
 */
package com.lorvatix.mobile.sipkeyboard;

final class KeyboardLabels
{
    private static String doneLabel = "完成";
    private static String upperCaseLabel = "大写";
    private static String lowerCaseLabel = "小写";
    private static String clearLabel = "清空";
    private static String abcLabel = "abc";
    private static String symbolLabel = "#+=";
    private static String sdkVersion = "3.0.0.1";
    private static String productName = "example_product";
}

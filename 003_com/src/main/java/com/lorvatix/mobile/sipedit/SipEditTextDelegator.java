package com.lorvatix.mobile.sipedit;

/**
 * {@link SipEditText}代理类
 * 用于SipKeyboard状态的通知
 */
public interface SipEditTextDelegator {

    /**
     * 键盘即将出现时调用
     * @param sipEditText 对应的输入框对象
     * @param keyBoardType 键盘类型
     */
    void beforeKeyboardShow(SipEditText sipEditText, int keyBoardType);

    /**
     * 键盘消失后会被调用
     * @param sipEditText 对应的输入框对象
     * @param keyBoardType 键盘类型
     */
    void afterKeyboardHidden(SipEditText sipEditText, int keyBoardType);

    /**
     * 点击键盘按键后调用
     * @param sipEditText 对应的输入框对象
     */
    void afterClickDown(SipEditText sipEditText);

    /**
     * 输入完成时回调
     *
     * @param sipEditText 对应的输入框对象
     */
    void onInputComplete(SipEditText sipEditText);

}

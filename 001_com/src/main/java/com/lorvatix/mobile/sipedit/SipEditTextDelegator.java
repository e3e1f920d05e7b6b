package com.lorvatix.mobile.sipedit;

/**
 * Callbacks around a SipEditText keyboard: before showing, after hiding, and after the Done key.
 */
public interface SipEditTextDelegator {
	
        /**
         * 在显示键盘之前执行该回调
         */
	void beforeKeyboardShow(SipEditText editText, int keyboardType);
	
        /**
         * 在关闭键盘之后执行该回调
         */
	void afterKeyboardHidden(SipEditText editText, int keyboardType);
	
        /**
         * 点击按键后会执行该回调
         */
	void afterClickDown(SipEditText editText);
}

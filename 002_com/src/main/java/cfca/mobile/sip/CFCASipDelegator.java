package cfca.mobile.sip;

/**
 * Callbacks around a SipBox keyboard: before showing, after hiding, and after the done key.
 */
public interface CFCASipDelegator {

        /**
         * 在显示键盘之前执行该回调
         */
	void beforeKeyboardShow(SipBox sipBox, int keyboardHeight);

        /**
         * 在关闭键盘之后执行该回调
         */
	void afterKeyboardHidden(SipBox sipBox, int keyboardHeight);

        /**
         * 点击完成键后会执行该回调
         */
	void afterClickDown(SipBox sipBox);
}

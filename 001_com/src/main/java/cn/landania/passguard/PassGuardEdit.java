/*
 * Wraps SipEditText in a second set of method names, and most public methods forward to a single
 * inherited method. Several setters accept a value and ignore it. The class is also its own
 * SipEditTextDelegator: registering a show or hide action stores a doAction and passes this object
 * to setSipDelegator, and the keyboard hooks then run whichever actions are stored. The output
 * getters read the encrypted data and the input length from the base class, and the second output
 * is fixed to an empty string.
 */
package cn.landania.passguard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;

public class PassGuardEdit extends SipEditText implements SipEditTextDelegator {

	// 大小写
	private static int TYPE_LETTER = 0;
	// 数字
	private static int TYPE_NUMBER = 1;
	// 符号
	private static int TYPE_SYMBOL = 2;

	public PassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PassGuardEdit(Activity activity) {
		super(activity);
	}

	/**
	 * Null means no callback; each action stays set until it is replaced, and the two are kept
	 * independently.
	 */
	private doAction showAction = null;
	private doAction hideAction = null;

	// 该参数不使用
	public void setHoneycombCursorVisiable(boolean arg0) {
	}

	// 该参数不使用
	public boolean needSetCursorVisiable() {
		return false;
	}

	// 该参数不使用
	public void setReorder(int arg0) {
	}

	// 该参数不使用
	public void setLicense(String arg0) {
	}

	public void setEncrypt(boolean encrypt) {
		this.setEncryptState(encrypt);
	}

	public void setButtonPress(boolean arg0) {
		this.setKeyAnimation(arg0);
	}

	public void setShowPassword(boolean arg0) {
		this.setInputDisplayAnimation(arg0);
	}

	/**
	 * Only two of the three type values are reachable here: true passes TYPE_NUMBER (1) to
	 * setSIPKeyBoardType, and false passes TYPE_LETTER (0).
	 */
	public void useNumberPad(boolean useNumber) {
		if (useNumber) {
			this.setSIPKeyBoardType(TYPE_NUMBER);
		} else {
			this.setSIPKeyBoardType(TYPE_LETTER);
		}
	}

	public void setCipherKey(String arg0) {
		this.setServerRandom(arg0);
	}

	public void setPublicKey(int type, String exponent, String modulus) {
		this.setPublicKeyAndSignature(type, exponent, modulus);
	}

	public void initPassGuardKeyBoard() {
		// 初始化 Key Board controllers
		this.initSecurityKeyBoard();
	}

	public void StartPassGuardKeyBoard() {
		this.showSecurityKeyBoard();
	}

	public void StopPassGuardKeyBoard() {
		this.hideSecurityKeyBoard();
	}

	/**
	 * Registering the delegator again when the second action is set is harmless: both fields
	 * persist, so a hide action set earlier still runs after a show action is added.
	 */
	public void setKeyBoardShowAction(doAction action) {
		this.showAction = action;
		this.setSipDelegator(this);
	}

	public void setKeyBoardHideAction(doAction action) {
		this.hideAction = action;
		this.setSipDelegator(this);
	}

	/**
	 * A CodeException is logged with its code and swallowed, so callers get null rather than an
	 * exception and must check for it.
	 */
	public String getOutput1() {
		String output1 = null;
		try {
			output1 =  getEncryptData();
		} catch (CodeException e) {
			MLog.traceError("[PassGuardEdit:getOutput1]CodeException: "+e.code);
		}
		return output1;
	}

	public String getOutput2() {
		//该参数不使用，固定返回空
		return "";
	}

	public int getOutput3() {
		return this.getInputLength();
	}

	// 该方法不使用
	@Override
	public void afterClickDown(SipEditText arg0) {
	}

	/**
	 * Both SipEditText arguments and the int argument are ignored; the hook only runs the stored
	 * action when one has been set.
	 */
	@Override
	public void beforeKeyboardShow(SipEditText arg0, int arg1) {
		if (showAction != null) {
			this.showAction.doActionFunction();
		}
	}

	@Override
	public void afterKeyboardHidden(SipEditText arg0, int arg1) {
		if (hideAction != null) {
			this.hideAction.doActionFunction();
		}
	}

	/**
	 * Catching Throwable means a failure while tearing down the keyboard is only logged and never
	 * reaches the caller; destory has the same body and behaves identically.
	 */
	public void destroy() {
		try {
			this.destroyKeyBoard();
		} catch (Throwable e) {
			MLog.traceError("[PassGuardEdit:destroy]Throwable: "+e.getMessage());
		}
	}
	
	public void destory() {
		try {
			this.destroyKeyBoard();
		} catch (Throwable e) {
			MLog.traceError("[PassGuardEdit:destroy]Throwable: "+e.getMessage());
		}
	}

	public static String getVersion() {
		return "4.1.1.3";
	}

	/**
	 * The flag is inverted on the way through: true calls setMLogClose(false), which turns logging
	 * on.
	 */
	public static void setLogOpened(boolean log) {
		if (log)
			MLog.setMLogClose(false);
		else
			MLog.setMLogClose(true);
	}
}

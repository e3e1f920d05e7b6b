package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.Serializable;

/**
 *
 * SIP虚拟键盘封装类<br>
 *
 */
public class SipKeyBoard
{
	/** activity，android系统要画键盘就必须用到的参数 **/
	public Activity activity = null;

	/** 与JAVA层的SIP进行加解密等操作的类 **/
	public SipCryptor cryptor = null;

	/** 键盘窗口 **/
	public SipKeyboardView keyboardWindow = null;

	/** 键盘类型 **/
	public SIPKeyboardType keyboardType = null;

	/** 输入框里面的文本长度 **/
	public int inputLength;

	/** 委托类,键盘输入框的请求 **/
	public KeyboardCallback delegator = null;

	/**
	 * A match expression to validate the input.
	 */
	public String matchReg = null;

	/** 是否自动随机键盘显示 **/
	public boolean autoHide = false;

	/** 对输入值是否进行加密，默认为需要加密 **/
	public boolean encryptEnabled = true;

	/** 是否随机排列键盘上的数字，默认是不随机 **/
	public boolean keysRandomized = false;

	/** 键盘是否显示背景，默认是显示的 **/
	public boolean backgroundEnabled = true;

	/**
	 * If it has been dismissed.
	 */
	public boolean dismissed = false;

	/** 键盘上按钮的文案 **/
	private static String clearLabel = "清空";
	private static String doneLabel = "完成";
	private static String upperCaseLabel = "大写";
	private static String lowerCaseLabel = "小写";
	private String doneKeyTitle = doneLabel;

	public int minLength = 4;
	public int outputValueType = 1;

	private static int Algorithm_SM2 = 0;
	private static int Algorithm_RSA1024 = 1;

	/**
	 * SDK version.
	 */
	private static String sdkVersion = "3.5.0.3";

	/**
	 * Library tag.
	 */
	private static String libraryTag = "cfca_sip";

	/**
	 * 键盘类型
	 */
	public static enum SIPKeyboardType
	{
		/** 完整键盘 **/
		COMPLETE_KEYBOARD, /** 数字键盘 **/
		NUMBER_KEYBOARD
	}

	/**
	 * Constructor method, here initialize the SipCryptor instance.
	 *
	 *
	 * @param activity android activity
	 * @param delegator 委托类，键盘输入请求
	 * @param keyBoardType 键盘类型，有完整键盘和数字键盘两种
	 * @param encryptEnabled ignored, encryption is always enabled
	 * @throws CodeException Exceptions of SIP internal
	 */
	public SipKeyBoard(Activity activity, KeyboardCallback delegator, SIPKeyboardType keyBoardType, boolean encryptEnabled) throws CodeException
	{
		// keyBoardType is not checked here. A null type goes through to SipKeyboardView.create.
		if (null == delegator || null == activity)
		{
			throw new CodeException(CodeException.ERROR_INVALID_PARAMETER, "keyBoardDelegator is null");
		}

		this.activity = activity;
		this.keyboardType = keyBoardType;
		// The constructor argument is ignored, so every keyboard built here has a cryptor.
		this.encryptEnabled = true;
		this.delegator = delegator;

		if (this.encryptEnabled)
		{
			try
			{
				this.cryptor = SipCryptor.createInstance(activity);
			}
			catch (CodeException exception)
			{
				throw exception;
			}
		}

		// The window is built after the cryptor. A cryptor failure throws before any window
		// exists.
		this.keyboardWindow = SipKeyboardView.create(this.activity, this, keyBoardType);
	}

	/**
	 * Set key algorithm type of the cryptor, if there is one.
	 * 
	 * @param keyAlgType Algorithm_RSA1024 or Algorithm_SM2
	 */
	public final void setKeyAlgType(int keyAlgType)
	{
		if (this.cryptor != null)
		{
			this.cryptor.setKeyAlgType(keyAlgType);
		}
	}

	private KeyboardCallback getDelegator()
	{
		return this.delegator;
	}

	private void setDelegator(KeyboardCallback delegator)
	{
		this.delegator = delegator;
	}

	/**
	 * @return the keyboardType of this keyboard. NUMBER_KEYBOARD or COMPLETE_KEYBOARD.
	 */
	private SipKeyBoard.SIPKeyboardType getKeyboardType()
	{
		return this.keyboardType;
	}

	/**
	 * @param keyboardType keyaboard type can be COMPLETE_KEYBOARD or NUMBER_KEYBOARD.
	 */
	public final void setKeyboardType(SIPKeyboardType keyboardType)
	{
		try
		{
			// The window is rebuilt only on a real type change, after a showing one is hidden. The
			// new window gets the current random-keys flag, background and dismiss listener again,
			// because it does not carry over those settings from the old one.
			if (this.keyboardType != keyboardType)
			{
				this.dismiss();
				this.keyboardWindow = SipKeyboardView.create(this.activity, this, keyboardType);
				this.keyboardWindow.setRandomKeys(this.autoHide);
				this.keyboardType = keyboardType;
				this.setBackgroundEnabled(this.backgroundEnabled);
			}
		}
		catch (final CodeException e)
		{
			MLog.traceInfo("error in SipKeyboard.setKeyboardType() CodeException:" + e.getCode() + ":" + e.getMessage());
		}
	}

	/**
	 * Get height of screen.
	 * 
	 * @return The pixel of screen height.
	 */
	private int getScreenHeight()
	{
		return this.activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Judge if keyboard is showing or not.
	 * 
	 * @return TRUE means showing, FALSE not.
	 */
	public final boolean isShowing()
	{
		return this.keyboardWindow.isShowing();
	}

	/**
	 * Dismiss keyboard if it is showing; the DismissListener notifies the delegator.
	 */
	public final void dismiss()
	{
		if (this.keyboardWindow != null)
		{
			if (this.keyboardWindow.isShowing())
			{
				this.keyboardWindow.dismiss();
			}
		}
	}

	/**
	 * show keyboard
	 *
	 * @param view 需要显示键盘的视图
	 */
	public final void show(View view)
	{
		if (this.keyboardWindow != null && !this.keyboardWindow.isShowing())
		{
			if (view.getRootView().getWindowToken() != null)
			{
				int[] location = new int[2];
				view.getRootView().getLocationOnScreen(location);
				// distance between the bottom of the root view and the bottom of the screen
				int offsetY = (location[1] + view.getRootView().getHeight()) - this.getScreenHeight();

				if (this.autoHide)
				{
					// With autoHide on, the digits are reshuffled each time the keyboard is shown.
					this.keyboardWindow.shuffleKeyNumbers();
				}
				this.keyboardWindow.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, offsetY);
			}
		}
	}

	/**
	 * @return Height of this keyboard, in pixel.
	 */
	public final int getHeight()
	{
		return this.keyboardWindow.getHeight();
	}

	/**
	 * getAutoHideSoftKeyBoard.
	 * 
	 * @return TRUE means auto-hide. FALSE not.
	 */
	private boolean isAutoHide()
	{
		return this.autoHide;
	}

	/**
	 * Cancel auto-hidden feature.
	 * 
	 * @param cancelAutoHide ignored.
	 */
	public final void cancelAutoHide(boolean cancelAutoHide)
	{
		this.autoHide = false;
		this.keyboardWindow.setRandomKeys(false);
	}

	/**
	 * @return outputValueType of this keyboard.
	 */
	private int getOutputValueType()
	{
		return this.outputValueType;
	}

	/**
	 * Modifies outputValueType.
	 * 
	 * @param outputValueType type passed to the cryptor when the encrypted value is fetched
	 */
	public final void setOutputValueType(int outputValueType)
	{
		this.outputValueType = outputValueType;
	}

	/**
	 * @return The min-length of password.
	 */
	private int getMinLength()
	{
		return this.minLength;
	}

	/**
	 * Modifies minLength.
	 * 
	 * @param minLength If inputtedLength is shorter than this length, the encryptedValues of this keyboard will not be outputted.
	 */
	public final void setMinLength(int minLength)
	{
		this.minLength = minLength;
	}

	/**
	 * @return If the value typed is encrypted.
	 */
	private boolean isEncryptEnabled()
	{
		return this.encryptEnabled;
	}

	/**
	 * @param enabled whether typed values are encrypted; creates or releases the cryptor.
	 */
	private void setEncryptEnabled(boolean enabled)
	{
		// Returning early here keeps an existing cryptor from being created twice or released
		// twice.
		if (encryptEnabled == enabled)
		{
			return;
		}

		this.encryptEnabled = enabled;
		try
		{
			if (enabled)
			{
				this.cryptor = SipCryptor.createInstance(activity);
			}
			else
			{
				this.cryptor.release();
				this.cryptor = null;
			}
		}
		catch (CodeException e)
		{
			MLog.traceInfo("error in SipKeyboard.setEncryptState() CodeException:" + e.getCode() + ":" + e.getMessage());
		}
		catch (Throwable t)
		{
			MLog.traceInfo("error in SipKeyboard.setEncryptState() Throwable:" + t.getMessage());
		}
	}

	/**
	 * Notifies the delegator when the keyboard window is dismissed.
	 */
	final class DismissListener implements PopupWindow.OnDismissListener
	{
		private SipKeyBoard keyBoard;

		private DismissListener()
		{
			keyBoard = SipKeyBoard.this;
		}

		@Override
		public final void onDismiss()
		{
			if (null != keyBoard.delegator)
			{
				keyBoard.delegator.onKeyboardDismiss();
			}
		}
	}

	SipKeyBoard()
	{
	}

	/**
	 * Mark it has been dismissed.
	 * 
	 * @param dismissed ignored.
	 */
	public final void markDismissed(boolean dismissed)
	{
		// Always sets true, whatever argument is given.
		this.dismissed = true;

		if (null == this.activity)
		{
			return;
		}
	}

	/**
	 * @return TRUE if it has been marked dismissed.
	 */
	public final boolean isDismissed()
	{
		return this.dismissed;
	}

	/**
	 * @return the cryptor, or null if encryption is disabled.
	 */
	private Serializable getSerializableCryptor()
	{
		if (!encryptEnabled)
		{
			return null;
		}

		return cryptor;
	}

	/**
	 * Replaces the cryptor, only when encryption is enabled.
	 * 
	 * @param serializable a SipCryptor instance.
	 */
	private void setSerializableCryptor(Serializable serializable)
	{
		if (!encryptEnabled)
		{
			return;
		}

		this.cryptor = (SipCryptor)serializable;
	}

	public final void setKeysRandomized(boolean randomized)
	{
		this.keysRandomized = randomized;
	}

	public final boolean isKeysRandomized()
	{
		return this.keysRandomized;
	}

	public final void setServerRandom(String hexStringValueOfRandom) throws CodeException
	{
		if (!this.encryptEnabled)
		{
			return;
		}

		try
		{
			this.cryptor.setServerRandom(hexStringValueOfRandom);
		}
		catch (CodeException e)
		{
			throw e;
		}
	}

	/**
	 * Set matching rule of input text.
	 */
	public final void setMatchReg(String reg) throws CodeException
	{
		if (!this.encryptEnabled)
		{
			return;
		}

		this.matchReg = reg;
		if (reg != null)
		{
			try
			{
				this.cryptor.setMatchReg(reg);
			}
			catch (CodeException e)
			{
				throw e;
			}
		}
	}

	/**
	 * @return Match expression, null means NOT checking expression.
	 */
	private String getMatchReg()
	{
		return this.matchReg;
	}

	/**
	 * Set background drawable of the keyboard window.
	 * 
	 * @param enabled enabledBackground
	 */
	public final void setBackgroundEnabled(boolean enabled)
	{
		this.backgroundEnabled = enabled;

		if (enabled)
		{
			// An empty BitmapDrawable is the background. Whether PopupWindow dismisses on an
			// outside touch depends on this.
			this.keyboardWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		else
		{
			this.keyboardWindow.setBackgroundDrawable(null);
		}

		this.keyboardWindow.setOutsideTouchable(true);
		// A new listener is attached on every call, replacing the previous one.
		this.keyboardWindow.setOnDismissListener(new DismissListener());
	}

	/**
	 * @return TRUE means a background drawable is set on the keyboard.
	 */
	private boolean isBackgroundEnabled()
	{
		return this.backgroundEnabled;
	}

	private void setFocusable(boolean focusable)
	{
		this.keyboardWindow.setFocusable(focusable);
	}

	private int getInputLength()
	{
		return this.inputLength;
	}

	/**
	 * Modifies doneKeyTitle to be displayed. (Default is "完成").
	 * 
	 * @param title Characters to be displayed.
	 */
	public final void setDoneKeyTitle(String title)
	{
		if (this.keyboardWindow == null)
		{
			return;
		}

		if (title == null || title.equals(""))
		{
			// A null or empty title falls back to the default "完成".
			this.keyboardWindow.cancelButton.setText(this.doneKeyTitle);
		}
		else
		{
			this.keyboardWindow.cancelButton.setText(title);
		}
	}

	/**
	 * Clears all characters and resets the input length.
	 * 
	 * @throws CodeException iOS-compatible code.
	 */
	public final void clear() throws CodeException
	{
		if (this.encryptEnabled)
		{
			JniResult jniResult = SipCryptorJni.ClearAllCharacters(this.cryptor.getHandle());
			if (jniResult.getErrorCode() != 0)
			{
				throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.ClearAllCharacters()");
			}
		}

		// The counter is reset only after the native clear succeeds. A failure throws and leaves
		// the count unchanged.
		this.inputLength = 0;
	}

	/**
	 * Will automatically called by SipKeyboardView, no need to invoke it by client.
	 * 
	 * @param view The KeyView that user typed.
	 * @throws CodeException
	 */
	public final void onKeyPressed(View view) throws CodeException
	{
		if (view instanceof KeyView)
		{
			String label = null;
			// Ids 991 to 1000 are the ten number keys, so keyOrder ranges from 0 to 9. The digit
			// is id minus that key's offset; for example, id 993 with offset 991 gives '2'.
			if (view.getId() >= 991 && view.getId() <= 1000)
			{
				// number keys: the digit is derived from the key id and the window's offsets
				int keyOrder = view.getId() - 991;
				label = String.valueOf((char)('0' + (view.getId() - this.keyboardWindow.getKeyOffsets()[keyOrder])));
			}
			else
			{
				final KeyView keyView = (KeyView)view;
				label = KeyboardKeys.getKeyLabel(view.getId(), keyView.getKeyState());
			}

			// The delegator decides whether the key counts. A rejected key changes neither the
			// native buffer nor inputLength.
			boolean accepted = this.delegator.onInsertCharacters(label);
			if (accepted)
			{
				if (encryptEnabled)
				{
					JniResult jniResult = SipCryptorJni.InsertCharacter(this.cryptor.getHandle(), label);
					if (jniResult.getErrorCode() != 0)
					{
						throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.InsertCharacter()");
					}
				}

				// Incremented only after a successful native insert, so the count matches the
				// native buffer.
				this.inputLength += 1;
			}
		}
	}

	/**
	 * Deletes last character. Will automatically called by SipKeyboardView, no need to invoke it by client.
	 * 
	 * @throws CodeException iOS-compatible code.
	 */
	public final void onDeletePressed() throws CodeException
	{
		boolean accepted = this.delegator.onDeleteCharacters();
		if (accepted)
		{
			if (encryptEnabled)
			{
				JniResult jniResult = SipCryptorJni.DeleteCharacter(this.cryptor.getHandle());
				if (jniResult.getErrorCode() != 0)
				{
					throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
				}
			}

			// The count never drops below 0, even if delete is pressed on empty input.
			if (this.inputLength > 0)
			{
				this.inputLength -= 1;
			}
		}
	}

	/**
	 * Set public key to encrypt.
	 * 
	 * @throws CodeException iOS-compatible code.
	 */
	private void setPublicKeyToEncrypt(int publicKeyType) throws CodeException
	{
		if (!this.encryptEnabled)
		{
			return;
		}

		try
		{
			this.cryptor.setPublicKeyToEncrypt(publicKeyType);
		}
		catch (CodeException e)
		{
			throw e;
		}
	}

	/**
	 * @throws CodeException iOS-compatible code.
	 */
	public final EncryptParams getEncryptedResult() throws CodeException
	{
		if (!this.encryptEnabled)
		{
			return null;
		}

		int currentLength = this.inputLength;
		// The length check uses the Java-side counter, not the native buffer.
		if (this.minLength > currentLength)
		{
			throw new CodeException(-1073676285, "input is shorter than minLength");
		}

		EncryptParams encryptParams = new EncryptParams();

		JniResult jniResult = null;
		// The encrypted value is read first, then the client random. A failure in either throws,
		// and no partial result is returned.
		jniResult = SipCryptorJni.GetEncryptedValue(this.cryptor.getHandle(), this.outputValueType);
		if (jniResult.getErrorCode() == 0)
		{
			encryptParams.encryptPassword = jniResult.getStringResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.getEncryptedValue()");
		}

		jniResult = SipCryptorJni.GetEncryptedClientRandom(this.cryptor.getHandle());
		if (jniResult.getErrorCode() == 0)
		{
			encryptParams.encryptRandomNum = jniResult.getStringResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.getEncryptedClientRandom()");
		}

		return encryptParams;
	}

	/**
	 * Check inputValues is match with matchReg.
	 * 
	 * @return TRUE means yes, or no check is possible.
	 * @throws CodeException iOS-compatible code.
	 */
	private boolean checkCharactersMatchReg() throws CodeException
	{
		// With no expression set, the check is skipped and reported as a match.
		if (this.matchReg == null)
		{
			return true;
		}

		if (!this.encryptEnabled)
		{
			return true;
		}

		JniResult jniResult = SipCryptorJni.CheckCharactersMatchReg(this.cryptor.getHandle(), this.matchReg);
		if (jniResult.getErrorCode() == 0)
		{
			return jniResult.getBoolResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.CheckCharactersMatchReg()");
		}
	}

	/**
	 * Check inputValues is match with another keyboard's inputValues.
	 * 
	 * @return TRUE means yes.
	 * @throws CodeException iOS-compatible code.
	 */
	private boolean checkInputValueMatch(SipKeyBoard otherKeyBoard) throws CodeException
	{
		if (!this.encryptEnabled)
		{
			return false;
		}

		JniResult jniResult = null;
		// The other keyboard must have encryption enabled. Otherwise its cryptor is null and the
		// getHandle() call fails.
		jniResult = SipCryptorJni.CheckInputValueMatch(this.cryptor.getHandle(), ((SipCryptor)otherKeyBoard.getSerializableCryptor()).getHandle());

		if (jniResult.getErrorCode() == 0)
		{
			return jniResult.getBoolResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.CheckInputValueMatch()");
		}
	}

	/**
	 * Notifies the delegator that the done key was clicked.
	 */
	public final void onDoneClicked()
	{
		if (this.delegator != null)
		{
			this.delegator.onClickDone();
		}
	}
}

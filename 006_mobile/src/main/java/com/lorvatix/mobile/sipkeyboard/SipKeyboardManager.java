/*
 * Runs a secure on-screen keyboard as two application windows added through WindowManager: the key
 * view, docked at the bottom, and a full-screen overlay that does not take touches and hosts the
 * key preview popup. Key events from RepeatKeyboardView arrive through the KeyListener callbacks.
 * Characters are filtered by the maximum length and the regex, then handed to SipCryptor when
 * enabled, and inputLength counts each accepted character while KeyboardCallback is notified.
 * Setters mirror each value into KeyboardState, and some of them also push it to the cryptor or to
 * the layouts. show and hide may be called from any thread, but the window work always runs on the
 * main looper. buildResult reads the encrypted value once the minimum length is met.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.hke.sipkeyboard.DisorderType;
import com.lorvatix.mobile.hke.sipkeyboard.Key;
import com.lorvatix.mobile.hke.sipkeyboard.KeyListBuilder;
import com.lorvatix.mobile.hke.sipkeyboard.KeyboardLayout;
import com.lorvatix.mobile.hke.sipkeyboard.KeyboardResources;
import com.lorvatix.mobile.hke.sipkeyboard.RepeatKeyboardView;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.hke.sipkeyboard.SipKeyboardLayout;
import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.ViewUtils;
import com.lorvatix.mobile.hke.util.WeakHandler;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SipKeyboardManager implements RepeatKeyboardView.KeyListener {

    /**
     * Message codes that MessageHandler maps to showKeyboard and hideKeyboard when show or hide is
     * called off the main thread.
     */
    private static final int MSG_SHOW_KEYBOARD = 1;
    private static final int MSG_HIDE_KEYBOARD = 2;

    private final Context context;
    private final KeyboardCallback callback;
    private final WindowManager windowManager;

    private final RepeatKeyboardView keyboardView;

    /**
     * Full-screen overlay, added with fullParams, in which the popup is placed by margins relative
     * to the container's own screen position.
     */
    private final RelativeLayout popupContainer;
    /**
     * Created on the first preview and reused afterwards; bindKey switches it to each new key.
     */
    private PreviewPopup popup;
    /**
     * Single placeholder view that hidePopup re-adds to the container.
     */
    private View spacer;

    private final WindowManager.LayoutParams windowParams;
    private final WindowManager.LayoutParams fullParams;

    private final Handler handler;

    private final SipCryptor cryptor;

    private final KeyboardState state = new KeyboardState();

    private final int keyboardHeight;
    private final int screenWidth;
    /**
     * When true, shouldShowPopup is always false, so no preview is ever shown.
     */
    private final boolean silent;

    // 是否显示中
    private volatile boolean shown = false;
    /**
     * Counts accepted characters. While enabled it changes only after the cryptor accepts an
     * insert or delete; while disabled it changes on its own.
     */
    private int inputLength = 0;

    public SipKeyboardManager(Context context, KeyboardCallback callback, int screenWidth, int keyboardHeight, boolean silent) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.keyboardHeight = keyboardHeight;
        this.silent = silent;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = createKeyboardParams();

        keyboardView = new RepeatKeyboardView(context);

        this.callback = callback;

        // The state's default type is QWERT_KEYBOARD, so clearing it makes the first
        // setKeyboardType call pass its equality guard even for QWERT; otherwise currentKeyboard
        // would stay at DEFAULT.
        state.setKeyboardType(null);
        currentKeyboard = SipKeyboardLayout.DEFAULT;

        // Bound to the main looper, so posted messages run on the UI thread whichever thread
        // posted them.
        handler = new MessageHandler(this, Looper.getMainLooper());

        popupContainer = new RelativeLayout(context);
        fullParams = createOverlayParams();

        cryptor = SipCryptor.create();
    }

    private WindowManager.LayoutParams createKeyboardParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Position the window at the bottom of the screen
        params.gravity = Gravity.BOTTOM;
        // Stretch the window across the screen horizontally
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The view already spans full width; height follows content
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Application-level window
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable, non-modal, watches outside touches and blocks screenshots
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.format = PixelFormat.RGBA_8888;
        return params;
    }

    /**
     * The overlay is not touchable, so touches go past it, and its MATCH_PARENT size gives the
     * popup the whole screen to be placed in.
     */
    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Position the overlay at the bottom of the screen
        params.gravity = Gravity.BOTTOM;
        // Occupy the full screen width
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Occupy the full screen height
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Application-level window
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable, lets touches pass through and blocks screenshots
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_SECURE;
        // Transparent window surface
        params.format = PixelFormat.TRANSPARENT;
        return params;
    }

    /**
     * Applied after every layout switch: it clears the held state on the QWERT layout, copies the
     * current disorder type and preview flag from the state into the new layout and view, then
     * hands the layout to the view.
     */
    private void refreshKeyboard(){
        if (currentKeyboard.getKeyboardType() == SIPKeyboardType.QWERT_KEYBOARD) {
            keyboardView.resetHeld();
        }
        currentKeyboard.setDisorderType(state.getDisorderType());
        keyboardView.setPreviewEnabled(state.isPreviewEnabled());
        keyboardView.setBackgroundColor(-196867);
        keyboardView.setKeyboard(currentKeyboard);
    }

    public void setMaxLength(int maxLength){
        state.setMaxLength(maxLength);
    }

    public void setMinLength(int minLength){
        state.setMinLength(minLength);
    }

    /**
     * 获取键盘高度
     *
     * @return height
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * 设置当前键盘类型
     */
    public void setKeyboardType(SIPKeyboardType type) {
        // Same type means no rebuild or refresh. A type other than the three below is still stored
        // and refreshed, but the current layout stays as it was.
        if (getKeyboardType() == type) return;

        state.setKeyboardType(type);
        if (type == SIPKeyboardType.QWERT_KEYBOARD) {
            currentKeyboard = getQwertyKeyboard();
        } else if (type == SIPKeyboardType.NUMBER_KEYBOARD) {
            currentKeyboard = getNumberKeyboard();
        } else if (type == SIPKeyboardType.SYMBOL_KEYBOARD) {
            currentKeyboard = getSymbolKeyboard();
        }
        refreshKeyboard();
    }

    public SIPKeyboardType getKeyboardType() {
        return state.getKeyboardType();
    }

    /**
     * Only the current layout is updated here; the other layouts receive the disorder type from
     * refreshKeyboard when they become current.
     */
    public void setDisorderType(DisorderType type) {
        if (state.getDisorderType() == type) return;
        state.setDisorderType(type);
        currentKeyboard.setDisorderType(type);
        keyboardView.refresh();
    }

    /**
     * The cryptor receives the value only if enabled is already true, so setEnabled(true) must
     * come before this call.
     */
    public void setServerRandom(String serverRandom) {
        state.setServerRandom(serverRandom);
        if (this.state.isEnabled()) {
            cryptor.setServerRandom(serverRandom);
        }
    }

    public void setEnabled(boolean enabled) {
        this.state.setEnabled(enabled);
    }

    /**
     * Forwarded to the cryptor whether or not input is enabled.
     */
    public void setCipherType(int cipherType) {
        this.state.setCipherType(cipherType);
        cryptor.setKeyAlgType(cipherType);
    }

    public void setInputRegex(String inputRegex) {
        this.state.setInputRegex(inputRegex);
    }

    public void setAllowPaste(boolean allowPaste) {
        this.state.setAllowPaste(allowPaste);
    }

    public void setPreviewEnabled(boolean enabled) {
        this.state.setPreviewEnabled(enabled);
        this.keyboardView.setPreviewEnabled(enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        this.state.setSoundEnabled(enabled);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.state.setAutoDismiss(autoDismiss);
    }

    public void setEncryptMode(int mode) {
        this.state.setEncryptMode(mode);
    }

    /**
     * Applied to all three layouts, which builds any that do not exist yet, so the label survives
     * later switches; only the current layout's key with code 10 is redrawn.
     */
    public void setFinishKeyText(String text) {
        if (TextUtils.isEmpty(text)) return;

        state.setFinishKeyText(text);
        getQwertyKeyboard().setEnterKeyText(text);
        getNumberKeyboard().setEnterKeyText(text);
        getSymbolKeyboard().setEnterKeyText(text);
        keyboardView.invalidateKey(currentKeyboard.findKeyByCode(10));
    }

    /**
     * Only the symbol layout carries this label; the current layout's key with code -4, the one
     * onKeyRelease routes to switchToQwertyKeyboard, is redrawn.
     */
    public void setBackKeyText(String backKeyText) {
        if (TextUtils.isEmpty(backKeyText)) return;

        state.setBackKeyText(backKeyText);
        getSymbolKeyboard().setSwitchKeyText(backKeyText);
        keyboardView.invalidateKey(currentKeyboard.findKeyByCode(-4));
    }

    /**
     * The number layout is left out; the current layout's key with code 32 is redrawn.
     */
    public void setSpaceKeyIcon(String iconBase64) {
        if (iconBase64 == null || iconBase64.equals("")) return;

        state.setSpaceKeyIcon(iconBase64);
        getQwertyKeyboard().setSpaceKeyText(iconBase64);
        getSymbolKeyboard().setSpaceKeyText(iconBase64);
        keyboardView.invalidateKey(currentKeyboard.findKeyByCode(32));
    }

    /**
     * Returns null while disabled. Otherwise it enforces the minimum length first; for example,
     * with minLength 6 and 4 characters entered it throws instead of returning a partial value.
     */
    public SipResult buildResult() throws CodeException {
        if (!state.isEnabled()) return null;
        if (state.getMinLength() > inputLength) {
            throw new CodeException(-1342111737, "input is shorter than minLength");
        }

        SipResult sipResult = new SipResult();
        sipResult.setEncryptedValue(cryptor.getEncryptedValue(state.getEncryptMode()));
        sipResult.setEncryptedClientRandom(cryptor.getEncryptedClientRandom());
        return sipResult;
    }

    /**
     * False while this manager is disabled, without consulting either cryptor; otherwise the two
     * cryptors compare their inputs.
     */
    public boolean matchesCipher(SipKeyboardManager another) throws CodeException {
        return state.isEnabled() && cryptor.checkInputValueMatch(another.cryptor);
    }

    @Nullable
    public int[] getCipherAttributes() {
        if (state.isEnabled()) {
            return cryptor.getCipherAttributes();
        }
        return null;
    }

    /**
     * 清空键盘已输入的内容。
     */
    public void clear() {
        cryptor.clearAllCharacters();
        inputLength = 0;
    }

    public int getInputLength() {
        return inputLength;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Off the main thread, any pending show message is removed before a new one is posted, so
     * rapid calls collapse into a single showKeyboard.
     */
    public void show() {
        if (ViewUtils.isMainThread()) {
            showKeyboard();
        } else {
            handler.removeMessages(MSG_SHOW_KEYBOARD);
            handler.obtainMessage(MSG_SHOW_KEYBOARD).sendToTarget();
        }
    }

    public void hide() {
        if (ViewUtils.isMainThread()) {
            hideKeyboard();
        } else {
            handler.removeMessages(MSG_HIDE_KEYBOARD);
            handler.obtainMessage(MSG_HIDE_KEYBOARD).sendToTarget();
        }
    }

    /**
     * Routes the two message codes back to the manager on the looper it was given.
     */
    private static class MessageHandler extends WeakHandler<SipKeyboardManager> {
        MessageHandler(SipKeyboardManager m, Looper l) {
            super(m, l);
        }

        @Override
        protected void onMessage(Message msg, @NonNull SipKeyboardManager m) {
            switch (msg.what) {
                case MSG_SHOW_KEYBOARD:
                    m.showKeyboard();
                    break;
                case MSG_HIDE_KEYBOARD:
                    m.hideKeyboard();
                    break;
            }
        }
    }

    /**
     * Returns early while shown, so the same windows are never added twice. Each view is removed
     * from its window first if it still has a parent, so addView never gets an attached view. The
     * listener is registered before the keyboard window appears.
     */
    private void showKeyboard() {
        if (isShown()) return;

        shown = true;
        if (keyboardView != null) {
            if (keyboardView.getParent() != null) {
                windowManager.removeViewImmediate(keyboardView);
            }
            currentKeyboard.onShow();
            keyboardView.addListener(this);
            windowManager.addView(keyboardView, windowParams);
        }

        if (popupContainer != null) {
            if (popupContainer.getParent() != null) {
                windowManager.removeViewImmediate(popupContainer);
            }
            windowManager.addView(popupContainer, fullParams);
        }
        callback.onKeyboardShown();
    }

    /**
     * The listener is removed so that no key callbacks arrive while the keyboard is hidden.
     */
    private void hideKeyboard() {
        if (!isShown()) return;
        shown = false;
        if (keyboardView != null && keyboardView.getParent() != null) {
            keyboardView.removeListener(this);
            windowManager.removeViewImmediate(keyboardView);
        }

        if (popupContainer != null && popupContainer.getParent() != null) {
            windowManager.removeViewImmediate(popupContainer);
        }
        callback.onKeyboardDismiss();
    }

    /**
     * The layout shown in the view; it stays SipKeyboardLayout.DEFAULT until setKeyboardType picks
     * one of the three types below.
     */
    private SipKeyboardLayout currentKeyboard;

    /**
     * Built lazily, once each, and reused, so labels set on them earlier persist across switches.
     */
    private SipKeyboardLayout qwertyKeyboard;
    private SipKeyboardLayout symbolKeyboard;
    private SipKeyboardLayout numberKeyboard;

    private KeyboardResources resources;

    @Override
    public void onKeyHold(Key primaryKey, boolean shifted) {
        final int[] coordinates = new int[2];
        keyboardView.getLocationOnScreen(coordinates);

        if (shouldShowPopup(primaryKey)) {
            showPopup(primaryKey, coordinates);
        }
        if (state.isSoundEnabled()) {
            playClick();
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the popup's natural size before the margins are
     * computed.
     */
    private void showPopup(Key primaryKey, int[] coordinates) {
        int[] popupLocation = new int[2];
        popupContainer.getLocationOnScreen(popupLocation);

        if (popup == null) {
            popup = new PreviewPopup(context, primaryKey, screenWidth, keyboardView);
        }
        if (!popup.isShown()) {
            popup.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popup.measure(widthSpec, heightSpec);

        // 提示框超出屏幕右侧时
        if (coordinates[0] + primaryKey.getX() + popup.getMeasuredWidth() / 2 + primaryKey.getWidth() / 2.f > screenWidth) {
            lp.leftMargin = screenWidth - popup.getMeasuredWidth() - primaryKey.getGap() / 2;
        } else if (primaryKey.getBounds().left == 0) {
            lp.leftMargin = (int) primaryKey.getX();
        } else {
            lp.leftMargin = (int) (primaryKey.getX() + primaryKey.getWidth() / 2.f - popup.getMeasuredWidth() / 2);
        }

        // Aligns the popup's bottom with the key's bottom. With the view at y 1500, a key at y 100
        // and height 150, the container at y 0 and a popup 300 high, the margin is
        // 1500+100+150-0-300=1450.
        lp.topMargin = (int) (coordinates[1] + primaryKey.getY() + primaryKey.getHeight() - popupLocation[1] - popup.getMeasuredHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        popup.setLayoutParams(lp);
        popup.bindKey(primaryKey, keyboardView.isHeld());

        if (popupContainer.getChildCount() > 0) {
            // popupContainer layout 已变更，需要刷新，否则弹框将在旧坐标位置处显示（除第一次显示，本身没有子View）
            popupContainer.requestLayout();
        } else {
            popupContainer.addView(popup);
        }
    }

    @Override
    public void onKeyPress(Key key) {
        hidePopup();
    }

    /**
     * Hides only when autoDismiss is set and the keyboard is currently shown.
     */
    @Override
    public void onCancel() {
        if (state.isAutoDismiss() && shown) {
            hide();
        }
    }

    /**
     * The popup is only made GONE, never removed. Removing the spacer before adding it again keeps
     * a single spacer child, and it avoids adding a view that already has a parent, which
     * ViewGroup.addView rejects.
     */
    private void hidePopup() {
        if (popup != null) {
            popup.setVisibility(View.GONE);
            if (spacer == null) {
                spacer = new View(context);
            }
            popupContainer.removeView(spacer);
            popupContainer.addView(spacer);
        }
    }

    /**
     * Should show key preview popup?
     */
    private boolean shouldShowPopup(Key primaryKey) {
        return !silent
                && (currentKeyboard.getKeyboardType() != SIPKeyboardType.NUMBER_KEYBOARD)
                && state.isPreviewEnabled() && (DisplayUtils.getScreenWidth(context) <= DisplayUtils.getScreenHeight(context))
                && primaryKey.getCode() > 0
                && primaryKey.getCode() != 10
                && primaryKey.getCode() != 32;
    }

    @Override
    public void onKeyRepeat(Key key) {
        if (key.getCode() == -3) {
            handleDelete();
            if (state.isSoundEnabled()) {
                playClick();
            }
        }
    }

    @Override
    public void onKeyRelease(Key key, boolean shifted) {
        switch (key.getCode()) {
            case -3:
                handleDelete();
                break;
            case -1:
                setShiftState(shifted);
                break;
            case -4:
                switchToQwertyKeyboard();
                break;
            case -2:
                switchToSymbolKeyboard();
                break;
            case 10:
                onEnterKey();
                break;
            default:
                insertCharacter(key, shifted);
                break;
        }
        hidePopup();
    }

    /**
     * 播放按键时的声音
     */
    private void playClick() {
        // No sound is played if the audio service is unavailable; the effect plays at 0.3 volume.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return;

        int sound = AudioManager.FX_KEYPRESS_STANDARD;
        float volume = 0.3F;
        am.playSoundEffect(sound, volume);
    }

    /**
     * 切换键盘大小写
     */
    private void setShiftState(boolean shifted) {
        // Shift is ignored on the number and symbol layouts.
        if (currentKeyboard.getKeyboardType() == SIPKeyboardType.QWERT_KEYBOARD) {
            if (shifted) {
                keyboardView.press();
            } else {
                keyboardView.release();
            }
        }
    }

    private void onEnterKey() {
        // The keyboard is hidden before the callback is notified.
        hide();
        callback.afterClickDown();
    }

    /**
     * 切换到字符键盘
     */
    private void switchToSymbolKeyboard() {
        // show() after the switch; if the keyboard is already shown, showKeyboard returns at once
        // and the view keeps the newly set layout.
        setKeyboardType(SIPKeyboardType.SYMBOL_KEYBOARD);
        show();
    }

    /**
     * 切换到字母键盘
     */
    private void switchToQwertyKeyboard() {
        setKeyboardType(SIPKeyboardType.QWERT_KEYBOARD);
        show();
    }

    /**
     * 删除按键被点击
     */
    private void handleDelete() {
        removeLastCharacter();
    }

    /**
     * 删除最后一个字符
     */
    private void removeLastCharacter() {
        // An empty input is left alone and no callback fires.
        if (inputLength <= 0) {
            return;
        }
        // While enabled, a refused delete leaves the count and callback untouched; while disabled,
        // only the count changes.
        if (state.isEnabled() && !cryptor.deleteCharacter()) {
            return;
        }

        inputLength--;
        callback.onLastCharacterDeleted();
    }

    /**
     * 输入字符
     *
     * @param primaryKey key
     * @param shifted    大小写
     */
    private void insertCharacter(Key primaryKey, boolean shifted) {
        // The key text is cased by the shift state; for example, "a" becomes "A" when shifted.
        String source = shifted ? primaryKey.getText().toUpperCase()
                : primaryKey.getText().toLowerCase();

        // Input that is already at maxLength, or that fails the regex, is dropped silently; for
        // example, with maxLength 6 and 6 characters entered, nothing happens.
        if ((inputLength < state.getMaxLength()) && matchesPattern(source)) {
            // The cryptor maps the character before storing it; if the insert is refused, the
            // count stays the same and no callback fires.
            if (state.isEnabled() && !cryptor.insertMappedValue(cryptor.getMappedValue(source))) {
                return;
            }
            inputLength++;
            callback.onInsertCharacters(source);
        }
    }

    private boolean matchesPattern(String source) {
        String regex = state.getInputRegex();
        try {
            // inputRegex is used as a regex that must match the whole character. A null or empty
            // pattern accepts everything, and an invalid pattern rejects every character.
            return TextUtils.isEmpty(regex) || Pattern.matches(regex, source);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * One KeyboardResources is created on first use and shared by all three layout builders.
     */
    private void ensureResources() {
        if (resources == null) {
            resources = new KeyboardResources(context);
        }
    }

    /**
     * Builds the layout once at screenWidth by keyboardHeight from the resources and returns the
     * same instance on every later call.
     */
    private SipKeyboardLayout getQwertyKeyboard() {
        ensureResources();
        if (qwertyKeyboard == null) {
            KeyListBuilder builder = new KeyListBuilder(KeyboardLayout.createQwerty(screenWidth, keyboardHeight), resources);
            qwertyKeyboard = new SipKeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD, screenWidth, keyboardHeight, builder.buildKeys());
        }
        return qwertyKeyboard;
    }

    private SipKeyboardLayout getSymbolKeyboard() {
        ensureResources();
        if (symbolKeyboard == null) {
            KeyListBuilder builder = new KeyListBuilder(KeyboardLayout.createSymbol(screenWidth, keyboardHeight), resources);
            symbolKeyboard = new SipKeyboardLayout(SIPKeyboardType.SYMBOL_KEYBOARD, screenWidth, keyboardHeight, builder.buildKeys());
        }
        return symbolKeyboard;
    }

    private SipKeyboardLayout getNumberKeyboard() {
        ensureResources();
        if (numberKeyboard == null) {
            KeyListBuilder builder = new KeyListBuilder(KeyboardLayout.createNumber(screenWidth, keyboardHeight), resources);
            numberKeyboard = new SipKeyboardLayout(SIPKeyboardType.NUMBER_KEYBOARD, screenWidth, keyboardHeight, builder.buildKeys());
        }
        return numberKeyboard;
    }
}

/*
 * Handles touch events on the keyboard view by mapping each event's coordinates to a key through
 * the controller, swapping that key's pressed image in and out, and, for letter and symbol
 * keyboards on non-pad devices, showing a preview window with the key's text in the activity's
 * window. The key under the previous event is kept so that a drag can restore the key it left and
 * highlight the one it entered. A press cancels any pending dismissal and shows the preview. A
 * release posts the dismissal after a short delay and sends the click to the controller, while a
 * cancel hides the preview at once. Sound, images and preview depend on host.keyAnimation, but
 * lastTouched tracking and the click happen either way.
 */
package com.lorvatix.mobile.keyboard2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.SecureKeyboard;

public final class PopupTouchListener implements View.OnTouchListener {

    /**
     * Delay in milliseconds, as postDelayed takes it, between releasing a key and dismissTask
     * removing the preview.
     */
    private static final int dismissDelay = 100;
    private final SecureKeyboard host;
    private final BaseKeyboard controller;
    /**
     * Key found for the previous event, compared with the current one so that MOVE reacts only on
     * entering a new key and UP or CANCEL also restore the key the gesture came from.
     */
    private View lastTouched;

    /**
     * Posted on the touched view at release and removed at the next press, so a quick second tap
     * keeps the shown preview and moves it with updateViewLayout instead of removing and re-adding
     * it.
     */
    private final Runnable dismissTask = new Runnable() {
        public final void run() {
            PopupTouchListener.this.hidePopup();
        }
    };

    public PopupTouchListener(SecureKeyboard host, BaseKeyboard controller) {
        this.host = host;
        this.controller = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent event) {
        int x, y;
        View target;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                target = controller.findKeyAt(x, y);

                if (host.keyAnimation) {
                    if (host.activity != null) {
                        AudioManager audioManager = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5F);
                    }
                    controller.updatePressedImage(target);

                    if (this.isPopupTarget(target)) {
                        // Without this, the dismissal posted by the previous release could fire
                        // after this press and remove the preview just shown for the new key.
                        view.removeCallbacks(this.dismissTask);
                        this.showPopup(target);
                    }
                }

                // Recorded even when keyAnimation is off, so later MOVE and UP events still
                // compare against the key that was pressed.
                lastTouched = target;
                break;
            case MotionEvent.ACTION_UP:
                x = (int) event.getX();
                y = (int) event.getY();
                target = controller.findKeyAt(x, y);
                if (host.keyAnimation) {
                    controller.restoreKeyImage(target);
                    // If the finger slid onto another key before lifting, both the release key and
                    // the earlier key are restored.
                    if (!PopupTouchListener.isSameView(target, lastTouched)) {
                        controller.restoreKeyImage(lastTouched);
                    }

                    if (this.isPopupTarget(target)) {
                        view.postDelayed(this.dismissTask, dismissDelay);
                    }
                }

                // The click goes to the key under the release point, which may differ from the key
                // where the press began.
                controller.onKeyClick(target);
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                y = (int) event.getY();
                target = controller.findKeyAt(x, y);

                if (!PopupTouchListener.isSameView(target, lastTouched)) {
                    if (host.keyAnimation) {
                        controller.restoreKeyImage(lastTouched);
                        controller.updatePressedImage(target);
                        if (this.isPopupTarget(target)) {
                            this.showPopup(target);
                        } else {
                            this.hidePopup();
                        }
                    }
                    lastTouched = target;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                x = (int) event.getX();
                y = (int) event.getY();
                target = controller.findKeyAt(x, y);
                if (host.keyAnimation) {
                    controller.restoreKeyImage(target);
                    if (!PopupTouchListener.isSameView(target, lastTouched)) {
                        controller.restoreKeyImage(lastTouched);
                    }

                    // Both keys are checked because the preview may belong to either the release
                    // key or the key last entered.
                    if (this.isPopupTarget(target) || this.isPopupTarget(lastTouched)) {
                        this.hidePopup();
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Keys are compared by view id, so two views sharing one id count as the same key.
     */
    private static boolean isSameView(View view, View other) {
        return view.getId() == other.getId();
    }

    /**
     * True only when the device is not a pad, the view is a KeyButton and the controller is a
     * LetterKeyboard or SymbolKeyboard.
     */
    private boolean isPopupTarget(View view) {
        if (!this.controller.isPad()) {
            if (view instanceof KeyButton) {
                if (controller instanceof LetterKeyboard
                    || controller instanceof SymbolKeyboard) {
                    return true;
                }
            }
        }

        return false;
    }

    private void showPopup(View view) {
        if (!(view instanceof KeyButton)) return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // shift the popup left by half the key width
        int popupX = location[0] - (view.getMeasuredWidth() / 2) - 1;
        // With BOTTOM gravity, y counts up from the window's bottom edge: for an original height
        // of 1000 and a key top at 700, the preview sits 300 above the bottom.
        int popupY = controller.getOriginalHeight() - location[1];
        showPopup(host, ((KeyButton) view).getText(), popupX, popupY);
    }

    /**
     * Does nothing when host has no popup; otherwise it adds the window on the first call and only
     * updates its layout while it is shown, so a drag across keys moves one window. The
     * not-focusable and not-touchable flags leave input focus and touches with the keyboard
     * underneath.
     */
    private static void showPopup(SecureKeyboard host, String keyValue, int popupX, int popupY) {
        if (host.popup != null) {
            host.popup.setKeyValue(keyValue);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.x = popupX;
            layoutParams.y = popupY;
            layoutParams.width = host.popup.width;
            layoutParams.height = host.popup.height;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.format = PixelFormat.RGBA_8888;
            if (host.popup.isShown()) {
                WindowManager windowManager = (WindowManager) host.activity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(host.popup, layoutParams);
            } else {
                ((WindowManager) host.activity.getSystemService(Context.WINDOW_SERVICE)).addView(host.popup, layoutParams);
            }
        }

    }

    /**
     * removeViewImmediate detaches the preview synchronously, so a following showPopup sees
     * isShown false and adds it again.
     */
    private void hidePopup() {
        if (host.popup != null && host.popup.isShown()) {
            ((WindowManager) host.activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(host.popup);
        }
    }
}

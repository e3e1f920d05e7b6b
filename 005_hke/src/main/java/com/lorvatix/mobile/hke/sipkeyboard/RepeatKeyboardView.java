/*
 * Maps touches on a KeyboardView to keys of the model and reports them to KeyListeners, with the
 * delete key (-3) repeating while held. A down or a move onto a new key first ends the old key
 * through releasePressedKey, which fires onKeyPress, and then startRepeat marks the new key held,
 * fires onKeyHold and, for delete only, schedules repeatRunnable. An up fires onKeyRelease, and
 * lifting or sliding off all keys ends the press as releasePressedKey does. The space key (32)
 * gets no hold, repeat or release callbacks. The listener list is guarded by the view's own lock.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatix.mobile.hke.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard view supporting key repeat.
 */
public class RepeatKeyboardView extends KeyboardView {
    public RepeatKeyboardView(Context context) {
        this(context, null);
    }

    public RepeatKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface KeyListener {
        void onKeyPress(Key key);

        void onKeyRelease(Key key, boolean held);

        void onKeyRepeat(Key key);

        void onKeyHold(Key key, boolean held);

        void onCancel();
    }

    /**
     * Created on the thread that builds the view, so repeats run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Used both as the first delay before repeating and as the interval between repeats, in
     * milliseconds.
     */
    private int repeatDelay = 300;
    private Key pressedKey;
    /**
     * Set on up and cleared on down, so moves that arrive after an up are ignored.
     */
    private boolean released;

    /**
     * Reset when a key starts; handleUp reads it to spot presses shorter than one frame.
     */
    private final Stopwatch pressTimer = new Stopwatch();
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself at its end, so it keeps going until a removeCallbacks
            // call or until no key is pressed.
            if (pressedKey == null) {
                return;
            }
            // 32: 空格键
            if (pressedKey.getCode() == 32) {
                return;
            }
            if (previewEnabled) {
                pressedKey.markHeld();
            }
            invalidateKey(pressedKey);
            // Iterates under the same lock that add and remove take.
            synchronized (RepeatKeyboardView.this) {
                for (KeyListener listener: listeners) {
                    listener.onKeyRepeat(pressedKey);
                }
            }
            handler.postDelayed(this, repeatDelay);
        }
    };
    private final List<KeyListener> listeners = new ArrayList<KeyListener>();

    public void addListener(KeyListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    void clearListeners() {
        synchronized (this) {
            listeners.clear();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboardModel == null) {
            return false;
        }
        // Handled actions return true so the view keeps getting the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                releasePressedKey();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handleUp(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleDown(event);
                return true;
            case MotionEvent.ACTION_OUTSIDE:
                dispatchCancel();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending repeat from firing after detach; listeners are dropped and must be added
        // again after a reattach.
        handler.removeCallbacks(repeatRunnable);
        clearListeners();
    }

    private void dispatchCancel() {
        // A copy, as a listener may remove itself (a keyboard that hides on an outside touch).
        synchronized (this) {
            // Iterates over a copy, so a listener can remove itself during the loop.
            for (KeyListener listener: new ArrayList<KeyListener>(listeners)) {
                listener.onCancel();
            }
        }
    }

    private void handleDown(MotionEvent event) {
        released = false;
        Key key = findKey(event);
        if (key == null) {
            return;
        }
        // Touching the key that is already pressed, for example with a second pointer, changes
        // nothing.
        if (key == pressedKey) {
            return;
        }
        releasePressedKey();
        setPressedKey(key);
        startRepeat(pressedKey);
    }

    private void handleMove(MotionEvent event) {
        if (released) {
            return;
        }
        Key key = findKey(event);
        // Sliding off all keys ends the current press.
        if (key == null) {
            releasePressedKey();
            return;
        }
        if (pressedKey == key) {
            return;
        }
        releasePressedKey();
        setPressedKey(key);
        startRepeat(pressedKey);
    }

    private void handleUp(MotionEvent event) {
        released = true;
        final Key key = findKey(event);
        // Lifting off all keys ends the press as sliding off them does.
        if (key == null) {
            releasePressedKey();
            return;
        }
        // 1000/60 is 16 ms in integer maths; a press shorter than that has its release posted 16
        // ms later, so the held look stays for about one frame.
        if (pressTimer.elapsedMillis() < 1000/60) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchRelease(key);
                }
            }, 1000 / 60);
        } else {
            dispatchRelease(key);
        }
        // Cleared at once even when the release is delayed; the posted runnable keeps the key in
        // its final local.
        pressedKey = null;
    }

    private void setPressedKey(Key key) {
        pressedKey = key;
    }

    private void releasePressedKey() {
        // Fires onKeyPress for the key being left; with no pressed key, only the pending repeat is
        // cancelled.
        dispatchPress(pressedKey);
        pressedKey = null;
    }

    private void dispatchPress(Key key) {
        // A pending repeat is cancelled even when the key is null.
        handler.removeCallbacks(repeatRunnable);
        if (key == null) {
            return;
        }
        key.markReleased();
        invalidateKey(key);
        synchronized (RepeatKeyboardView.this) {
            for (KeyListener listener: listeners) {
                listener.onKeyPress(key);
            }
        }
    }

    private void dispatchRelease(Key key) {
        handler.removeCallbacks(repeatRunnable);
        if (key == null) {
            return;
        }
        if (key.getCode() == 32) {
            return;
        }
        key.markReleased();
        invalidateKey(key);
        // The shift key hands on the state it switches to.
        boolean held = key.getCode() == -1 ? !isHeld() : isHeld();
        // A copy, as a listener may remove itself (a keyboard that hides on enter).
        synchronized (RepeatKeyboardView.this) {
            for (KeyListener listener : new ArrayList<KeyListener>(listeners)) {
                listener.onKeyRelease(key, held);
            }
        }
    }

    private void startRepeat(Key key) {
        if (key == null) {
            return;
        }
        // Space returns before any pending repeat is touched.
        if (key.getCode() == 32) {
            return;
        }
        pressTimer.reset();
        if (previewEnabled) {
            key.markHeld();
        }
        invalidateKey(key);
        // -3: 删除键，长按时重复触发
        if (key.getCode() == -3) {
            // Only delete schedules a repeat; any other key cancels one that is pending.
            handler.postDelayed(repeatRunnable, this.repeatDelay);
        } else {
            handler.removeCallbacks(repeatRunnable);
        }
        synchronized (RepeatKeyboardView.this) {
            for (KeyListener listener: listeners) {
                // Passes the view's current held state, not the key's.
                listener.onKeyHold(key, isHeld());
            }
        }
    }

    @Nullable
    private Key findKey(MotionEvent event) {
        // Uses the pointer at the action index, which is the pointer that went down or up for
        // pointer events, and index 0 for moves.
        int x = (int) event.getX(event.getActionIndex());
        int y = (int) event.getY(event.getActionIndex());
        return keyboardModel.findKeyAt(x, y);
    }
}

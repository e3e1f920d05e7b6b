/*
 * Image button that, after startRepeat, calls its RepeatListener again and again at a fixed
 * interval until the press ends. A Handler runs repeatTask, which reposts itself while the
 * repeating flag is set. Touch or trackball up or cancel, and key up of Enter or the D-pad center,
 * call stopRepeat, which clears the flag and drops the pending post. Events still go on to the
 * ImageButton's own handling.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

public final class KeyRepeatButton extends ImageButton {
	/** 重复操作监听器 */
	RepeatListener listener;
    private Handler mHandler = new Handler();
    /** 刷新间隔 */
    private int repeatInterval = 1000;
    /** 是否在重复执行 */
    private boolean repeating;
    /** 等待事件码 */
    private int pendingKeyCode;
    
    /** 重复操作任务 */
    private final Runnable repeatTask = new Runnable() {
    	@Override
    	public final void run() {
    		// The flag is read on each run, so a post that fires after stopRepeat cleared it ends
    		// the chain instead of calling the listener.
    		if (repeating) {
    			listener.onRepeat();
    			mHandler.postDelayed(this, repeatInterval);
    		}
    	}
    };


	private KeyRepeatButton(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	private KeyRepeatButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KeyRepeatButton(Context context) {
		super(context);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		handleTouch(event);
		return super.onTouchEvent(event);
	}

	public final boolean onTrackballEvent(final MotionEvent event) {
		handleTouch(event);
		return super.onTrackballEvent(event);
	}

	@Override
	public final boolean onKeyUp(final int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			stopRepeat();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			stopRepeat();
			break;
		default:
			break;
		}
	}
	
	
	public final void setListener(RepeatListener repeatListener) {
		listener = repeatListener;
	}

	private void stopRepeat() {
		repeating = false;
		mHandler.removeCallbacks(repeatTask);
	}


	/**
	 * 重复调用
	 * @param duration 重复间隔(毫秒)
	 */
	public final void startRepeat(final int duration) {
		// With no listener nothing is scheduled, since repeatTask calls the listener without a
		// null check.
		if (listener == null) {
			return;
		}
		repeating = true;
		repeatInterval = duration;
		// The first call comes one interval after start, not at once: duration 200 gives calls at
		// about 200, 400 and 600 ms.
		mHandler.postDelayed(repeatTask, duration);
	}
	
	/**
	 * 启动默认时间间隔的重复操作
	 */
	private void startDefaultRepeat() {
		startRepeat(1000);
	}

	/**
	 * repeat listener
	 */
	public interface RepeatListener {
		void onRepeat();
	}
	

}

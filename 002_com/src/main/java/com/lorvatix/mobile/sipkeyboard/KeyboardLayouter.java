/*
 * Base for keyboard layouters: create picks the subclass from the keyboard type, then runs
 * initLayoutParams and scaleLayoutParams to turn a 640 by 432 design into screen pixels. build
 * then adds a background view and calls the subclass hooks in a fixed order: create the function
 * buttons, bind their pressed images, then place every key with RelativeLayout rules. Shared
 * geometry lives in package-visible fields that subclasses read and overwrite, and drawables come
 * from the SipKeyboardView in resources.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

public abstract class KeyboardLayouter
{
	RelativeLayout rootLayout;
	Activity activity;
	abstract void layoutKeys();
	
	abstract void createFunctionKeys();
	
	/**
	 * Null until assigned elsewhere; it must be set before build, since buildBackground and every
	 * create helper read drawables from it.
	 */
	SipKeyboardView resources = null;
	
	KeyboardLayouter(Activity activity)
	{
		this.activity = activity;
	}
	
	abstract void setPressedStates();
	
	/**
	 * Each call makes a new rootLayout in buildBackground, so the returned layout is fresh every
	 * time.
	 */
	final RelativeLayout build()
	{
		buildBackground();
		createFunctionKeys();
		setPressedStates();
		layoutKeys();
		return rootLayout;
	}
	
	/**
	 * Each margin is half of the per-key share of leftover design space, vertically over
	 * getRowCount keys and horizontally over getColumnCount keys. isHorizontal compares the real
	 * screen height and width.
	 */
	void initLayoutParams()
	{
		isHorizontal = getScreenHeight() < getScreenWidth() ? true : false;
		marginY = (designHeight - getRowCount() * getKeyHeight()) / getRowCount() / 2;
		marginX = (designWidth - getColumnCount() * getKeyWidth()) / getColumnCount() / 2;
		MLog.traceInfo("[KeyboardLayouter.initKeyBoardLayoutParams]isHorizontal: " + isHorizontal + " margin_key_vertical: " + marginY + " margin_key_horiaonal: " + marginX);
	}

	/**
	 * Scale is the shorter screen side over the 640 design width: the height in landscape, the
	 * width in portrait, e.g. 1080/640 = 1.6875. designWidth then becomes the full screen width,
	 * not a scaled 640.
	 */
	protected void scaleLayoutParams()
	{
		if (isHorizontal)
		{
			scaleFactor = (float)getScreenHeight() / (float)designWidth;
		} else
		{
			scaleFactor = (float)getScreenWidth() / (float)designWidth;
		}
		designWidth = getScreenWidth();
		baseKeyHeight = (int)(baseKeyHeight * scaleFactor);
		designHeight = (int)(designHeight * scaleFactor);
		marginX = (int)(marginX * scaleFactor);
		marginY = (int)(marginY * scaleFactor);
		// Function keys and buttons take the scaled key height.
		functionKeyHeight = baseKeyHeight;
		buttonHeight = baseKeyHeight;
	}

	/**
	 * The background spans designWidth by designHeight at the parent's bottom-left, so after
	 * scaling it covers the screen width.
	 */
	private void buildBackground()
	{
		rootLayout = new RelativeLayout(activity);
		View bg = new View(activity);
		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(designWidth, designHeight);
		relativeLayout.addRule(12);
		relativeLayout.addRule(9);
		bg.setBackgroundDrawable(resources.getDrawable("backgroud_keyboard"));
		rootLayout.addView(bg, relativeLayout);
	}
	
	
	/*- get boolean value if screen orientation is horizontal-*/
	boolean isHorizontal = false;
	
	/*- keyboard size info -*/
	int designWidth = 640;
	
	int designHeight = 432;
	float scaleFactor = 1.0F;
	int marginX;
	int marginY;
	
	/*- keyboard key and button size info -*/
	int baseKeyHeight = 68;
	
	int functionKeyWidth;
	int functionKeyHeight = baseKeyHeight;
	int shiftKeyWidthBase;
	int buttonHeight = baseKeyHeight;
	int extraOffset;
	
	int textSize = 1;
	
	final KeyRepeatButton createImageKey(Context context, int id, String imagename)
	{
		KeyRepeatButton button = new KeyRepeatButton(context);
		button.setId(id);
		button.setBackgroundDrawable(resources.getDrawable(imagename));
		button.setPadding(0, 0, 0, 0);
		return button;
	}
	final ImageButton createImageButton(Context context, int id, String imagename)
	{
		ImageButton imagebutton = new ImageButton(context);
		imagebutton.setId(id);
		imagebutton.setBackgroundDrawable(resources.getDrawable(imagename));
		imagebutton.setPadding(0, 0, 0, 0);
		return imagebutton;
	}
	
	/**
	 * Fits the bitmap inside reqWidth by reqHeight keeping its aspect ratio, then halves it; e.g.
	 * 100x50 into 86x68 gives min(0.86, 1.36) = 0.86, halved to 0.43, so 43x21.
	 */
	static void setScaledImage(ImageButton button, Bitmap bitmap, float reqWidth, float reqHeight, float quality)
	{
		float originalWidth = bitmap.getWidth();
		float originalHeight = bitmap.getHeight();
		float widthRatio = reqWidth / originalWidth;
		float heightRatio = reqHeight / originalHeight;
		float scaled = widthRatio > heightRatio ? heightRatio : widthRatio;
		scaled *= 0.5F;
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (originalWidth * scaled), (int) (originalHeight *
				scaled), true);
		button.setImageBitmap(scaledBitmap);
	}
	
	final KeyLabel createCharKey(char text, int id, String background)
	{
		KeyLabel key = new KeyLabel(activity);
		key.setText(String.valueOf(text));
		key.setId(id);
		key.setBackgroundDrawable(resources.getDrawable(background));
		return key;
	}
	
	/**
	 * NUMBER_KEYBOARD gets NumberKeyboardFactory, every other type the complete layouter; init
	 * must precede scale, which multiplies the margins init computed.
	 */
	static
			KeyboardLayouter create(Activity activity, SipKeyBoard.SIPKeyboardType type)
	{
		KeyboardLayouter layouter;
		if (type == SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD)
		{
			layouter = new NumberKeyboardFactory(activity);
		}
		else
		{
			layouter = new CompleteKeyboardLayouter(activity);
		}
		layouter.initLayoutParams();
		layouter.scaleLayoutParams();
		return layouter;
	}
	
	public final int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nScreenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		return nScreenWidth;
	}
	
	public final int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nScreenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		return nScreenHeight;
	}
	
	private void playClickSound()
	{
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3F);
	}
	
	final int computeTextSize(int nWidth, int nHeight, String text, float zipPercent)
	{
		Display d = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		float dimensions = dm.scaledDensity;
		Rect rtText = new Rect();
		Paint tTextSize = new Paint();
		int textSize;
		// The first test passes on the empty Rect. The size grows until the text bounds pass the
		// key size divided by zipPercent; the loop ends one past the size that passed, so the
		// last fitting size is two below it, and it is turned into sp.
		for (textSize = 3; -rtText.top <= nHeight / zipPercent && rtText.right <= nWidth / zipPercent;
		textSize++)
		{
			tTextSize.setTextSize(textSize);
			tTextSize.getTextBounds(text, 0, text.length(), rtText);
		}
		
		textSize -= 2;
		// Truncating conversion from pixels to sp; e.g. 29 px at scaledDensity 2.0 gives 14.
		textSize = (int)(textSize / dimensions);
		return textSize;
	}
	
	/**
	 * Subclass dimensions that initLayoutParams reads in design units.
	 */
	abstract int getKeyWidth();
	
	abstract int getColumnCount();
	
	abstract int getKeyHeight();
	
	abstract int getRowCount();
}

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Sizes are design values for a 640-wide screen. create runs computeSizes and then scaleSizes, and
 * resources must be set before buildView.
 */
abstract class KeyboardFactory {
	Activity activity;
	private String titleText;
	private String subtitleText;
	boolean isLandscape = false;
	int screenWidth = 640;
	float scale = 1.0F;

	int horizontalMargin = 0;
	int verticalMargin = 10;

	private int rowCount = 4;
	int keyHeight = 76;
	int topBarHeight = keyHeight;

	int cancelButtonWidth = keyHeight;

	int keyboardHeight = 0;

	int doneButtonWidth = 0;
	int doneButtonHeight = keyHeight;

	int deleteButtonWidth = 0;
	int deleteButtonHeight = doneButtonHeight;
	int unusedSize;
	int doneTextSize = 1;
	RelativeLayout rootLayout;
	SipKeyboardView resources = null;

	KeyboardFactory(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Any type other than COMPLETE_KEYBOARD, including null, gets the numeric keyboard.
	 */
	static KeyboardFactory create(Activity activity, SipKeyBoard.SIPKeyboardType keyboardType) {
		KeyboardFactory localKeyboardFactory;

		if (keyboardType == SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD) {
			localKeyboardFactory = new CompleteKeyboardFactory(activity);
		} else {
			localKeyboardFactory = new NumericKeyboardFactory(activity);
		}

		// Order matters: computeSizes works in design units against the 640 width, and scaleSizes
		// then converts everything to real pixels.
		localKeyboardFactory.computeSizes();
		localKeyboardFactory.scaleSizes();
		return localKeyboardFactory;
	}

	abstract void layoutKeys();

	/**
	 * The background fills the height below the top bar. Buttons are created before layoutKeys,
	 * which anchors keys to their ids.
	 */
	final RelativeLayout buildView() {
		rootLayout = new RelativeLayout(this.activity);

		View localView = new View(this.activity);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				this.screenWidth, this.keyboardHeight - this.topBarHeight);
		localLayoutParams.addRule(12);
		localLayoutParams.addRule(9);
		localView.setBackgroundDrawable(this.resources.getDrawable("backgroud_keyboard"));
		this.rootLayout.addView(localView, localLayoutParams);

		initButtons();
		bindListeners();

		localLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.topBarHeight);
		localLayoutParams.addRule(10);
		localLayoutParams.addRule(11);

		RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
		localRelativeLayout.setBackgroundDrawable(this.resources.getDrawable("backgroud_topBar"));

		this.rootLayout.addView(localRelativeLayout, localLayoutParams);

		localLayoutParams = new RelativeLayout.LayoutParams(this.cancelButtonWidth,
				this.topBarHeight);
		localLayoutParams.addRule(10);
		localLayoutParams.addRule(11);
		// Rule 10 is ALIGN_PARENT_TOP and 11 is ALIGN_PARENT_RIGHT; the right margin of one button
		// width keeps cancel one slot in from the right edge.
		localLayoutParams.setMargins(0, 0, this.cancelButtonWidth, 0);

		Button localButton = new Button(this.activity);
		localButton.setId(102);
		localButton.setBackgroundDrawable(this.resources
				.getDrawable("image_key_cancel"));

		localButton.setOnClickListener(this.resources);
		this.resources.setKeyBackgrounds(localButton, "image_key_cancel",
				"image_key_cancel_pressed");
		localRelativeLayout.addView(localButton, localLayoutParams);

		layoutKeys();
		return this.rootLayout;
	}

	void computeSizes() {
		isLandscape = getScreenHeight() < getScreenWidth();

		// Calls the subclass overrides while screenWidth is still 640, e.g. (640/10 - 58)/2 = 3.
		horizontalMargin = ((screenWidth / getColumnCount() - getKeyWidth()) / 2);

		// Design height: 76 + 4*(76 + 20) = 460 before scaling.
		keyboardHeight = (this.topBarHeight + this.rowCount * (this.keyHeight + 2 * this.verticalMargin));
	}

	protected void scaleSizes() {
		// Landscape scales by screen height, so the keyboard stays no wider than in portrait. For
		// example, a 1080-wide portrait screen gives a scale of 1080/640 = 1.6875.
		if (isLandscape) {
			scale = ((float) getScreenHeight() / this.screenWidth);
		} else {
			scale = ((float) getScreenWidth() / this.screenWidth);
		}
		// Overwrites the design width; scaling anything again afterwards would use the real width.
		screenWidth = getScreenWidth();
		keyHeight = ((int) (keyHeight * scale));
		keyboardHeight = ((int) (keyboardHeight * scale));
		horizontalMargin = ((int) (horizontalMargin * scale));
		verticalMargin = ((int) (verticalMargin * scale));
		doneButtonHeight = ((int) (doneButtonHeight * scale));
		deleteButtonHeight = ((int) (deleteButtonHeight * scale));

		topBarHeight = ((int) (topBarHeight * scale));
		cancelButtonWidth = ((int) (cancelButtonWidth * scale));
	}

	private void addTopBar() {
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				screenWidth, topBarHeight);

		localLayoutParams.addRule(10);
		localLayoutParams.addRule(11);

		RelativeLayout localRelativeLayout = new RelativeLayout(activity);

		localRelativeLayout.setBackgroundDrawable(resources.getDrawable("backgroud_topBar"));

		rootLayout.addView(localRelativeLayout, localLayoutParams);

		localLayoutParams = new RelativeLayout.LayoutParams(cancelButtonWidth,
				topBarHeight);
		localLayoutParams.addRule(10);
		localLayoutParams.addRule(11);
		localLayoutParams.setMargins(0, 0, cancelButtonWidth, 0);

		Button localButton = new Button(this.activity);
		localButton.setId(102);
		localButton.setBackgroundDrawable(this.resources
				.getDrawable("image_key_cancel"));

		localButton.setOnClickListener(this.resources);
		this.resources.setKeyBackgrounds(localButton, "image_key_cancel",
				"image_key_cancel_pressed");
		localRelativeLayout.addView(localButton, localLayoutParams);
	}

	private void addBackground() {
		this.rootLayout = new RelativeLayout(this.activity);

		View localView = new View(this.activity);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				this.screenWidth, this.keyboardHeight - this.topBarHeight);
		localLayoutParams.addRule(12);
		localLayoutParams.addRule(9);
		localView.setBackgroundDrawable(this.resources.getDrawable("backgroud_keyboard"));
		this.rootLayout.addView(localView, localLayoutParams);
	}

	void initButtons() {
		ImageButton localImageButton = createImageButton(this.activity, 100, "backgroud_key_del");

		scaleImageButton(localImageButton, SipKeyboardView.loadImage("image_key_del"),
				this.deleteButtonWidth, this.deleteButtonHeight, 0.8F);

		this.resources.deleteButton = localImageButton;

		Button localButton = new Button(this.activity);
		localButton.setTextSize(this.doneTextSize);
		localButton.setText("完成");
		localButton.setId(101);
		localButton.setTextColor(-1);
		localButton.setBackgroundDrawable(this.resources.getDrawable("backgroud_key_done"));

		localButton.setPadding(0, 0, 0, 0);
		this.resources.cancelButton = localButton;
	}

	void bindListeners() {
		this.resources.setKeyBackgrounds(this.resources.cancelButton, "backgroud_key_done",
				"backgroud_key_done_pressed");

		this.resources.setKeyBackgrounds(this.resources.deleteButton, "backgroud_key_del",
				"backgroud_key_del_pressed");
	}

	final ImageButton createImageButton(Context context, int id, String bg) {
		ImageButton localImageButton = new ImageButton(context);
		localImageButton.setId(id);
		localImageButton.setBackgroundDrawable(this.resources.getDrawable(bg));

		localImageButton.setPadding(0, 0, 0, 0);
		return localImageButton;
	}

	// Fits the bitmap into the given bounds keeping its aspect ratio, then shrinks it by the factor.
	static void scaleImageButton(ImageButton button, Bitmap bitmap, float maxWidth, float maxHeight, float factor) {
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float widthRatio = maxWidth / bitmapWidth;
		float heightRatio = maxHeight / bitmapHeight;
		// The smaller ratio keeps the whole image inside both bounds; factor 0.8 leaves a border.
		float ratio = (widthRatio > heightRatio ? heightRatio : widthRatio) * factor;
		button.setImageBitmap(Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * ratio),
				(int) (bitmapHeight * ratio), true));
	}

	final KeyView createKey(char c, int id, String bg) {
		KeyView localKeyView = new KeyView(this.activity);

		localKeyView.setText(""+c);
		localKeyView.setId(id);
		localKeyView.setBackgroundDrawable(this.resources.getDrawable(bg));

		localKeyView.setPadding(0, 0, 0, 0);
		localKeyView.setOnClickListener(this.resources);

		return localKeyView;
	}

	private int getScreenWidth() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		Display localDisplay = this.activity.getWindowManager()
				.getDefaultDisplay();
		localDisplay.getMetrics(localDisplayMetrics);
		return localDisplay.getWidth();
	}

	private int getScreenHeight() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		Display localDisplay = this.activity.getWindowManager()
				.getDefaultDisplay();
		localDisplay.getMetrics(localDisplayMetrics);
		return localDisplay.getHeight();
	}

	private void playClickSound() {
		AudioManager localAudioManager = (AudioManager) this.activity
				.getSystemService("audio");
		localAudioManager.playSoundEffect(5, 0.3F);
	}

	/**
	 * Grows the paint size from 3 until the text's height or width exceeds the box divided by
	 * factor. The rect starts empty, so at least one size is measured. The pixel size is divided
	 * by scaledDensity to give the sp value that setTextSize expects.
	 */
	final int computeTextSize(int width, int height, String text,
			float factor) {
		Display localDisplay = this.activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		float f = localDisplayMetrics.scaledDensity;

		Rect localRect = new Rect();
		Paint localPaint = new Paint();
		int i = 3;
		int j = height;

		while ((-localRect.top <= j / factor)
				&& (localRect.right <= width / factor)) {
			localPaint.setTextSize(i);
			localPaint.getTextBounds(text, 0, text.length(),
					localRect);
			i++;
		}
		// i - 1 is the size whose bounds first went past the box, so i - 2 is the last that fits.
		return (int) ((i - 2) / f);
	}

	abstract int getKeyWidth();

	abstract int getColumnCount();
}

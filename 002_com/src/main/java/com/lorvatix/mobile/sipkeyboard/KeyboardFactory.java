/*
 * Shared sizing and view-building steps for soft keyboards, with subclasses supplying the key
 * layout. create picks the subclass, then runs computeSizes and scaleSizes, which derive sizes on
 * a 640-pixel design width and scale them to the real display. buildView then adds the background,
 * calls initButtons and bindListeners, adds the top bar with its cancel button, and ends with the
 * subclass layoutKeys. The resources field (a SipKeyboardView) supplies drawables and receives
 * clicks; it must be set before buildView, since it starts null.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

abstract class KeyboardFactory {
	Activity activity;
	private String titleText;
	private String subtitleText;
	boolean isLandscape = false;
	/**
	 * Design width that every base size assumes; scaleSizes replaces it with the real display
	 * width.
	 */
	int screenWidth = 640;
	/**
	 * Ratio of the display's shorter side to 640, set once in scaleSizes.
	 */
	float scale = 1.0F;

	int horizontalMargin = 0;
	int verticalMargin = 10;

	/**
	 * Number of key rows counted into keyboardHeight.
	 */
	private int rowCount = 4;
	int keyHeight = 76;
	/**
	 * Initializers copy the unscaled keyHeight, so topBarHeight, cancelButtonWidth,
	 * doneButtonHeight and deleteButtonHeight all start at 76 and are scaled separately.
	 */
	int topBarHeight = keyHeight;

	int cancelButtonWidth = keyHeight;

	/**
	 * Full keyboard height including the top bar; set in computeSizes.
	 */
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
	 * Any type other than COMPLETE_KEYBOARD, null included, yields the numeric factory;
	 * computeSizes must run before scaleSizes because scaling multiplies the design values it
	 * sets.
	 */
	static KeyboardFactory create(Activity activity, SipKeyBoard.SIPKeyboardType keyboardType) {
		KeyboardFactory factory;

		if (keyboardType == SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD) {
			factory = new CompleteKeyboardFactory(activity);
		} else {
			factory = new NumericKeyboardFactory(activity);
		}

		factory.computeSizes();
		factory.scaleSizes();
		return factory;
	}

	abstract void layoutKeys();

	final RelativeLayout buildView() {
		rootLayout = new RelativeLayout(this.activity);

		View view = new View(this.activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.screenWidth, this.keyboardHeight - this.topBarHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setBackgroundDrawable(this.resources.getDrawable("backgroud_keyboard"));
		this.rootLayout.addView(view, layoutParams);

		// Buttons are created and bound here, before layoutKeys, because the subclass layout adds
		// them to rows by reference.
		initButtons();
		bindListeners();

		layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.topBarHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout topBar = new RelativeLayout(this.activity);
		topBar.setBackgroundDrawable(this.resources.getDrawable("backgroud_topBar"));

		this.rootLayout.addView(topBar, layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(this.cancelButtonWidth,
				this.topBarHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right margin of one button width keeps cancel one slot in from the right edge.
		layoutParams.setMargins(0, 0, this.cancelButtonWidth, 0);

		Button button = new Button(this.activity);
		button.setId(102);
		button.setBackgroundDrawable(this.resources
				.getDrawable("image_key_cancel"));

		button.setOnClickListener(this.resources);
		this.resources.setKeyBackgrounds(button, "image_key_cancel",
				"image_key_cancel_pressed");
		topBar.addView(button, layoutParams);

		layoutKeys();
		return this.rootLayout;
	}

	void computeSizes() {
		isLandscape = getScreenHeight() < getScreenWidth();

		// Splits each column's spare width into two side margins; with a 58-wide key on ten
		// columns, (640/10 - 58)/2 = 3.
		horizontalMargin = ((screenWidth / getColumnCount() - getKeyWidth()) / 2);

		// Top bar plus each row with its two vertical margins: 76 + 4*(76 + 20) = 460 before
		// scaling.
		keyboardHeight = (this.topBarHeight + this.rowCount * (this.keyHeight + 2 * this.verticalMargin));
	}

	protected void scaleSizes() {
		if (isLandscape) {
			// screenWidth still holds 640 here because it is replaced just below; landscape
			// divides the height so keys follow the shorter side.
			scale = ((float) getScreenHeight() / this.screenWidth);
		} else {
			scale = ((float) getScreenWidth() / this.screenWidth);
		}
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

	/**
	 * Builds the same top bar and cancel button (id 102) that buildView adds inline.
	 */
	private void addTopBar() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, topBarHeight);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout topBar = new RelativeLayout(activity);

		topBar.setBackgroundDrawable(resources.getDrawable("backgroud_topBar"));

		rootLayout.addView(topBar, layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(cancelButtonWidth,
				topBarHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0, cancelButtonWidth, 0);

		Button button = new Button(this.activity);
		button.setId(102);
		button.setBackgroundDrawable(this.resources
				.getDrawable("image_key_cancel"));

		button.setOnClickListener(this.resources);
		this.resources.setKeyBackgrounds(button, "image_key_cancel",
				"image_key_cancel_pressed");
		topBar.addView(button, layoutParams);
	}

	/**
	 * Creates a new root layout with the keyboard background below the top bar, as the start of
	 * buildView does.
	 */
	private void addBackground() {
		this.rootLayout = new RelativeLayout(this.activity);

		View view = new View(this.activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.screenWidth, this.keyboardHeight - this.topBarHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setBackgroundDrawable(this.resources.getDrawable("backgroud_keyboard"));
		this.rootLayout.addView(view, layoutParams);
	}

	/**
	 * Creates the delete image button (id 100) and the text button (id 101); doneTextSize must
	 * already hold its scaled value from scaleSizes.
	 */
	void initButtons() {
		ImageButton imageButton = createImageButton(this.activity, 100, "backgroud_key_del");

		scaleImageButton(imageButton, SipKeyboardView.loadImage("image_key_del"),
				this.deleteButtonWidth, this.deleteButtonHeight, 0.8F);

		this.resources.deleteButton = imageButton;

		Button button = new Button(this.activity);
		button.setTextSize(this.doneTextSize);
		button.setText("完成");
		button.setId(101);
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(this.resources.getDrawable("backgroud_key_done"));

		button.setPadding(0, 0, 0, 0);
		this.resources.cancelButton = button;
	}

	void bindListeners() {
		this.resources.setKeyBackgrounds(this.resources.cancelButton, "backgroud_key_done",
				"backgroud_key_done_pressed");

		this.resources.setKeyBackgrounds(this.resources.deleteButton, "backgroud_key_del",
				"backgroud_key_del_pressed");
	}

	final ImageButton createImageButton(Context context, int id, String bg) {
		ImageButton imageButton = new ImageButton(context);
		imageButton.setId(id);
		imageButton.setBackgroundDrawable(this.resources.getDrawable(bg));

		imageButton.setPadding(0, 0, 0, 0);
		return imageButton;
	}

	// Fits the bitmap into the given bounds keeping its aspect ratio, then shrinks it by the factor.
	static void scaleImageButton(ImageButton button, Bitmap bitmap, float maxWidth, float maxHeight, float factor) {
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float widthRatio = maxWidth / bitmapWidth;
		float heightRatio = maxHeight / bitmapHeight;
		// Uses the smaller ratio so both sides fit; e.g. a 100x50 bitmap in 90x76 gives ratios 0.9
		// and 1.52, 0.9*0.8 = 0.72, so 72x36.
		float ratio = (widthRatio > heightRatio ? heightRatio : widthRatio) * factor;
		button.setImageBitmap(Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * ratio),
				(int) (bitmapHeight * ratio), true));
	}

	/**
	 * The id doubles as the key code; the label is the single character and clicks go to
	 * resources.
	 */
	final KeyView createKey(char c, int id, String bg) {
		KeyView keyView = new KeyView(this.activity);

		keyView.setText(""+c);
		keyView.setId(id);
		keyView.setBackgroundDrawable(this.resources.getDrawable(bg));

		keyView.setPadding(0, 0, 0, 0);
		keyView.setOnClickListener(this.resources);

		return keyView;
	}

	/**
	 * Width in pixels of the default display.
	 */
	private int getScreenWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = this.activity.getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return display.getWidth();
	}

	private int getScreenHeight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = this.activity.getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return display.getHeight();
	}

	private void playClickSound() {
		AudioManager audioManager = (AudioManager) this.activity
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3F);
	}

	/**
	 * Finds the largest integer pixel size at which text fits inside width/factor by
	 * height/factor, then converts it for Button.setTextSize.
	 */
	final int computeTextSize(int width, int height, String text,
			float factor) {
		Display display = this.activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		float scaledDensity = displayMetrics.scaledDensity;

		Rect bounds = new Rect();
		Paint paint = new Paint();
		int textSize = 3;

		// bounds starts empty, so the loop measures at least once while the limits are
		// non-negative; -bounds.top is the text's height above the baseline.
		while ((-bounds.top <= height / factor)
				&& (bounds.right <= width / factor)) {
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(),
					bounds);
			textSize++;
		}
		// textSize - 1 is the size whose bounds first went past the box, so textSize - 2 is the
		// last that fits.
		return (int) ((textSize - 2) / scaledDensity);
	}

	/**
	 * Subclass key width and column count, read by computeSizes before scaling.
	 */
	abstract int getKeyWidth();

	abstract int getColumnCount();
}

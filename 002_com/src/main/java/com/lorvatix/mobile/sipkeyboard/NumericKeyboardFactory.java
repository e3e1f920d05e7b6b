/*
 * Builds a three-column number pad inside rootLayout for the shared keyboard code. computeSizes
 * and scaleSizes set the sizes, initButtons makes the delete and done buttons from them, and
 * bindListeners gives those buttons pressed backgrounds. layoutKeys places delete, 0 and done on
 * the bottom row and the digits 1 to 9 above it, using RelativeLayout rules that name keys by id.
 * Each digit key is recorded both in keys and in resources.numberKeys.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

import java.util.ArrayList;
import java.util.List;

public final class NumericKeyboardFactory extends KeyboardFactory {
	// 数字键盘参数
	/** 数字键宽度 */
	private int keyWidth = 188;
	private int columnCount = 3;

	/** 所有键盘上的数字键 */
	private List<KeyView> keys = new ArrayList<KeyView>();

	NumericKeyboardFactory(Activity parent) {
		super(parent); // 初始化

		// 设置按键基准尺寸
		keyHeight = 86;
	}
    
    @Override
    final void computeSizes() {    	
    	super.computeSizes();

        // Delete and done are exactly one digit key wide, so the bottom row matches the three
        // columns above it.
        doneButtonWidth = keyWidth;
        deleteButtonWidth = doneButtonWidth;
    }
    
    @Override
    final void initButtons() {
		// Reads deleteButtonWidth and deleteButtonHeight, so the size steps must run before this.
		ImageButton backspaceButton = createImageButton(activity, 100, "background_num_del");
		scaleImageButton(backspaceButton, SipKeyboardView.loadImage("image_num_del"), deleteButtonWidth, deleteButtonHeight, 0.5f);
		resources.deleteButton = backspaceButton;

		// done
		Button button = new Button(activity);
		button.setTextSize(doneTextSize);
		button.setText("完成");
		button.setId(101);
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(resources.getDrawable("background_num_del"));
		button.setPadding(0, 0, 0, 0);
		// The done button takes the cancelButton slot, where the shared code looks for the done key.
		resources.cancelButton = button;
    }

    @Override
    final void bindListeners() {
    	resources.setKeyBackgrounds(resources.cancelButton, "background_num_del", "background_num_del_pressed");
    	resources.setKeyBackgrounds(resources.deleteButton, "background_num_del", "background_num_del_pressed");
    }

    /**
	 * 创建布局参数
	 * @return 布局参数
	 */
	private RelativeLayout.LayoutParams createLayoutParams() {
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                keyWidth, keyHeight);
    	layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        return layoutParams;
    }

    /**
	 * 创建数字键
	 * @param keyChar 字符
	 * @param keyCode 键码
	 * @return 数字键
	 */
	private KeyView createNumberKey(char keyChar, int keyCode) {
		KeyView numberKey = createKey(keyChar, keyCode, "backgroud_key_num");

		resources.setKeyBackgrounds(numberKey, "backgroud_key_num", "backgroud_key_num_pressed");

		resources.numberKeys.add(numberKey);
		return numberKey;
    }

    /**
	 * 布局所有数字键及功能键
	 */
	private void layoutNumberKeys() {
    	RelativeLayout.LayoutParams layoutParams;

        // backspace button
        layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootLayout.addView(resources.deleteButton, layoutParams);
        // end backspace button

        // 0
		KeyView zeroKey = createNumberKey('0', 991);
		layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100);
        keys.add(zeroKey);
        rootLayout.addView(zeroKey, layoutParams);
        // end 0

        // done button
        layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Done goes right of id 991, the zero key, which in turn sits right of delete's id 100.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 991);
        rootLayout.addView(resources.cancelButton, layoutParams);
        // end done button

		// 1-9
        for (int i = 1; i < 10; i++) {

            // '0' + i gives the characters '1' to '9'; for example, i = 4 gives '4', with key code
            // 995.
            char digit = (char) ('0' + i);
            int keyCode = 991 + i;
            KeyView key = createNumberKey(digit, keyCode);

            layoutParams = createLayoutParams();

            // Each digit sits above the key three higher: i = 2 goes above id 996, which is key 5.
            // For i = 7, 8 and 9 the sum passes 9, so they go above id 991, the zero key. From the
            // bottom up, this gives the rows 7-9, 4-6 and 1-3.
            int below = 991 + ((i + 3) > 9 ? 0 : (i + 3));
            layoutParams.addRule(RelativeLayout.ABOVE, below);
            // i = 1, 4 and 7 start a row at the left edge; the others go right of the previous
            // digit, so 5 goes right of id 995, which is key 4.
            if (i % 3 == 1)
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            else
            	layoutParams.addRule(RelativeLayout.RIGHT_OF, keyCode - 1);

			keys.add(key);
			rootLayout.addView(key, layoutParams);

        }
        // end 1-9
    }

    @Override
    final void layoutKeys() {
    	MLog.traceInfo(" NumberKeyBoardFactory.layoutKeys()  called!");
    	layoutNumberKeys();
    }
    
    /**
     * 按比例缩放尺寸 <br>
     * 键盘的宽度会基于比例因子重新计算。 <br>
     * 键盘的高度不会变化，键的高度也不会变化
     */
    @Override
    protected final void scaleSizes() {
        super.scaleSizes();

        // Compound assignment truncates the float product: 188 at scale 0.75 becomes 141.
        keyWidth *= scale;

        deleteButtonWidth = keyWidth;
        doneButtonWidth = keyWidth;

        //功能键的宽度与高度
        doneButtonHeight = keyHeight;
        //按钮的高度
        deleteButtonHeight = keyHeight;

    	// calc text size
		computeTextSize(keyWidth, keyHeight, "9", 3.4f);
		// initButtons reads doneTextSize once, so the done button gets this size only if it runs
		// after scaling.
		doneTextSize = computeTextSize(doneButtonWidth, doneButtonHeight, "完成", 2.3f);
		
    }

	@Override
	public final int getKeyWidth() {
		return keyWidth;
	}

	@Override
	public final int getColumnCount() {
		return columnCount;
	}
}

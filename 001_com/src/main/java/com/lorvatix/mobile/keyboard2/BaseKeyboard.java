/*
 * Abstract RelativeLayout base for on-screen keyboards. Construction reads the display size and
 * marks the screen large when its diagonal rounds to 6.8 inches or more. Large or landscape
 * screens count as pads. It then calls the subclass's initKeyboardSize, so a KeyboardLayout exists
 * before any key is added. Subclasses build their keys and supply hit-testing, pressed and
 * restored images and click routing, using the helpers here that turn edge flags into
 * RelativeLayout parameters and map touch coordinates to a row and a column.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.ImageLoader;
import com.lorvatix.mobile.keyboard.KeyButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 键盘基类
 */
public abstract class BaseKeyboard extends RelativeLayout {

    /**
     * Receiver of key events; it is null until setListener is called, so dispatching code has to
     * check it first.
     */
    protected KeyboardListener listener;

    /**
     * Bit flags combined with OR. Each set bit pins a key to that parent edge and adds the
     * layout's extra padding on that side in createKeyParams.
     */
    protected static final int FLAG_LEFT = 0x1;
    protected static final int FLAG_RIGHT = 0x2;
    protected static final int FLAG_TOP = 0x4;
    protected static final int FLAG_BOTTOM = 0x8;
    protected static final int NONE = 0x0;

    protected boolean isPad;

    protected boolean isLandscape;
    protected boolean isLargeScreen;

    /**
     * 空格键是否使用空白样式的图片
     */
    protected boolean blankSpace;

    /**
     * Letter keys in the order the subclass builds them; hit-testing turns a row and a column into
     * an index here, so that order must stay fixed.
     */
    protected List<KeyButton> keys;

    /**
     * Raw display size in pixels, read once in init; KeyboardLayout scales everything from its
     * width.
     */
    protected KeyboardLayout.Size screenSize;

    /**
     * Created by the subclass in initKeyboardSize during construction; the size getters and the
     * layout helpers all read it.
     */
    protected KeyboardLayout layout;

    private Context mContext;

    /**
     * Placeholder returned by hit-testing for touches above the keys; it matches none of the click
     * or image branches, so pressing it does nothing.
     */
    protected View emptyView;

    protected abstract void initKeyboardSize();

    protected abstract void buildKeys();

    abstract View findKeyAt(int x, int y);

    abstract void updatePressedImage(View view);

    abstract void restoreKeyImage(View view);

    /**
     * handles a click on a key, does nothing if no listener is set
     */
    abstract void onKeyClick(View view);

    public BaseKeyboard(Context context) {
        super(context);
        init(context);
    }

    public BaseKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * @return height of the keyboard
     */
    public final int getKeyboardHeight() {
        return layout.keyboardSize.height;
    }

    /**
     * @return width of the keyboard
     */
    public final int getLayoutWidth() {
        return layout.keyboardSize.width;
    }

    /**
     * @return width of the original screen
     */
    private int getOriginalWidth() {
        return screenSize.width;
    }

    /**
     * @return height of the original screen
     */
    public final int getOriginalHeight() {
        return screenSize.height;
    }

    /**
     * @return whether the space key uses the blank-space images
     */
    public boolean isBlankSpace() {
        return blankSpace;
    }

    /**
     * sets whether the space key uses the blank-space images
     */
    private void setBlankSpace(boolean blankSpace) {
        this.blankSpace = blankSpace;
    }

    /**
     * @return is the current screen is pad screen
     */
    public final boolean isPad() {
        return isPad;
    }

    /**
     * Runs from every constructor, so the screen flags and the layout are ready before the
     * subclass constructor body runs.
     */
    private void init(Context context) {
        mContext = context;
        emptyView = new View(context);
        keys = new ArrayList<KeyButton>();

        screenSize = new KeyboardLayout.Size(
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                        getDefaultDisplay().getWidth(),
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                        getDefaultDisplay().getHeight());

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // The diagonal in inches is pixels divided by 160 times the density scale. For 1080 by
        // 1920 at density 3.0 the diagonal is about 2203 pixels, and 2203 / 480 gives 4.59, so the
        // screen is not large.
        double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        // This local hides the field of the same name, which is why the next lines use
        // this.screenSize.
        double screenSize = diagonalPixels / (160 * dm.density);
        BigDecimal bg2 = new BigDecimal(screenSize);
        // The value is rounded half up to two decimals before the 6.8 test, so 6.796 counts as
        // large.
        double f2 = bg2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        isLargeScreen = f2 >= 6.8;
        isLandscape = this.screenSize.width > this.screenSize.height;
        // A landscape phone is treated as a pad too, which selects the pad sizes and images.
        isPad = isLargeScreen || isLandscape;

        // This runs while the base constructor is still active, before the subclass's field
        // initializers. Any field set in it must have no initializer, or the initializer would
        // reset it.
        initKeyboardSize();
    }

    /**
     * Each margin starts from the scaled key margin. A pinned edge also gets the extra padding,
     * and the padding argument goes on the side facing inward. With FLAG_LEFT, margin 8, extra
     * padding 5 and padding 16, the left margin is 13 and the right margin is 24.
     */
    protected final RelativeLayout.LayoutParams createKeyParams(int width, int height, int flags, int padding) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(
                layout.margin.width + (hasLeft(flags) ? layout.extraPadding.width : 0) + (hasRight(flags) ? padding : 0),
                layout.margin.height + (hasTop(flags) ? layout.extraPadding.height : 0),
                layout.margin.width + (hasRight(flags) ? layout.extraPadding.width : 0) + (hasLeft(flags) ? padding : 0),
                layout.margin.height + (hasBottom(flags) ? layout.extraPadding.height : 0)
        );
        if (hasLeft(flags)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (hasRight(flags)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (hasBottom(flags)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (hasTop(flags)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        return layoutParams;
    }

    final protected int computeColumn(int x, int start, int length) {
        // The column width splits what is left after a start inset on both sides. For width 1080,
        // start 5 and 10 columns it is 107, so x = 500 gives (500 - 5) / 107 = 4. An x past the
        // last column clamps to length - 1, and an x before start or a zero width gives 0.
        int width = (layout.keyboardSize.width - 2 * start) / length;
        if (width == 0 || x < start) {
            return 0;
        }
        int col = (x - start) / width;
        if (col >= length) {
            col = length - 1;
        }
        return col;
    }


    protected final int computeRow(int y, int start, int length) {
        // The height minus the start inset on both sides is split into four equal bands, counted
        // from the extra top padding. A y before start gives row 0, and anything past the fourth
        // band clamps to 3. For height 729 and start 2 each band is 181, so y = 400 gives row 2.
        int width = (layout.keyboardSize.height - 2 * start) / 4;
        if (width == 0 || y < start) {
            return 0;
        }
        int col = (y - layout.extraPadding.height) / width;
        if (col >= 4) {
            col = 3;
        }
        return col;
    }


    private static boolean hasLeft(int flag) {
        return (flag & FLAG_LEFT) != NONE;
    }

    private static boolean hasRight(int flag) {
        return (flag & FLAG_RIGHT) != NONE;
    }

    private static boolean hasTop(int flag) {
        return (flag & FLAG_TOP) != NONE;
    }


    private static boolean hasBottom(int flag) {
        return (flag & FLAG_BOTTOM) != NONE;
    }


    /**
     * A new image button starts with the letter.png background and no padding; callers add their
     * own id-based layout rules.
     */
    protected final ImageView createImageView(int id) {
        ImageView imageView = new ImageView(mContext);
        imageView.setId(id);
        setImage(imageView, "/picture/letter.png");
        imageView.setPadding(0, 0, 0, 0);
        return imageView;
    }

    /**
     * Hands the asset and the target size to ImageLoader's scaled-image call; the two-argument
     * form sets the view background instead.
     */
    protected static void setImage(ImageView imageView, String asset, int width, int height) {
        ImageLoader.setScaledImage(asset, imageView, width, height);
    }

    protected static void setImage(View content, String path) {
        ImageLoader.setBackground(path, content);
    }

    /**
     * Builds a key labelled with the single character, with the given id, no fake bold and no
     * padding; subclasses add the background.
     */
    protected KeyButton createKey(char key, int id) {
        KeyButton keyButton = new KeyButton(mContext);
        keyButton.setLabel(String.valueOf(key));
        keyButton.setId(id);
        if (keyButton.paint != null) {
            keyButton.paint.setFakeBoldText(false);
        }
        keyButton.setPadding(0, 0, 0, 0);
        return keyButton;
    }

}

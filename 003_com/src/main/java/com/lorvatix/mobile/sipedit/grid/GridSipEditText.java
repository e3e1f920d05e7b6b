/*
 * Builds a row of equal-width text cells between a top and a bottom line, where cell 0 is a
 * SipEditText that owns the secure keyboard and the later cells are plain EditText views that only
 * display characters. Configuration setters store a value and forward it to the SipEditText. The
 * grid registers itself as that field's delegator and relays each keyboard event to its own
 * GridSipEditTextDelegator, passing itself instead of the inner field. Characters reach the cells
 * through a stub handed to the SipEditText, whose callbacks call insertChar and deleteLastChar.
 * The shared counter index tracks how many cells are filled, and clear resets it. Touching a
 * secondary cell hides the system soft keyboard and either focuses the SipEditText or shows its
 * keyboard.
 */
package com.lorvatix.mobile.sipedit.grid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipkeyboard.SipKeyBoard;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import java.util.ArrayList;

public class GridSipEditText extends LinearLayout implements SipEditTextDelegator {
    public static final String TAG = GridSipEditText.class.toString();


    /**
     * Created in init as cell 0; the configuration setters and the keyboard calls below all
     * forward to it.
     */
    SipEditText sipEditText;
    /**
     * All cells in left-to-right order; element 0 is the same object as sipEditText, so after init
     * the list holds length entries.
     */
    ArrayList<EditText> cells = new ArrayList<>();
    /**
     * Context for every view built in init and the thread target for insertChar and
     * deleteLastChar.
     */
    Activity activity;
    /**
     * 布局的attr名称GridLength
     */
    public static final String attrName_GridLength = "gridLength";
    /**
     * 该键盘分格个数
     */
    private int length = 6;

    /**
     * Anonymous stub built in configureSipEditText; its two callbacks route to insertChar and
     * deleteLastChar.
     */
    private SipEditText.GridSipEditStub stub;


    /**
     * 是否开启按键动画，默认不开启
     */
    private boolean withKeyAnimation = false;

    /**
     * Off by default; forwarded to the SipEditText by configureSipEditText and
     * setHasButtonClickSound.
     */
    private boolean hasButtonClickSound = false;
    /**
     * 数字乱序，默认不开启
     */
    private boolean numDisorder = false;

    /**
     * 是否允许外侧碰触直接消失，默认不允许
     */
    private boolean outSideDisappear = false;

    /**
     * Null by default; setInputRegex stores it and also clears any input already typed.
     */
    private String inputRegex = null;

    /**
     * Null by default and forwarded unchanged to the SipEditText by configureSipEditText and
     * setMatchRegex.
     */
    private String matchRegex = null;

    private String serverRandom = null;

    /**
     * Defaults to 0; setCipherType stores it even when there is no SipEditText, so the getter
     * reports the last value set.
     */
    private int cipherType = 0;

    /**
     * 分割线的颜色
     */
    private int dividerColor = 0xFFCCCCCC;

    /**
     * 键盘类型，对应SIPKeyboardType的序号
     */
    private int keyboardType = 0;

    /**
     * Defaults to 1; passed to the SipEditText by configureSipEditText and setOutputValueType.
     */
    private int outputValueType = 1;


    /**
     * Receives events relayed from the SipEditText; while it is null those events are dropped.
     */
    private GridSipEditTextDelegator delegator;


    /**
     * Keeps the default of six cells.
     */
    public GridSipEditText(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }


    /**
     * 构造函数
     *
     * @param activity 显示的Activity
     * @param passwordMaxLength 分格个数，小于4时使用默认值
     */
    public GridSipEditText(Activity activity, int passwordMaxLength) {
        super(activity);
        this.activity = activity;
        // Values below 4 are ignored: 3 keeps six cells, while 8 gives eight.
        if (passwordMaxLength >= 4) {
            this.length = passwordMaxLength;
        }
        init();
    }

    /**
     * Reads gridLength from attributes with no namespace, falling back to six; unlike the int
     * constructor it applies no lower bound.
     */
    public GridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(null != attrs) {
            length = attrs.getAttributeIntValue(null, attrName_GridLength, 6);
        }

        // Only an Activity context is kept, since init builds every view from activity and the
        // insert and delete callbacks post to its UI thread.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        init();
    }


    /**
     * Builds a RelativeLayout holding the two lines and, between them, a horizontal row of
     * dividers and cells, so n cells get n+1 vertical dividers. It then configures the
     * SipEditText, styles cells 1 to n-1 and applies the text size.
     */
    private void init() {

        // 分割线宽度
        int spLen = dp2px(activity, 1);

        // The frame fills this LinearLayout so the lines and the row can be placed relative to one
        // another.
        RelativeLayout frameLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(frameLayout, frameParams);

        View topLine = new View(activity);
        topLine.setBackgroundColor(dividerColor);
        // Ids 0 and 1 tag the top and bottom lines so the row's BELOW and ABOVE rules can find
        // them.
        topLine.setId(0);
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spLen);
        paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frameLayout.addView(topLine, paramsTop);

        View bottomLine = new View(activity);
        bottomLine.setBackgroundColor(dividerColor);
        bottomLine.setId(1);
        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spLen);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameLayout.addView(bottomLine, paramsBottom);

        LinearLayout linearLayout = new LinearLayout(activity);

        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Puts the row between the two lines; without these rules it would overlap them.
        rowParams.addRule(RelativeLayout.BELOW, 0);
        rowParams.addRule(RelativeLayout.ABOVE, 1);
        // 横向排列的格子
        linearLayout.setPadding(0, spLen, 0, 0);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        frameLayout.addView(linearLayout, rowParams);

        // Zero width with weight 1 gives each cell an equal share of the width left after the 1dp
        // dividers.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        cellParams.gravity = Gravity.CENTER_VERTICAL;
        // All vertical dividers share this one LayoutParams object, each 1dp wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spLen, ViewGroup.LayoutParams.MATCH_PARENT);

        // Leading divider; each cell then adds one after itself, so the row starts and ends with a
        // line.
        linearLayout.addView(createDivider(), params);
        // 平均分布子控件
        for (int i = 0; i < length; i++) {
            // Only cell 0 takes real input; the others mirror characters one per cell.
            if (i == 0) {
                sipEditText = new SipEditText(activity);
                linearLayout.addView(sipEditText, cellParams);
                linearLayout.addView(createDivider(), params);
                cells.add(sipEditText);
            } else {
                EditText editText = new EditText(activity.getApplicationContext());
                linearLayout.addView(editText, cellParams);
                linearLayout.addView(createDivider(), params);
                cells.add(editText);
            }
        }


        // 配置stub
        configureSipEditText();

        // Must run after the loop, since it walks cells from index 1.
        markSecondaryCells();
        // 设定字号，必须在所有的EditText都被创建后，才能够设置
        setTextSize(textSize);
    }


    /**
     * build the inflate viewport
     *
     * @return 建立的viewport
     */
    private View buildLayout() {

        // 分割线宽度
        int spLen = dp2px(activity, 1);

        // Repeats init's construction of lines, row and cells, also attaches the frame to this
        // layout, and returns it; it neither configures the SipEditText nor styles the cells.
        RelativeLayout frameLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(frameLayout, frameParams);

        View topLine = new View(activity);
        topLine.setBackgroundColor(dividerColor);
        topLine.setId(0);
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spLen);
        paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frameLayout.addView(topLine, paramsTop);

        View bottomLine = new View(activity);
        bottomLine.setBackgroundColor(dividerColor);
        bottomLine.setId(1);
        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spLen);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameLayout.addView(bottomLine, paramsBottom);

        LinearLayout linearLayout = new LinearLayout(activity);

        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rowParams.addRule(RelativeLayout.BELOW, 0);
        rowParams.addRule(RelativeLayout.ABOVE, 1);
        // 横向排列的格子
        linearLayout.setPadding(0, spLen, 0, 0);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        frameLayout.addView(linearLayout, rowParams);

        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        cellParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spLen, ViewGroup.LayoutParams.MATCH_PARENT);

        linearLayout.addView(createDivider(), params);
        // 平均分布子控件
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                sipEditText = new SipEditText(activity);
                linearLayout.addView(sipEditText, cellParams);
                linearLayout.addView(createDivider(), params);
                cells.add(sipEditText);
            } else {
                EditText editText = new EditText(activity.getApplicationContext());
                linearLayout.addView(editText, cellParams);
                linearLayout.addView(createDivider(), params);
                cells.add(editText);
            }
        }

        return frameLayout;
    }

    /**
     * Returns a new View on each call, since a view can have only one parent; its color comes from
     * dividerColor, which nothing in this class changes.
     */
    private View createDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(dividerColor);
        return divider;
    }

    /**
     * Secondary cells cannot take focus or show a cursor, so they only show what insertChar
     * writes; a touch on one goes to TouchListener, which hands focus or the keyboard to the
     * SipEditText.
     */
    private void markSecondaryCells() {
        for (int i = 1; i < cells.size(); i++) {
            cells.get(i).setFocusable(false);
            cells.get(i).setCursorVisible(false);
            cells.get(i).setOnTouchListener(new TouchListener());
            styleCell(cells.get(i));
        }
    }


    /**
     * Centered black text on white; configureSipEditText gives cell 0 the same look.
     */
    private static void styleCell(EditText cell) {
        cell.setGravity(Gravity.CENTER);
        cell.setInputType(InputType.TYPE_CLASS_TEXT);
        cell.setTextColor(Color.BLACK);
        cell.setBackgroundColor(Color.WHITE);
    }


    /**
     * Called only from init during construction, so it applies the field defaults; setters called
     * later forward their own values directly.
     */
    private void configureSipEditText() {


        stub = new SipEditText.GridSipEditStub() {
            @Override
            public boolean onGridToInsert(String v) {
                return insertChar(v);
            }

            @Override
            public boolean onDeleteChar() {
                return deleteLastChar();
            }
        };
        styleCell(sipEditText);
        sipEditText.setGridView(true);
        // Makes the grid the field's delegator so the callbacks near the end of the class can
        // relay to the GridSipEditTextDelegator.
        sipEditText.setSipDelegator(this);
        sipEditText.setCursorVisible(false);
        sipEditText.setGridSipEditStub(stub);


        sipEditText.setSipKeyBoardType(keyboardType);
        sipEditText.setOutputValueType(outputValueType);
        sipEditText.setKeyAnimation(withKeyAnimation);
        sipEditText.setCipherType(cipherType);
        sipEditText.setHasButtonClickSound(hasButtonClickSound);
        sipEditText.setNumDisorder(numDisorder);
        sipEditText.setOutSideDisappear(outSideDisappear);
        sipEditText.setServerRandom(serverRandom);

        // 默认固定此属性
        sipEditText.setLastCharacterShown(false);

        // 密码键盘最长长度
        sipEditText.setPasswordMaxLength(length);

        // 设置正则匹配
        sipEditText.setMatchRegex(matchRegex);

        sipEditText.setInputRegex(inputRegex);

    }


    /**
     * Number of filled cells, from 0 to cells.size(); clear resets it, and insertChar and
     * deleteLastChar change it only inside Runnables run on the UI thread.
     */
    int index = 0;

    /**
     * Writes character into the cell at index and advances index; with six cells and index 2 it
     * goes into cell 2 and index becomes 3. The bound is checked now to choose the result and
     * again when the Runnable runs. The result is true when the write is posted and false once
     * every cell is full.
     */
    private boolean insertChar(final String character) {
        if (index < cells.size()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cell 0 is the SipEditText; inserting at position 0 puts the character before
                    // anything it already holds.
                    if (0 == index) {
                        Editable editable = GridSipEditText.this.sipEditText.getText();
                        editable.insert(0, character);
                        index++;
                    } else if (index < cells.size()) {
                        Editable editable = cells.get(index).getText();
                        editable.insert(0, character);
                        index++;

                    }

                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * At index 1 the character is removed from the SipEditText; at higher values cell index-1 is
     * emptied. In both cases index then drops by one, to no less than 0. The result is false when nothing is filled.
     */
    private boolean deleteLastChar() {
        if (index > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (1 == index) {
                        Editable editable = GridSipEditText.this.sipEditText.getText();
                        // With index 1 this is delete(0, 1), which removes the one character held
                        // by the SipEditText.
                        editable.delete(0, index);
                    } else if (1 < index) {
                        // Keeps the lookup inside the list; with six cells, index 6 empties cell
                        // 5.
                        if (index <= cells.size()) {
                            cells.get(index - 1).setText(null);
                        }
                    }
                    if (index > 0) {
                        index--;
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置加密算法
     *
     * @param cipherType 加密算法
     */
    public void setCipherType(int cipherType) {
        this.cipherType = cipherType;
        if (null != sipEditText) {
            sipEditText.setCipherType(cipherType);
        }
        MLog.traceInfo("[GridSipEditText:setCipherType]end");
    }

    public int getCipherType() {
        return cipherType;
    }

    /**
     * 设置键盘的类型
     *
     * @param keyboardType SipKeyBoard.SIPKeyboardType 键盘类型
     */
    public void setSipKeyBoardType(int keyboardType) {
        this.keyboardType = keyboardType;
        if (null != sipEditText) {
            sipEditText.setSipKeyBoardType(keyboardType);
        }
        MLog.traceInfo("[GridSipEditText:setSIPKeyBoardType]end");
    }

    /**
     * Maps the stored ordinal back to the enum: only the NUMBER_KEYBOARD ordinal gives
     * NUMBER_KEYBOARD, and every other value, out-of-range ones included, gives COMPLETE_KEYBOARD.
     */
    public SipKeyBoard.SIPKeyboardType getSipKeyboardType() {
        if (keyboardType == SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD.ordinal()) {
            return SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD;
        } else {
            return SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD;
        }
    }


    /**
     * 设置输出值类型
     *
     * @param outputValueType 输出值类型
     */
    public void setOutputValueType(int outputValueType) {
        this.outputValueType = outputValueType;
        if (null != sipEditText) {
            sipEditText.setOutputValueType(outputValueType);
        }
        MLog.traceInfo("[GridSipEditText:setOutputValueType]end");
    }

    public int getOutputValueType() {
        return outputValueType;
    }

    /**
     * 设定是否开启动画模式，默认为false
     *
     * @param withKeyAnimation 是否开启动画模式
     */
    public void setKeyAnimation(boolean withKeyAnimation) {
        if (null != sipEditText) {
            sipEditText.setKeyAnimation(withKeyAnimation);
        }
        this.withKeyAnimation = withKeyAnimation;
        MLog.traceInfo("[GridSipEditText:setKeyAnimation]end");
    }


    /**
     * @return 是否动画模式
     */
    public boolean isWithKeyAnimation() {
        return withKeyAnimation;
    }

    public void setHasButtonClickSound(boolean hasButtonClickSound) {
        if (null != sipEditText) {
            sipEditText.setHasButtonClickSound(hasButtonClickSound);
        }
        this.hasButtonClickSound = hasButtonClickSound;
        MLog.traceInfo("[GridSipEditText:setHasButtonClickSound]end");
    }

    public boolean isHasButtonClickSound() {
        return hasButtonClickSound;
    }

    public void setNumDisorder(boolean numDisorder) {
        if (null != sipEditText) {
            sipEditText.setNumDisorder(numDisorder);
        }
        this.numDisorder = numDisorder;
    }

    public boolean isNumDisorder() {
        return numDisorder;
    }


    /**
     * 设置匹配的正则表达式
     *
     * @param matchRegex 正则表达式
     */
    public void setMatchRegex(String matchRegex) {
        if (null != sipEditText) {
            sipEditText.setMatchRegex(matchRegex);
        }
        this.matchRegex = matchRegex;
        MLog.traceInfo("[GridSipEditText:setMatchRegex]end");
    }

    /**
     * getMatchRegex正则表达式
     */
    public String getMatchRegex() {
        return this.matchRegex;
    }

    /**
     * Stores the regex first, then discards any input typed so far by clearing every cell, before
     * forwarding the new rule.
     */
    public void setInputRegex(String inputRegex) {
        this.inputRegex = inputRegex;
        // 已有输入时先清空
        if (sipEditText.getInputLength() > 0) {
            clear();
        }
        if (null != sipEditText) {
            sipEditText.setInputRegex(inputRegex);
        }
        MLog.traceInfo("[SipEditText:setInputRegex]end");
    }


    public String getInputRegex() {
        return this.inputRegex;
    }


    /**
     * Default 12, read by EditText.setTextSize(float) as sp; init applies it once every cell
     * exists.
     */
    private int textSize = 12;

    /**
     * Writes cell 0 through sipEditText, then each secondary cell, so all cells share one size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;

        sipEditText.setTextSize(textSize);
        for (int i = 1; i < cells.size(); i++) {
            cells.get(i).setTextSize(textSize);
        }

    }

    public int getTextSize() {
        return textSize;
    }

    public void setOutSideDisappear(boolean allow) {
        if (null != sipEditText) {
            sipEditText.setOutSideDisappear(allow);
        }
        this.outSideDisappear = allow;
        MLog.traceInfo("[GridSipEditText:setOutSideDisappear]end");
    }

    public boolean isOutSideDisappear() {
        return outSideDisappear;
    }


    public void setSipDelegator(GridSipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    public GridSipEditTextDelegator getSipDelegator() {
        return this.delegator;
    }

    /**
     * A null or empty value is stored but not forwarded, so the SipEditText keeps what it had
     * before.
     */
    public void setServerRandom(String serverRandom) {
        if (null != serverRandom && serverRandom.length() > 0) {
            if (null != this.sipEditText) {
                this.sipEditText.setServerRandom(serverRandom);
            }
        }
        this.serverRandom = serverRandom;
    }


    public boolean isFixed2MatchRegex() {
        if (null != this.sipEditText) {
            return this.sipEditText.isFixed2MatchRegex();
        }
        return false;
    }

    /**
     * Clears the SipEditText with its own clear, blanks every cell including cell 0, and resets
     * index so the next character lands in cell 0.
     */
    public void clear() {
        if (null != this.sipEditText) {
            this.sipEditText.clear();
        }
        for (EditText edit : cells) {
            edit.setText(null);
        }

        index = 0;
    }

    public void hideSecurityKeyBoard() {
        if (this.sipEditText != null) {
            this.sipEditText.hideSecurityKeyBoard();
        }
    }


    public SipEditText getSipEditText() {
        return sipEditText;
    }


    /**
     * Throws CodeException instead of returning false when there is no SipEditText.
     */
    public boolean isInputMatchedRegex() throws CodeException {
        if (null != sipEditText) {
            return sipEditText.isInputMatchedRegex();
        } else {
            throw new CodeException(537067777, "keyboard has not been initialized!");
        }
    }


    /**
     * Compares the two inner SipEditText inputs; a null argument gives false.
     */
    public boolean inputEqualsWith(GridSipEditText secondSipEdit) throws CodeException {
        if (null != secondSipEdit) {
            return sipEditText.inputEqualsWith(secondSipEdit.getSipEditText());
        } else {
            return false;
        }
    }


    public SipResult getEncryptData() throws CodeException {
        if (null != sipEditText) {
            return sipEditText.getEncryptData();
        } else {
            throw new CodeException(537067777, "keyboard has not been initialized!");
        }
    }

    /**
     * 获取键盘的高度
     * @return 键盘的高度
     */
    public int getKeyBoardHeight() {
        // Gives 0 when there is no SipEditText.
        if(null != sipEditText) {
            return sipEditText.getKeyBoardHeight();
        }

        return 0;
    }

    /**
     * 键盘是否显示
     *
     * @return 此时键盘是否显示
     */
    public boolean isKeyBoardShowing() {
        if(null != sipEditText) {
            return sipEditText.isKeyBoardShowing();
        }
        return false;
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    public static String getVersion() {
        return SipEditText.getVersion();
    }

    /**
     * dp距离转换为像素距离
     *
     * @param ctx 当前context
     * @param dp  dp距离
     * @return 像素距离
     */
    public static int dp2px(Context ctx, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; 1dp at density 1.5 gives
        // 2.0, so 2 pixels. init uses it for the line width.
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }


    /**
     * Each callback below passes this grid instead of the inner SipEditText, so listeners see the
     * GridSipEditText.
     */
    @Override
    public void beforeKeyboardShow(SipEditText sipEditText, int keyBoardType) {


        if (null != this.delegator) {
            delegator.beforeKeyboardShow(this, keyBoardType);
        }
    }

    @Override
    public void afterKeyboardHidden(SipEditText sipEditText, int keyBoardType) {


        if (null != this.delegator) {
            delegator.afterKeyboardHidden(this, keyBoardType);
        }
    }

    @Override
    public void afterClickDown(SipEditText sipEditText) {

        if (null != this.delegator) {
            delegator.afterClickDown(this);
        }
    }

    @Override
    public void onInputComplete(SipEditText sipEditText) {

        if (null != this.delegator) {
            delegator.onInputComplete(this);
        }
    }


    /**
     * Attached to secondary cells only. While the secure keyboard is hidden, a touch focuses the
     * SipEditText if it is unfocused or shows the keyboard if it is focused. Either way the system
     * soft keyboard is hidden first.
     */
    class TouchListener implements OnTouchListener {
        private GridSipEditText grid;

        private TouchListener() {
            this.grid = GridSipEditText.this;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 隐藏系统软键盘
            if (this.grid.activity != null) {
                InputMethodManager imm = (InputMethodManager) this.grid.activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the grid's window token, so the soft keyboard is hidden for the window
                    // that holds the whole grid.
                    imm.hideSoftInputFromWindow(this.grid.getWindowToken(), 0);
                }
            }
            if (null != this.grid.sipEditText && !this.grid.sipEditText.isFocused()// 输入框是否已经获得焦点？
                    && !this.grid.sipEditText.isKeyBoardShowing()) {// 键盘是否正在显示？
                this.grid.sipEditText.requestFocus();
                // True consumes the touch, so the non-focusable cell does not handle it further.
                return true;
            } else if (null != this.grid.sipEditText && this.grid.sipEditText.isFocused() && !this.grid.sipEditText.isKeyBoardShowing()) {
                this.grid.sipEditText.showSecurityKeyBoard();
                return true;

            }

            // False leaves the touch to the cell, which happens while the secure keyboard is
            // showing.
            return false;
        }
    }


}

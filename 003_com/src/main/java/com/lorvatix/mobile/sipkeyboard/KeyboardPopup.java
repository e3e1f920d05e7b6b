/*
 * A PopupWindow that holds one keyboard's key views, built once by create from a
 * BaseKeyBoardFactory, and acts as the single click listener for all of them. create sizes the
 * window from the factory and sets itself as the factory's popup so the key and button builders
 * can fetch cached drawables. It then lays out the keys and labels the digit keys. Each click is
 * dispatched by view id to the SipKeyBoard: delete, done, cancel and shift have fixed ids, and ids
 * 991..1059 are characters. Touch listeners add the key sound, the pressed pictures and the
 * preview, reading the keyboard's buttonClickSound and inputLocked flags on every touch.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The popup window of a SipKeyBoard: it owns the key views, the shift state (lower, upper, symbols)
 * and the digit offsets that map a shuffled digit key back to the digit it shows, and passes each
 * click on to the keyboard.
 */
public final class KeyboardPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    /**
     * 0 is lower case, 1 upper case and 2 symbols; only toggleShift changes it.
     */
    private int shiftState = 0;
    boolean previewDisabled = false;
    private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    List<KeyButton> digitKeys = new ArrayList<KeyButton>();
    private KeyButton previewView = null;
    List<KeyButton> letterKeys = new ArrayList<KeyButton>();
    List<KeyButton> alternateKeys = new ArrayList<KeyButton>();
    Button doneButton;
    ImageButton deleteButton;
    ImageButton shiftButton;
    private boolean numDisorder = false;
    /**
     * Entry i belongs to the key with id 991 + i and holds that id minus the digit the key shows;
     * it is null until setNumDisorder runs.
     */
    private int[] digitKeyOffsets;
    /**
     * Receives every click and supplies the sound and pressed-state flags; create sets it before
     * any touch can arrive.
     */
    private SipKeyBoard keyboard = null;

    private KeyboardPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static KeyboardPopup create(Activity activity, SipKeyBoard keyBoard, SipKeyBoard.SIPKeyboardType type)
            throws CodeException {
        MLog.traceInfo(" KeyboardPopup.create() called!");
        // The factory has already measured and scaled its sizes, so the width and height read next
        // are in screen pixels.
        BaseKeyBoardFactory factory = BaseKeyBoardFactory.create(activity, type);
        // This placeholder content view only fixes the window size; the real layout replaces it
        // further down.
        KeyboardPopup popup = new KeyboardPopup(new View(activity), factory.keyboardWidth, factory.keyboardHeight);
        popup.keyboard = keyBoard;
        popup.activity = activity;
        // Must come before any button or key is built, because the factory's builders fetch
        // drawables and the click listener through popup.
        factory.popup = popup;

        factory.keyLayout = new RelativeLayout(activity);
        View background = new View(activity);
        // The keyboard background fills the area under the top bar, aligned to the bottom left.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(factory.keyboardWidth,
                factory.keyboardHeight - factory.topBarHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        background.setBackgroundDrawable(popup.getDrawable("backgroud_keyboard"));
        factory.keyLayout.addView(background, layoutParams);

        // createDoneButton stores the delete and done buttons on the popup, and
        // bindButtonListeners then reads them, so these two calls must stay in this order.
        factory.createDoneButton();
        factory.bindButtonListeners();

        layoutParams = new RelativeLayout.LayoutParams(factory.keyboardWidth, factory.topBarHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout topBar = new RelativeLayout(activity);
        topBar.setBackgroundDrawable(popup.getDrawable("backgroud_topBar"));
        factory.keyLayout.addView(topBar, layoutParams);

        // The cancel key (id 102) sits one key width in from the right edge of the top bar.
        layoutParams = new RelativeLayout.LayoutParams(factory.cancelButtonWidth, factory.topBarHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, factory.cancelButtonWidth, 0);
        Button cancelButton = new Button(activity);
        cancelButton.setId(102);
        cancelButton.setBackgroundDrawable(popup.getDrawable("image_key_cancel"));
        popup.setPressedBackground(cancelButton, "image_key_cancel", "image_key_cancel_pressed");
        topBar.addView(cancelButton, layoutParams);

        // Landscape has no key preview; createLetterKey reads this flag.
        popup.previewDisabled = factory.isLandscape;
        factory.layoutKeys();
        popup.setContentView(factory.keyLayout);
        // Runs after layoutKeys, so every view in the finished tree, nested groups included, gets
        // this listener.
        popup.setClickListeners(factory.keyLayout);
        // Labels the digit keys 0..9 in order and allocates the offsets that keyText reads;
        // without it digitKeyOffsets stays null.
        popup.setNumDisorder(false);
        return popup;
    }

    /**
     * Gets the drawable of an image and keeps it for reuse.
     */
    final Drawable getDrawable(String imageKey) {
        // One Drawable per image name, decoded on first use and shared by every view that asks for
        // that name.
        if (drawableCache.get(imageKey) == null) {
            drawableCache.put(imageKey, new BitmapDrawable(loadImage(imageKey)));
        }
        return drawableCache.get(imageKey);
    }

    /**
     * The key preview, made once; the width is not read.
     */
    final View getPreviewView(int width) {
        if (previewView == null) {
            previewView = new KeyButton(activity);
            // Only this method creates the preview; until it is called, previewTouchListener does
            // nothing but play the sound.
            previewView.setImageDrawable(new BitmapDrawable(loadImage("backgroud_key_pop")));
        }
        return previewView;
    }

    /**
     * Reads /picture/<imageKey>.png from the class path.
     */
    static Bitmap loadImage(String imageKey) {
        // Images come from the class path under /picture, not from Android resources.
        InputStream in = KeyboardPopup.class.getResourceAsStream("/picture/" + imageKey + ".png");
        Bitmap result = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            MLog.traceError("[KeyboardPopup:loadImage]IOException: " + e.getMessage());
        }
        return result;
    }

    private void playKeySound() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
    }

    /**
     * Plays the click sound when it is on, and shows the pressed picture while the key is down when
     * key animation is on; the click itself still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    final void setPressedBackground(final View target, final String normalImageKey, final String pressedImageKey) {
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The sound plays on press whether or not input is locked; only the pictures below
                // depend on inputLocked.
                if (event.getAction() == MotionEvent.ACTION_DOWN && keyboard.buttonClickSound) {
                    playKeySound();
                }
                if (keyboard.inputLocked) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        target.setBackgroundDrawable(getDrawable(pressedImageKey));
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        target.setBackgroundDrawable(getDrawable(normalImageKey));
                    }
                }
                // Returning false lets the view handle the touch as usual, so clicks still reach
                // onClick.
                return false;
            }
        });
    }

    /**
     * Shows the preview over a pressed key while key animation is on, and hides it on release or
     * when the finger leaves the key.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View key, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && keyboard.buttonClickSound) {
                playKeySound();
            }
            if (previewView == null || !keyboard.inputLocked) {
                return false;
            }
            int id = key.getId();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        previewView.getWidth(), previewView.getHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
                if (id == 1000 || id == 1010 || id == 1036 || id == 1045) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (id == 991 || id == 1001 || id == 1011 || id == 1027 || id == 1037) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    // Centred over the key.
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, id);
                    // A preview 120 wide over a 60-wide key gets margins -30 and 30, which shifts
                    // it left by half the difference so it sits centred over the key.
                    layoutParams.setMargins(-(previewView.getWidth() - key.getWidth()) / 2, 0,
                            (previewView.getWidth() - key.getWidth()) / 2, 0);
                }
                previewView.setLayoutParams(layoutParams);
                previewView.setVisibility(View.VISIBLE);
                // keyText resolves a digit key through its offset, so the preview shows the
                // shuffled digit and not the digit its id would give.
                previewView.setText(keyText(key));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || (event.getAction() == MotionEvent.ACTION_MOVE && (event.getX() > key.getWidth()
                    || event.getY() > key.getHeight() || event.getX() < 0 || event.getY() < 0))) {
                // Dragging outside the key's own bounds hides the preview even while the finger
                // stays down.
                previewView.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    };

    /**
     * The character a key types: a digit key the digit it shows, any other its id's character.
     */
    private String keyText(View key) {
        int id = key.getId();
        if (id >= 991 && id <= 1000) {
            // Key 993 showing 7 has offset 986, and '0' + 993 - 986 gives '7'; this relies on the
            // key with id 991 + i being at index i of digitKeys.
            return String.valueOf((char) ('0' + id - digitKeyOffsets[id - 991]));
        }
        // The cast requires every non-digit key passed here to be a KeyButton.
        return KeyTextResolver.getKeyText(id, ((KeyButton) key).getCaseMode());
    }

    private void setClickListeners(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Sets this listener on every child, containers included; a child with any other
                // id falls through onClick without effect.
                group.getChildAt(i).setOnClickListener(this);
                setClickListeners(group.getChildAt(i));
            }
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (view.getId()) {
                case 100:
                    keyboard.handleDelete();
                    break;
                case 101:
                    keyboard.notifyDone();
                    break;
                case 102:
                    keyboard.dismissKeyboard();
                    break;
                case 106:
                    toggleShift();
                    break;
                default:
                    // Any other id in 991..1059 is a character key; ids outside that range are
                    // ignored.
                    if (view.getId() >= 991 && view.getId() <= 1059) {
                        keyboard.handleKeyClick(view);
                    }
                    break;
            }
        } catch (CodeException e) {
            MLog.traceInfo("error in KeyboardPopup.onClick() CodeException:" + e.getCode() + ":" + e.getMessage());
        }
    }

    /**
     * Goes from lower case to upper case to the symbol keys and back.
     */
    private void toggleShift() {
        // From 2 it wraps to 0, so three presses bring the keyboard back to lower case.
        shiftState = shiftState == 2 ? 0 : shiftState + 1;
        for (KeyButton key : letterKeys) {
            // Letters show capitals only in state 1; in state 2 refreshKeys hides them anyway.
            key.setUpperCase(shiftState == 1);
        }
        refreshKeys();
        String imageKey = shiftState == 0 ? "image_shift_fa" : shiftState == 1 ? "image_shift_fn" : "image_shift_sy";
        // The shift button must already have layout params, since their width and height bound the
        // new image, which is then scaled to 90%.
        BaseKeyBoardFactory.setButtonImage(shiftButton, loadImage(imageKey),
                shiftButton.getLayoutParams().width, shiftButton.getLayoutParams().height, 0.9f);
    }

    /**
     * The symbol state shows the alternate keys in place of the digit and letter keys.
     */
    final void refreshKeys() {
        boolean symbols = shiftState == 2;
        for (KeyButton key : alternateKeys) {
            // INVISIBLE, unlike GONE, keeps each hidden key's place in the layout, so switching
            // pages does not move the other keys.
            key.setVisibility(symbols ? View.VISIBLE : View.INVISIBLE);
        }
        for (KeyButton key : digitKeys) {
            key.setVisibility(symbols ? View.INVISIBLE : View.VISIBLE);
        }
        for (KeyButton key : letterKeys) {
            key.setVisibility(symbols ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Labels the digit keys 0..9 in order, or in a fresh random order when disorder is on, and keeps
     * for each key its id minus the digit it shows.
     */
    public final void shuffleDigitKeys() {
        final int[] digits = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        if (numDisorder) {
            // A Fisher–Yates shuffle: each position from 9 down to 1 swaps with a random position
            // at or below it, which gives every order of the ten digits the same chance.
            SecureRandom random = new SecureRandom();
            for (int i = digits.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int digit = digits[i];
                digits[i] = digits[j];
                digits[j] = digit;
            }
        }
        // Key text may only be changed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Off the UI thread this runs later, so until then keyText still sees the previous
                // offsets; digitKeys must hold at most ten keys, one for each entry of digits.
                for (int i = 0; i < digitKeys.size(); i++) {
                    digitKeyOffsets[i] = digitKeys.get(i).getId() - digits[i];
                    digitKeys.get(i).setText(String.valueOf(digits[i]));
                }
            }
        });
    }

    public final void setNumDisorder(boolean numDisorder) {
        this.numDisorder = numDisorder;
        // The array is sized to the current digit keys, so this call must follow layoutKeys;
        // called before it, the array would have length zero.
        digitKeyOffsets = new int[digitKeys.size()];
        shuffleDigitKeys();
    }

    final int[] getDigitKeyOffsets() {
        // Returns the live array, not a copy, so a later shuffle changes what callers hold.
        return digitKeyOffsets;
    }
}

/*
 * Callbacks for a GridSipEditText's keyboard events, relayed from its inner SipEditText with the
 * grid passed in its place.
 */
package com.lorvatix.mobile.sipedit.grid;

public interface GridSipEditTextDelegator {

    void beforeKeyboardShow(GridSipEditText editText, int keyBoardType);

    void afterKeyboardHidden(GridSipEditText editText, int keyBoardType);

    void afterClickDown(GridSipEditText editText);

    void onInputComplete(GridSipEditText editText);

}

/*
 * Declares the hooks a keyboard host implements: done, dismissal, text insertion and character
 * deletion.
 */
package com.lorvatix.mobile.sipkeyboard;

public interface KeyboardCallback 
{
  public abstract void onClickDone();
  
  public abstract void onKeyboardDismiss();
  
  public abstract boolean onInsertCharacters(String text);
  
  public abstract boolean onDeleteCharacters();
  
}

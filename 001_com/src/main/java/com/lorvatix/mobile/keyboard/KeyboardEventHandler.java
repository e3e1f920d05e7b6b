package com.lorvatix.mobile.keyboard;

/**
 * Hooks for keyboard input; the boolean methods can veto a key press.
 */
public interface KeyboardEventHandler {
  /**
   * 显示键盘之前调用。
   */
  void onShowKeyboard();

  /**
   * 隐藏键盘之后调用。
   */
  void onHideKeyboard();

  /**
   * 每输入一字符之前调用。
   *
   * @return 正常返回 true，否则返回 false，用于中断输入
   */
  boolean onInsertCharacters(String edit);

  /**
   * 点击删除键调用。
   *
   * @return 正常返回 true，否则返回 false，用于中断删除
   */
  boolean onDeleteCharacters();

  /**
   * Called when the Done key is clicked.
   */
  void onClickDown();
}

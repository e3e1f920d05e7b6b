/*
 * Carries a native call's integer error code together with its value; zero means success, and any
 * other code marks failure.
 */
package com.lorvatix.mobile.hke.sipcryptor;

import android.support.annotation.Keep;

@Keep
public class JniResult<T> {
  private final int errorCode;
  private final T value;

  @Keep
  public JniResult(int errorCode, T value) {
    this.errorCode = errorCode;
    this.value = value;
  }

  public boolean isSuccess() {
    return errorCode == 0;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public T getValue() {
    return value;
  }
}

/*
 * Pairs a native status code with a returned value; isSuccess counts only code zero as success,
 * and SipCryptor reads the value only after that check.
 */
package com.lorvatix.mobile.sipcryptor;

import android.support.annotation.Keep;

@Keep
public class JniResult<T> {

  private final int code;

  private final T value;

  @Keep
  public JniResult(int code, T value) {
    this.code = code;
    this.value = value;
  }

  public boolean isSuccess() {
    return code == 0;
  }

  public int getCode() {
    return code;
  }

  public T getValue() {
    return value;
  }

}

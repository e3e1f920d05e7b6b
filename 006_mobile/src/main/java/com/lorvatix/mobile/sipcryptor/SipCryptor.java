/*
 * Wraps a native handle whose state is changed by insert, delete and clear calls and read back as
 * encrypted strings. Instances come from create, which runs native setup, or from a parcel, which
 * reuses an existing handle. getEncryptedValue and getEncryptedClientRandom turn a nonzero native
 * code into a CodeException, while the other wrappers only log it or return false. Each
 * parcel-built copy registers as an owner in SharedHandles, and finalize tears down native state
 * only when releaseOwner returns true.
 */
package com.lorvatix.mobile.sipcryptor;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.annotation.Keep;

import com.lorvatix.mobile.hke.util.log.Logger;
import com.lorvatix.mobile.hke.sipcryptor.SharedHandles;
import com.lorvatix.mobile.log.CodeException;

@Keep
public class SipCryptor implements Parcelable {

  private static final Class<?> logClass = SipCryptor.class;

  /**
   * Native handle value. It is written and read as a raw long when parceling and is the key passed
   * to SharedHandles.
   */
  @Keep private long handle;

  /**
   * Carried unchanged through the parcel alongside the handle.
   */
  @Keep private int[] mappedValues;

  static {
    // Loaded once, in this order, when the class initializes. This happens before any native
    // method below can be called.
    System.loadLibrary("cfcaMLog");
    System.loadLibrary("smkernel");
    System.loadLibrary("SipCryptor");

  }

  /**
   * A nonzero init code is only logged, so the object is returned even when native setup reports
   * failure.
   */
  private SipCryptor() {
    int result = initializeSIPHandleInner();
    if (result != 0)
      Logger.error(logClass, "initializeSIPHandleInner failed: %x", result);
  }


  public static SipCryptor create() {
    return new SipCryptor();
  }

  /**
   * A nonzero native code is logged and the call returns normally, so callers get no failure
   * signal.
   */
  public void setServerRandom(String random) {
    int res = setServerRandomInner(random);
    if (res != 0) {
      Logger.error(logClass, "setServerRandom failed: %x", res);
    }
  }

  public boolean deleteCharacter() {
    int res = deleteCharacterInner();
    if (res != 0) {
      Logger.error(logClass, "deleteCharacter failed: %x", res);
      return false;
    }
    return true;
  }

  public void clearAllCharacters() {
    int res = clearAllCharactersInner();
    if (res != 0) {
      Logger.error(logClass, "clearAllCharacters failed: %x", res);
    }
  }

  /**
   * format is passed straight to native code. On a nonzero code the code is logged in hex and
   * thrown inside CodeException; code 16, for example, logs "failed: 10".
   */
  public String getEncryptedValue(int format) throws CodeException {
    JniResult<String> res = getEncryptedValueInner(format);
    if (!res.isSuccess()) {
      Logger.error(logClass, "getEncryptedValue failed: %x", res.getCode());
      throw new CodeException(res.getCode(), "getEncryptedValue failed");
    }
    return res.getValue();
  }

  public String getEncryptedClientRandom() throws CodeException {
    JniResult<String> res = getEncryptedClientRandomInner();
    if (!res.isSuccess()) {
      Logger.error(logClass, "getEncryptedClientRandom failed: %x", res.getCode());
      throw new CodeException(res.getCode(), "getEncryptedClientRandom failed");
    }
    return res.getValue();
  }

  /**
   * Delegates to native code, which receives the other instance itself.
   */
  public boolean checkInputValueMatch(SipCryptor other) {
    return checkInputValueMatchInner(other);
  }

  public void setKeyAlgType(int keyAlgType) {
    int res = setKeyAlgTypeInner(keyAlgType);
    if (res != 0) {
      Logger.error(logClass, "setKeyAlgType failed: %x", res);
    }
  }

  /**
   * Only the first char is looked up, so "ab" looks up 'a'. Null or empty input returns -1 without
   * a native call.
   */
  public long getMappedValue(String keyCap) {
    if (keyCap == null || keyCap.isEmpty())
      return -1;
    return getMappedValueInner(keyCap.charAt(0));
  }

  public boolean insertMappedValue(long mappedValue) {
    int res = insertMappedValueInner(mappedValue);
    if (res != 0) {
      Logger.error(logClass, "insertMappedValue failed: %x", res);
      return false;
    }
    return true;
  }

  /**
   * super.finalize runs even if the release throws.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      uninitializeSIPHandle();
    } finally {
      super.finalize();
    }
  }

  /**
   * When releaseOwner returns false, native teardown is skipped.
   */
  private void uninitializeSIPHandle() {
    if (!SharedHandles.releaseOwner(handle)) {
      return;
    }
    int res = uninitializeSIPHadleInner();
    if (res != 0) {
      Logger.error(logClass, "uninitializeSIPHandle failed: %x", res);
    }
  }

  private native int initializeSIPHandleInner();

  private native int uninitializeSIPHadleInner();

  private native int setServerRandomInner(String random);

  private native int deleteCharacterInner();

  private native int clearAllCharactersInner();

  private native JniResult<String> getEncryptedValueInner(int format);

  private native JniResult<String> getEncryptedClientRandomInner();

  private native boolean checkInputValueMatchInner(SipCryptor other);

  private native int setKeyAlgTypeInner(int keyAlgType);

  /**
   * Public, so it can be called directly with a char, without the null or empty check in
   * getMappedValue.
   */
  public native long getMappedValueInner(char code);

  private native int insertMappedValueInner(long keyCode);

  public native int[] getCipherAttributes();

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw native handle and the mapped values cross the parcel, so the restored object
    // refers to the same native state and shares its release.
    dest.writeLong(this.handle);
    dest.writeIntArray(this.mappedValues);
  }

  protected SipCryptor(Parcel in) {
    // Fields must be read in the order writeToParcel wrote them. This constructor skips native
    // setup; the handle gains an owner.
    this.handle = in.readLong();
    this.mappedValues = in.createIntArray();
    SharedHandles.addOwner(handle);
  }

  /**
   * createFromParcel goes through the parcel constructor, so restored objects never run
   * initializeSIPHandleInner.
   */
  public static final Parcelable.Creator<SipCryptor> CREATOR =
      new Parcelable.Creator<SipCryptor>() {
        @Override
        public SipCryptor createFromParcel(Parcel in) {
          return new SipCryptor(in);
        }

        @Override
        public SipCryptor[] newArray(int size) {
          return new SipCryptor[size];
        }
      };
}

/*
 * Wraps a native secure-input handle: a static block loads three native libraries, the private
 * constructor asks native code to initialize the handle, and each public method forwards to a
 * native counterpart, logging nonzero error codes in hex. deleteCharacter and insertMappedValue
 * report failure by returning false, the setters and clearAllCharacters only log, and
 * getEncryptedValue and getEncryptedClientRandom throw CodeException with a message picked by the
 * language field. The parcel constructor registers the copied handle with SharedHandles, and
 * releaseHandle uninitializes native state only when SharedHandles.releaseOwner returns true.
 */
package com.lorvatix.mobile.hke.sipcryptor;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatix.mobile.hke.sipedit.ErrorCode;
import android.support.annotation.Keep;
import com.lorvatix.mobile.hke.util.log.Logger;
import com.lorvatix.mobile.log.CodeException;

import java.util.List;

@Keep
public class SipCryptor implements Parcelable {
  private static final Class<?> TAG = SipCryptor.class;
  @Keep
  private long handle;
  @Keep
  private int[] mappedValues;
  /**
   * Passed to ErrorCode.getSipErrorMessage, where 0 selects Chinese messages and any other value
   * English.
   */
  private int language = 0;

  /**
   * A nonzero init result is only logged, so the object is still returned and later calls go to
   * native code regardless.
   */
  private SipCryptor() {
    int ret = initializeSIPHandleInner();
    if (ret != 0) {
      Logger.error(TAG, "initializeSIPHandleInner failed: %x", ret);
    }
  }

  public static SipCryptor create() {
    return new SipCryptor();
  }

  public void setLanguage(int language) {
    this.language = language;
  }

  public void setServerRandom(final String serverRandom) {
    final int error = setServerRandomInner(serverRandom);
    if (error != 0) {
      Logger.error(TAG, "setServerRandom failed: %x", error);
    }
  }

  public boolean deleteCharacter() {
    final int error = deleteCharacterInner();
    if (error != 0) {
      Logger.error(TAG, "deleteCharacter failed: %x", error);
      return false;
    }
    return true;
  }

  public void clearAllCharacters() {
    final int error = clearAllCharactersInner();
    if (error != 0) {
      Logger.error(TAG, "clearAllCharacters failed: %x", error);
    }
  }

  /**
   * Throws instead of returning null on failure; with language 1 and error 0x1101000A the
   * exception message is "Algorithm type is invalid".
   */
  public String getEncryptedValue(final int keyAlgType) throws CodeException {
    final JniResult<String> result = getEncryptedValueInner(keyAlgType);
    if (!result.isSuccess()) {
      Logger.error(TAG, "getEncryptedValue failed: %x", result.getErrorCode());
      throw new CodeException(result.getErrorCode(),
          ErrorCode.getSipErrorMessage(language, result.getErrorCode()));
    }

    return result.getValue();
  }

  public String getEncryptedClientRandom() throws CodeException {
    final JniResult<String> result = getEncryptedClientRandomInner();
    if (!result.isSuccess()) {
      Logger.error(TAG, "getEncryptedClientRandom failed: %x", result.getErrorCode());
      throw new CodeException(result.getErrorCode(),
          ErrorCode.getSipErrorMessage(language, result.getErrorCode()));
    }

    return result.getValue();
  }

  /**
   * The native result is returned as is, with no error code and no logging.
   */
  public boolean checkInputValueMatch(final SipCryptor validator) {
    return checkInputValueMatchInner(validator);
  }

  public void setKeyAlgType(final int keyAlgType) {
    final int error = setKeyAlgTypeInner(keyAlgType);
    if (error != 0) {
      Logger.error(TAG, "setKeyAlgType failed: %x", error);
    }
  }

  /**
   * Only the first character is mapped: "ab" maps 'a', while null or "" returns -1 without a
   * native call.
   */
  public long getMappedValue(final String characters) {
    if (characters == null || characters.isEmpty()) {
      return -1;
    }

    return getMappedValueInner(characters.charAt(0));
  }

  public boolean insertMappedValue(long value) {
    final int result = insertMappedValueInner(value);
    if (result != 0) {
      Logger.error(TAG, "insertMappedValue failed: %x", result);
      return false;
    } else {
      return true;
    }
  }

  public void setKeywords(List<String> keywordList) {
    setKeywordsInner(keywordList);
  }

  /**
   * The finally block makes super.finalize run even if releaseHandle throws.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      releaseHandle();
    } finally {
      super.finalize();
    }
  }

  private void releaseHandle() {
    // When releaseOwner returns false, the native handle is left untouched.
    if (!SharedHandles.releaseOwner(handle)) {
      return;
    }
    int ret = uninitializeSIPHadleInner();
    if (ret != 0) {
      Logger.error(TAG, "uninitializeSIPHandle failed: %x", ret);
    }
  }

  private native int initializeSIPHandleInner();

  private native int uninitializeSIPHadleInner();

  private native int setServerRandomInner(String random);

  private native int deleteCharacterInner();

  private native int clearAllCharactersInner();

  private native JniResult<String> getEncryptedValueInner(final int keyAlgType);

  private native JniResult<String> getEncryptedClientRandomInner();

  private native boolean checkInputValueMatchInner(final SipCryptor validator);

  private native int setKeyAlgTypeInner(final int keyAlgType);

  public native long getMappedValueInner(final char character);

  private native int insertMappedValueInner(final long value);

  public native int[] getCipherAttributes();

  private native void setKeywordsInner(final List<String> keywordList);

  static {
    // Loading in a static initializer happens when the class initializes, before any native method
    // here can be called.
    System.loadLibrary("cfcaMLog");
    System.loadLibrary("smkernel_110f");
    System.loadLibrary("HKESipCryptor");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the native handle number, the mapped values and the language travel through the parcel;
    // the recreated object points at the same native handle and shares its release.
    dest.writeLong(this.handle);
    dest.writeIntArray(this.mappedValues);
    dest.writeInt(this.language);
  }

  /**
   * Required by Parcelable; createFromParcel goes through the parcel constructor, not create(), so
   * no new native handle is initialized.
   */
  public static final Creator<SipCryptor> CREATOR =
      new Creator<SipCryptor>() {
        @Override
        public SipCryptor createFromParcel(Parcel source) {
          return new SipCryptor(source);
        }

        @Override
        public SipCryptor[] newArray(int size) {
          return new SipCryptor[size];
        }
      };

  /**
   * Restores fields from a parcel without calling initializeSIPHandleInner, so no new native
   * handle is made here; the handle gains an owner.
   */
  protected SipCryptor(Parcel in) {
    // Reads must follow the write order in writeToParcel: long handle, int array, then int
    // language.
    this.handle = in.readLong();
    this.mappedValues = in.createIntArray();
    this.language = in.readInt();
    SharedHandles.addOwner(handle);
  }

}

/*
 * Stand-in for the native libraries SipCryptor (libSipCryptor.so) and smkernel of 006_mobile, which
 * the repository does not hold: a Robolectric shadow of com.lorvatix.mobile.sipcryptor.SipCryptor
 * whose instance natives are MappedInput's (stubs/SipCryptor/common), where the header tells what
 * they do. Robolectric makes System.loadLibrary a no-op in a shadowed class, so the static
 * initializer runs as it is.
 */
package com.lorvatix.mobile.sipcryptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SipCryptor.class)
public class ShadowSipCryptor {
    @RealObject
    private SipCryptor realObject;

    @Implementation
    protected int initializeSIPHandleInner() {
        return MappedInput.initialize(realObject);
    }

    @Implementation
    protected int uninitializeSIPHadleInner() {
        return MappedInput.release(realObject);
    }

    @Implementation
    protected int setServerRandomInner(String random) {
        return MappedInput.setServerRandom(realObject, random);
    }

    @Implementation
    protected int deleteCharacterInner() {
        return MappedInput.delete(realObject);
    }

    @Implementation
    protected int clearAllCharactersInner() {
        return MappedInput.clear(realObject);
    }

    @Implementation
    protected JniResult<String> getEncryptedValueInner(int outputType) {
        MappedInput.Result result = MappedInput.encryptedValue(realObject, outputType);
        return new JniResult<>(result.code, result.value);
    }

    @Implementation
    protected JniResult<String> getEncryptedClientRandomInner() {
        MappedInput.Result result = MappedInput.encryptedClientRandom(realObject);
        return new JniResult<>(result.code, result.value);
    }

    @Implementation
    protected boolean checkInputValueMatchInner(SipCryptor other) {
        return MappedInput.matches(realObject, other);
    }

    @Implementation
    protected int setKeyAlgTypeInner(int keyAlgType) {
        return MappedInput.setAlgorithm(realObject, keyAlgType);
    }

    @Implementation
    protected long getMappedValueInner(char character) {
        return MappedInput.mappedValue(realObject, character);
    }

    @Implementation
    protected int insertMappedValueInner(long value) {
        return MappedInput.insert(realObject, value);
    }

    @Implementation
    protected int[] getCipherAttributes() {
        return MappedInput.attributes(realObject);
    }
}

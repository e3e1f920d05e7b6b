/*
 * Stand-in for the native libraries HKESipCryptor (libHKESipCryptor.so) and smkernel_110f, which the
 * repository does not hold: a Robolectric shadow of com.lorvatix.mobile.hke.sipcryptor.SipCryptor
 * whose instance natives are MappedInput's (stubs/SipCryptor/common), where the header tells what
 * they do. Robolectric makes System.loadLibrary a no-op in a shadowed class, so the static
 * initializer runs as it is.
 */
package com.lorvatix.mobile.hke.sipcryptor;

import com.lorvatix.mobile.sipcryptor.MappedInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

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
    protected boolean checkInputValueMatchInner(SipCryptor validator) {
        return MappedInput.matches(realObject, validator);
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

    @Implementation
    protected void setKeywordsInner(List<String> keywordList) {
        MappedInput.setKeywords(realObject, keywordList);
    }
}

/*
 * Stand-in for the native libraries HKESipCryptor (libHKESipCryptor.so) and smkernel_110f, which the
 * repository does not hold: a Robolectric shadow of com.lorvatix.mobile.hke.sipcryptor.SipCryptor
 * that implements its instance natives in Java (Robolectric makes System.loadLibrary a no-op in a
 * shadowed class, so the static initializer runs as it is). The input is
 * kept per handle, so a parcelled copy that carries the same handle sees the same input, as it
 * would natively.
 *
 * - initializeSIPHandleInner sets the object's handle and a fresh mappedValues table: one random,
 *   distinct value for each character 0..127. getMappedValueInner maps a character through the
 *   object's table (-1 for one outside it) and insertMappedValueInner maps it back, so the plain
 *   character never crosses insert.
 * - getEncryptedValueInner(outputType): outputType 2 encrypts the UTF-8 text, 1 its SHA-256 digest;
 *   either way Base64 of the encryption of (server random bytes || that payload) under the
 *   stand-in's key for the algorithm (0 SM2, 1 RSA-1024), the keys and layout of ShadowSipCryptorJni
 *   in stubs/SipCryptor, which does the encryption. The server random is given in hex and is empty
 *   until set. getEncryptedClientRandomInner encrypts 16 fresh random bytes the same way.
 * - getCipherAttributes gives {length, digits, ASCII letters, other characters} of the typed text.
 * Failures return ErrorCode's codes: empty input, empty or non-hex server random, unknown output or
 * algorithm type, an unmapped value, and an input that contains a keyword (MATCH_KEYWORDS).
 */
package com.lorvatix.mobile.hke.sipcryptor;

import com.lorvatix.mobile.hke.sipedit.ErrorCode;
import com.lorvatix.mobile.sipcryptor.ShadowSipCryptorJni;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(SipCryptor.class)
public class ShadowSipCryptor {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Long, Input> inputs = new HashMap<>();
    private static long nextHandle = 1;

    @RealObject
    private SipCryptor realObject;

    private static final class Input {
        final StringBuilder text = new StringBuilder();
        byte[] serverRandom = new byte[0];
        int algorithm;
        List<String> keywords = new ArrayList<>();
    }

    @Implementation
    protected int initializeSIPHandleInner() {
        Set<Integer> values = new HashSet<>();
        int[] table = new int[128];
        for (int i = 0; i < table.length; i++) {
            do {
                table[i] = RANDOM.nextInt(Integer.MAX_VALUE);
            } while (!values.add(table[i]));
        }
        long handle = nextHandle++;
        inputs.put(handle, new Input());
        ReflectionHelpers.setField(realObject, "handle", handle);
        ReflectionHelpers.setField(realObject, "mappedValues", table);
        return 0;
    }

    @Implementation
    protected int uninitializeSIPHadleInner() {
        inputs.remove(handle(realObject));
        return 0;
    }

    @Implementation
    protected int setServerRandomInner(String random) {
        if (random == null || random.isEmpty()) {
            return ErrorCode.HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY;
        }
        try {
            input().serverRandom = Hex.decode(random);
            return 0;
        } catch (RuntimeException e) {
            return ErrorCode.HKESIPKIT_ERROR_SERVER_RANDOM_INVALID;
        }
    }

    @Implementation
    protected int deleteCharacterInner() {
        StringBuilder text = input().text;
        if (text.length() == 0) {
            return ErrorCode.HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY;
        }
        text.setLength(text.length() - 1);
        return 0;
    }

    @Implementation
    protected int clearAllCharactersInner() {
        input().text.setLength(0);
        return 0;
    }

    @Implementation
    protected JniResult<String> getEncryptedValueInner(int outputType) {
        Input input = input();
        String text = input.text.toString();
        if (text.isEmpty()) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, null);
        }
        if (outputType != 1 && outputType != 2) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, null);
        }
        for (String keyword : input.keywords) {
            if (!keyword.isEmpty() && text.contains(keyword)) {
                return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_MATCH_KEYWORDS, null);
            }
        }
        try {
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            if (outputType == 1) {
                payload = MessageDigest.getInstance("SHA-256").digest(payload);
            }
            return encrypted(input, payload);
        } catch (Exception e) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_PUBLIC_KEY_INVALID, null);
        }
    }

    @Implementation
    protected JniResult<String> getEncryptedClientRandomInner() {
        byte[] clientRandom = new byte[16];
        RANDOM.nextBytes(clientRandom);
        try {
            return new JniResult<>(0, ShadowSipCryptorJni.encrypt(input().algorithm, clientRandom));
        } catch (Exception e) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_PUBLIC_KEY_INVALID, null);
        }
    }

    @Implementation
    protected boolean checkInputValueMatchInner(SipCryptor validator) {
        Input other = inputs.get(handle(validator));
        return other != null && input().text.toString().equals(other.text.toString());
    }

    @Implementation
    protected int setKeyAlgTypeInner(int keyAlgType) {
        if (keyAlgType != 0 && keyAlgType != 1) {
            return ErrorCode.HKESIPKIT_ERROR_ALG_TYPE_INVALID;
        }
        input().algorithm = keyAlgType;
        return 0;
    }

    @Implementation
    protected long getMappedValueInner(char character) {
        int[] table = ReflectionHelpers.getField(realObject, "mappedValues");
        return character < table.length ? table[character] : -1;
    }

    @Implementation
    protected int insertMappedValueInner(long value) {
        int[] table = ReflectionHelpers.getField(realObject, "mappedValues");
        for (int c = 0; c < table.length; c++) {
            if (table[c] == value) {
                input().text.append((char) c);
                return 0;
            }
        }
        return ErrorCode.HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER;
    }

    @Implementation
    protected int[] getCipherAttributes() {
        String text = input().text.toString();
        int[] attributes = {text.length(), 0, 0, 0};
        for (char c : text.toCharArray()) {
            attributes[Character.isDigit(c) ? 1 : (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ? 2 : 3]++;
        }
        return attributes;
    }

    @Implementation
    protected void setKeywordsInner(List<String> keywordList) {
        input().keywords = new ArrayList<>(keywordList);
    }

    private static JniResult<String> encrypted(Input input, byte[] payload) throws Exception {
        byte[] data = new byte[input.serverRandom.length + payload.length];
        System.arraycopy(input.serverRandom, 0, data, 0, input.serverRandom.length);
        System.arraycopy(payload, 0, data, input.serverRandom.length, payload.length);
        return new JniResult<>(0, ShadowSipCryptorJni.encrypt(input.algorithm, data));
    }

    private Input input() {
        return inputs.get(handle(realObject));
    }

    private static long handle(SipCryptor cryptor) {
        return ReflectionHelpers.<Long>getField(cryptor, "handle");
    }
}

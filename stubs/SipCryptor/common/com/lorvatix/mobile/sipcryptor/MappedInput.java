/*
 * Part of the stand-in for the native cryptors whose natives are instance methods of a SipCryptor
 * object (005_hke's libHKESipCryptor.so, 006_mobile's libSipCryptor.so), which the repository does
 * not hold: what both do, for the shadows in stubs/HKESipCryptor and stubs/SipCryptor/cryptor. The
 * input is kept per handle, so a parcelled copy that carries the same handle sees the same input,
 * as it would natively.
 *
 * - initialize sets the object's handle and a fresh mappedValues table: one random, distinct value
 *   for each character 0..127. mappedValue maps a character through the object's table (-1 for
 *   one outside it) and insert maps it back, so the plain character never crosses insert.
 * - encryptedValue(outputType): outputType 2 encrypts the UTF-8 text, 1 its SHA-256 digest; either
 *   way Base64 of the encryption of (server random bytes || that payload) under the stand-in's key
 *   for the algorithm (0 SM2, 1 RSA-1024; see StandInCipher). The server random is given in hex
 *   and is empty until set. encryptedClientRandom encrypts 16 fresh random bytes the same way.
 * - attributes gives {length, digits, ASCII letters, other characters} of the typed text.
 * Failures return the error codes of 005's ErrorCode: empty input, empty or non-hex server random,
 * unknown output or algorithm type, an unmapped value, and an input that contains a keyword.
 */
package com.lorvatix.mobile.sipcryptor;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MappedInput {
    static final int INPUT_VALUE_IS_EMPTY = 0x11010002;
    static final int SERVER_RANDOM_IS_EMPTY = 0x11010003;
    static final int SERVER_RANDOM_INVALID = 0x11010004;
    static final int INVALID_OUTPUT_VALUE_TYPE = 0x11010006;
    static final int INVALID_MAPPED_CHARACTER = 0x11010007;
    static final int PUBLIC_KEY_INVALID = 0x11010009;
    static final int ALG_TYPE_INVALID = 0x1101000A;
    static final int MATCH_KEYWORDS = 0x1101000D;

    private static final Map<Long, MappedInput> inputs = new HashMap<>();
    private static long nextHandle = 1;

    private final StringBuilder text = new StringBuilder();
    private byte[] serverRandom = new byte[0];
    private int algorithm;
    private List<String> keywords = new ArrayList<>();

    /**
     * The result of a native that gives a code and a value.
     */
    public static final class Result {
        public final int code;
        public final String value;

        Result(int code, String value) {
            this.code = code;
            this.value = value;
        }
    }

    private MappedInput() {
    }

    public static int initialize(Object cryptor) {
        Set<Integer> values = new HashSet<>();
        int[] table = new int[128];
        for (int i = 0; i < table.length; i++) {
            do {
                table[i] = StandInCipher.RANDOM.nextInt(Integer.MAX_VALUE);
            } while (!values.add(table[i]));
        }
        long handle = nextHandle++;
        inputs.put(handle, new MappedInput());
        ReflectionHelpers.setField(cryptor, "handle", handle);
        ReflectionHelpers.setField(cryptor, "mappedValues", table);
        return 0;
    }

    public static int release(Object cryptor) {
        inputs.remove(handle(cryptor));
        return 0;
    }

    public static int setServerRandom(Object cryptor, String random) {
        if (random == null || random.isEmpty()) {
            return SERVER_RANDOM_IS_EMPTY;
        }
        try {
            of(cryptor).serverRandom = Hex.decode(random);
            return 0;
        } catch (RuntimeException e) {
            return SERVER_RANDOM_INVALID;
        }
    }

    public static int delete(Object cryptor) {
        StringBuilder text = of(cryptor).text;
        if (text.length() == 0) {
            return INPUT_VALUE_IS_EMPTY;
        }
        text.setLength(text.length() - 1);
        return 0;
    }

    public static int clear(Object cryptor) {
        of(cryptor).text.setLength(0);
        return 0;
    }

    public static Result encryptedValue(Object cryptor, int outputType) {
        MappedInput input = of(cryptor);
        String text = input.text.toString();
        if (text.isEmpty()) {
            return new Result(INPUT_VALUE_IS_EMPTY, null);
        }
        if (outputType != 1 && outputType != 2) {
            return new Result(INVALID_OUTPUT_VALUE_TYPE, null);
        }
        for (String keyword : input.keywords) {
            if (!keyword.isEmpty() && text.contains(keyword)) {
                return new Result(MATCH_KEYWORDS, null);
            }
        }
        try {
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            if (outputType == 1) {
                payload = MessageDigest.getInstance("SHA-256").digest(payload);
            }
            return new Result(0, StandInCipher.encrypt(input.algorithm,
                    StandInCipher.withServerRandom(input.serverRandom, payload)));
        } catch (Exception e) {
            return new Result(PUBLIC_KEY_INVALID, null);
        }
    }

    public static Result encryptedClientRandom(Object cryptor) {
        byte[] clientRandom = new byte[16];
        StandInCipher.RANDOM.nextBytes(clientRandom);
        try {
            return new Result(0, StandInCipher.encrypt(of(cryptor).algorithm, clientRandom));
        } catch (Exception e) {
            return new Result(PUBLIC_KEY_INVALID, null);
        }
    }

    public static boolean matches(Object cryptor, Object other) {
        MappedInput input = inputs.get(handle(other));
        return input != null && of(cryptor).text.toString().equals(input.text.toString());
    }

    public static int setAlgorithm(Object cryptor, int algorithm) {
        if (algorithm != 0 && algorithm != 1) {
            return ALG_TYPE_INVALID;
        }
        of(cryptor).algorithm = algorithm;
        return 0;
    }

    public static long mappedValue(Object cryptor, char character) {
        int[] table = ReflectionHelpers.getField(cryptor, "mappedValues");
        return character < table.length ? table[character] : -1;
    }

    public static int insert(Object cryptor, long value) {
        int[] table = ReflectionHelpers.getField(cryptor, "mappedValues");
        for (int c = 0; c < table.length; c++) {
            if (table[c] == value) {
                of(cryptor).text.append((char) c);
                return 0;
            }
        }
        return INVALID_MAPPED_CHARACTER;
    }

    public static int[] attributes(Object cryptor) {
        String text = of(cryptor).text.toString();
        int[] attributes = {text.length(), 0, 0, 0};
        for (char c : text.toCharArray()) {
            attributes[Character.isDigit(c) ? 1 : (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ? 2 : 3]++;
        }
        return attributes;
    }

    public static void setKeywords(Object cryptor, List<String> keywords) {
        of(cryptor).keywords = new ArrayList<>(keywords);
    }

    private static MappedInput of(Object cryptor) {
        return inputs.get(handle(cryptor));
    }

    private static long handle(Object cryptor) {
        return ReflectionHelpers.<Long>getField(cryptor, "handle");
    }
}

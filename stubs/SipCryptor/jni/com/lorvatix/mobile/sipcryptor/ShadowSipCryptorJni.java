/*
 * Stand-in for the native library SipCryptor (libSipCryptor.so) of 001_com, 002_com and 003_com,
 * which the repository does not hold. A Robolectric shadow of com.lorvatix.mobile.sipcryptor.
 * SipCryptorJni that keeps, per handle, the typed characters, the server random, the match regex
 * and the algorithm, and encrypts with StandInCipher (stubs/SipCryptor/common) under the stand-in's
 * own keys, since the Java side passes none: algorithm 0 SM2, 1 RSA-1024, 2 RSA-1024 open platform.
 *
 * 001_com's SipCryptorJni has the same class name with other natives, which this shadow implements
 * too: SetPublicKey keeps an RSA public key, reading its third argument as the hex exponent and its
 * fourth as the hex modulus, the order in which PassGuardEdit.setPublicKey(type, exponent, modulus)
 * hands them on; the key length argument is not read. GetPasswordLevel rates the typed text as
 * SipEditText's plain-text path does.
 *
 * Output layout, so that a check can decrypt it with StandInCipher.decrypt(algorithm, value):
 * - GetEncryptedValue: Base64 of the encryption of (server random bytes || UTF-8 typed text). The
 *   server random is given in hex and is empty until set. The output type is not read: every value
 *   is Base64. 001's GetEncryptedValue(handle) encrypts with RSA under the key that SetPublicKey
 *   set, else with the stand-in's SM2 key (algorithm 0).
 * - GetEncryptedClientRandom: Base64 of the encryption of a fresh 16-byte client random.
 * CheckCharactersMatchReg tells whether the whole typed text matches the pattern it is given;
 * CheckInputValueMatch whether two handles hold the same text.
 * An unknown handle, bad hex, a bad regex, an unknown algorithm or a failed encryption give
 * errorCode 0x80070057 (invalid parameter).
 */
package com.lorvatix.mobile.sipcryptor;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@Implements(SipCryptorJni.class)
public class ShadowSipCryptorJni {
    private static final int INVALID_PARAMETER = 0x80070057;
    private static final Map<Long, Input> inputs = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Input {
        final StringBuilder text = new StringBuilder();
        byte[] serverRandom = new byte[0];
        String matchReg;
        int algorithm;
        PublicKey publicKey;
    }

    private interface Action {
        void apply(Input input, JniResult result) throws Exception;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void loadMLogSO(String path) {
    }

    @Implementation
    protected static JniResult InitializeSIPHandle() {
        JniResult result = new JniResult();
        inputs.put(nextHandle, new Input());
        result.setLongResult(nextHandle++);
        return result;
    }

    @Implementation
    protected static JniResult UninitializeSIPHadle(long handle) {
        return call(handle, (input, result) -> inputs.remove(handle));
    }

    @Implementation
    protected static JniResult SetServerRandom(long handle, String hex) {
        return call(handle, (input, result) -> input.serverRandom = Hex.decode(hex));
    }

    @Implementation
    protected static JniResult SetMatchReg(long handle, String matchReg) {
        return call(handle, (input, result) -> input.matchReg = Pattern.compile(matchReg).pattern());
    }

    @Implementation
    protected static JniResult SetPublicKey(long handle, int modelLen, String exponent, String modulus) {
        return call(handle, (input, result) -> input.publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16))));
    }

    @Implementation
    protected static JniResult SetKeyAlgType(long handle, int algorithm) {
        return call(handle, (input, result) -> {
            if (algorithm < 0 || algorithm > 2) {
                throw new IllegalArgumentException("algorithm " + algorithm);
            }
            input.algorithm = algorithm;
        });
    }

    @Implementation
    protected static JniResult InsertCharacter(long handle, String character) {
        return call(handle, (input, result) -> input.text.append(character));
    }

    @Implementation
    protected static JniResult DeleteCharacter(long handle) {
        return call(handle, (input, result) -> {
            if (input.text.length() > 0) {
                input.text.setLength(input.text.length() - 1);
            }
        });
    }

    @Implementation
    protected static JniResult ClearAllCharacters(long handle) {
        return call(handle, (input, result) -> input.text.setLength(0));
    }

    @Implementation
    protected static JniResult GetEncryptedValue(long handle, int outputType) {
        return call(handle, (input, result) -> result.setStringResult(StandInCipher.encrypt(input.algorithm, typedData(input))));
    }

    @Implementation
    protected static JniResult GetEncryptedValue(long handle) {
        return call(handle, (input, result) -> result.setStringResult(input.publicKey == null
                ? StandInCipher.encrypt(0, typedData(input)) : StandInCipher.encryptRsa(input.publicKey, typedData(input))));
    }

    /**
     * [0] the number of character kinds typed (digit, ASCII letter, other); [1] 1 when the text is
     * weak: shorter than 6, one repeated character, or a rising or falling run of checkFlag.
     */
    @Implementation
    protected static JniResult GetPasswordLevel(long handle, int checkFlag) {
        return call(handle, (input, result) -> {
            String text = input.text.toString();
            int digit = 0, letter = 0, other = 0;
            for (char c : text.toCharArray()) {
                if (Character.isDigit(c)) {
                    digit = 1;
                } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                    letter = 1;
                } else {
                    other = 1;
                }
            }
            boolean weak = text.length() < 6 || text.chars().distinct().count() == 1;
            int run = 1, direction = 0;
            for (int i = 1; i < text.length() && !weak; i++) {
                int step = text.charAt(i) - text.charAt(i - 1);
                run = (step == 1 || step == -1) ? (step == direction ? run + 1 : 2) : 1;
                direction = (step == 1 || step == -1) ? step : 0;
                weak = run >= checkFlag;
            }
            result.setIntArrayResult(new int[]{digit + letter + other, weak ? 1 : 0});
        });
    }

    @Implementation
    protected static JniResult GetEncryptedClientRandom(long handle) {
        return call(handle, (input, result) -> {
            byte[] clientRandom = new byte[16];
            StandInCipher.RANDOM.nextBytes(clientRandom);
            result.setStringResult(StandInCipher.encrypt(input.algorithm, clientRandom));
        });
    }

    @Implementation
    protected static JniResult CheckCharactersMatchReg(long handle, String pattern) {
        return call(handle, (input, result) -> result.setBoolResult(Pattern.matches(pattern, input.text)));
    }

    @Implementation
    protected static JniResult CheckInputValueMatch(long handle, long otherHandle) {
        return call(handle, (input, result) -> result.setBoolResult(
                input.text.toString().equals(inputs.get(otherHandle).text.toString())));
    }

    private static JniResult call(long handle, Action action) {
        JniResult result = new JniResult();
        Input input = inputs.get(handle);
        try {
            if (input == null) {
                throw new IllegalArgumentException("unknown handle " + handle);
            }
            action.apply(input, result);
        } catch (Exception e) {
            result.setErrorCode(INVALID_PARAMETER);
        }
        return result;
    }

    /**
     * The server random bytes followed by the UTF-8 typed text.
     */
    private static byte[] typedData(Input input) {
        return StandInCipher.withServerRandom(input.serverRandom, input.text.toString().getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Part of the stand-in for the native SipCryptor libraries (libSipCryptor.so, libHKESipCryptor.so),
 * which the repository does not hold: the encryption that the stand-ins share, with the JDK and
 * Bouncy Castle, under the stand-in's own "server" keys from stubs/keys/, which the build puts on
 * the test classpath under /keys/: sm2.key (the hex private scalar on sm2p256v1) for algorithm 0
 * (SM2), rsa1024.pem for 1 (RSA-1024) and rsa1024_open.pem for 2 (RSA-1024 open platform), both
 * PKCS#8. Values are Base64; SM2 is C1||C3||C2 with C1 an uncompressed point, RSA is PKCS#1 v1.5.
 */
package com.lorvatix.mobile.sipcryptor;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

public final class StandInCipher {
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE);
    static final SecureRandom RANDOM = new SecureRandom();

    private StandInCipher() {
    }

    /**
     * Base64 of the data encrypted under the stand-in's key for the algorithm.
     */
    public static String encrypt(int algorithm, byte[] data) throws Exception {
        if (algorithm != 0) {
            RSAPrivateCrtKey key = rsaKey(algorithm);
            return encryptRsa(KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())), data);
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(
                SM2_CURVE.getG().multiply(sm2Key()).normalize(), SM2_DOMAIN), RANDOM));
        return Base64.getEncoder().encodeToString(engine.processBlock(data, 0, data.length));
    }

    /**
     * Base64 of the data encrypted with RSA (PKCS#1 v1.5) under the given public key.
     */
    public static String encryptRsa(PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(data));
    }

    /**
     * Decrypts a Base64 value that encrypt produced for the algorithm.
     */
    public static byte[] decrypt(int algorithm, String value) throws Exception {
        byte[] data = Base64.getDecoder().decode(value);
        if (algorithm == 0) {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(sm2Key(), SM2_DOMAIN));
            return engine.processBlock(data, 0, data.length);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKey(algorithm));
        return cipher.doFinal(data);
    }

    /**
     * Decrypts a value and gives what follows the server random (hex) that it starts with.
     */
    public static byte[] decryptAfter(int algorithm, String value, String serverRandom) throws Exception {
        byte[] plain = decrypt(algorithm, value);
        byte[] prefix = Hex.decode(serverRandom);
        if (!Arrays.equals(prefix, Arrays.copyOf(plain, prefix.length))) {
            throw new IllegalStateException("the value does not start with the server random");
        }
        return Arrays.copyOfRange(plain, prefix.length, plain.length);
    }

    /**
     * The server random bytes followed by the payload, as every stand-in lays out what it encrypts.
     */
    static byte[] withServerRandom(byte[] serverRandom, byte[] payload) {
        byte[] data = new byte[serverRandom.length + payload.length];
        System.arraycopy(serverRandom, 0, data, 0, serverRandom.length);
        System.arraycopy(payload, 0, data, serverRandom.length, payload.length);
        return data;
    }

    private static BigInteger sm2Key() throws IOException {
        return new BigInteger(readKey("sm2.key").trim(), 16);
    }

    private static RSAPrivateCrtKey rsaKey(int algorithm) throws IOException, GeneralSecurityException {
        String pem = readKey(algorithm == 1 ? "rsa1024.pem" : "rsa1024_open.pem");
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        return (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    private static String readKey(String name) throws IOException {
        try (InputStream in = StandInCipher.class.getResourceAsStream("/keys/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }
}

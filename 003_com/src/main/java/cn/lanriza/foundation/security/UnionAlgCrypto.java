package cn.lanriza.foundation.security;

import android.content.Context;

import cn.lanriza.foundation.storage.DataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps RSA keys in DataStore under "UnionRSAPublicKey" or "UnionRSAPrivateKey" followed by an
 * index. Each key is DES-encrypted with mk, so keys must be read back by an instance built from
 * the same password.
 */
public class UnionAlgCrypto {

    private Context context;
    private String mk; //MD5(pwd)

    private DataStore dataStore;

    static{
        System.loadLibrary ("UnionCrypto");
    }

    public UnionAlgCrypto(Context context, String pwd){
        this.context = context;
        // mk is derived once, here. Every stored key is encrypted and decrypted with it.
        this.mk = md5(pwd);
        this.dataStore = new DataStore(context);
    }

    private RsaKeyPair generateKeyPair(int modulusLength) {
        return RsaCrypto.generateKeyPair(modulusLength, 0x10001);
    }

    /**
     * type 0 stores a public key and type 1 a private key. Any other type stores nothing.
     * Importing to an index that is already used overwrites the key there.
     */
    public void importKey(String key, int type, int index){
        if(type == 0){
            dataStore.save("UnionRSAPublicKey"+index, DesCrypto.encrypt(key, this.mk));
        }else if(type == 1){
            dataStore.save("UnionRSAPrivateKey"+index, DesCrypto.encrypt(key, this.mk));
        }
    }

    /**
     * generate key pair and save the encrypted RSA key pair to the data store.
     * concatenate keyIndex to the suffix of UnionRSAPublicKey/UnionRSAPrivateKey.
     * @param modulusLength key length in bits
     * @param keyIndex index the keys are saved under
     * @return the public key
     */
    public String generateKeyPair(int modulusLength, int keyIndex){
        // 0x10001 is the usual RSA public exponent, 65537.
        RsaKeyPair keyPair = RsaCrypto.generateKeyPair(modulusLength, 0x10001);

        Map<String, String> keyPairs = new HashMap<String, String>();
        keyPairs.put("UnionRSAPublicKey"+keyIndex, DesCrypto.encrypt(keyPair.getPublicKey(), this.mk));
        keyPairs.put("UnionRSAPrivateKey"+keyIndex, DesCrypto.encrypt(keyPair.getPrivateKey(), this.mk));
        // Both halves go into one commit, so a public key is never saved without its private key.
        dataStore.save(keyPairs);

        // Only the public key is returned. The private key is kept only in the store, in encrypted
        // form.
        return keyPair.getPublicKey();
    }

    private String digitalEnvelope(String data, String pk){
        return digitalEnvelopeJni(data, pk);
    }

    private String digitalEnvelope(String data, int keyIndex){
        // An index that was never saved reads as "" from DataStore, and that value is passed to
        // DesCrypto.decrypt unchanged.
        String pk = dataStore.get("UnionRSAPublicKey"+keyIndex);
        pk = DesCrypto.decrypt(pk, this.mk);
        return digitalEnvelopeJni(data, pk);
    }

    private String decryptDigitalEnvelope(String encryptedData, String vk){
        return decryptDigitalEnvelopeJni(encryptedData, vk);
    }

    private String decryptDigitalEnvelope(String encryptedData, int keyIndex){
        String vk = dataStore.get("UnionRSAPrivateKey"+keyIndex);
        vk = DesCrypto.decrypt(vk, this.mk);
        return decryptDigitalEnvelopeJni(encryptedData, vk);
    }

    /**
     * encrypt the data using the public_key.
     * @param data
     * @param pk
     */
    public String encryptByPk(String data, String pk){
        return RsaCrypto.encryptByPk(data, pk);
    }

    /**
     * get the public_key from the data store and then encrypting the data using public_key.
     * @param data
     * @param keyIndex
     */
    private String encryptByPk(String data, int keyIndex){
        String pk = dataStore.get("UnionRSAPublicKey"+keyIndex);
        pk = DesCrypto.decrypt(pk, this.mk);

        return RsaCrypto.encryptByPk(data, pk);
    }
    /**
     * decrypt the data using the private_key.
     * @param encryptedData
     * @param vk
     */
    private String decryptByVk(String encryptedData, String vk){
        return RsaCrypto.decryptByVk(encryptedData, vk);
    }

    /**
     * get the private_key from the data store and then decrypting the data using private_key.
     * @param encryptedData
     * @param keyIndex
     */
    private String decryptByVk(String encryptedData, int keyIndex){
        String vk = dataStore.get("UnionRSAPrivateKey"+keyIndex);
        vk = DesCrypto.decrypt(vk, this.mk);

        return RsaCrypto.decryptByVk(encryptedData, vk);
    }

    /**
     * encrypt the plain text with the given public key.
     * @param plainTextData
     * @param pk
     */
    public String encryptPublicKeyPlaintext(String plainTextData, String pk){
        return encryptPublicKeyPlaintextJni(plainTextData, pk);
    }

    private String encryptPublicKeyPlaintext(String plainTextData, int keyIndex){
        String pk = dataStore.get("UnionRSAPublicKey"+keyIndex);
        pk = DesCrypto.decrypt(pk, this.mk);

        return encryptPublicKeyPlaintextJni(plainTextData, pk);
    }

    private String decryptPublicKeyCipher(String cipher, String vk){
        return decryptPublicKeyCipherJni(cipher, vk);
    }

    /**
     * @param cipher
     * @param vkIndex retrieving private key from the data store
     * @param saveKeyIndex saving public key to the data store suffixed with index
     * @return the decrypted public key
     */
    public String decryptPublicKeyCipher(String cipher, int vkIndex, int saveKeyIndex){
        // vkIndex and saveKeyIndex are independent, so the private key can come from one slot
        // while the result goes to another.
        String vk = dataStore.get("UnionRSAPrivateKey"+vkIndex);
        vk = DesCrypto.decrypt(vk, this.mk);

        String pk = decryptPublicKeyCipherJni(cipher, vk);

        // The recovered public key replaces any key already stored under saveKeyIndex.
        dataStore.save("UnionRSAPublicKey"+saveKeyIndex, DesCrypto.encrypt(pk, this.mk));

        return pk;
    }

    /**
     * The constructor calls this before dataStore is assigned, so it must not touch instance
     * fields.
     */
    public String md5(String data){
        return Md5Crypto.md5(data);
    }

    private String sign(String data, String vk){
        return RsaCrypto.sign(data, vk);
    }

    public String sign(String data, int keyIndex){
        String vk = dataStore.get("UnionRSAPrivateKey"+keyIndex);
        vk = DesCrypto.decrypt(vk, this.mk);

        return RsaCrypto.sign(data, vk);
    }

    public boolean verify(String originalData, String signedData, String pk){
        return RsaCrypto.verify(originalData, signedData, pk);
    }

    /**
     * Reads the same slot that generateKeyPair and importKey with type 0 write to.
     */
    public boolean verify(String originalData, String signedData, int keyIndex){
        String pk = dataStore.get("UnionRSAPublicKey"+keyIndex);
        pk = DesCrypto.decrypt(pk, this.mk);

        return RsaCrypto.verify(originalData, signedData, pk);
    }

    private native String digitalEnvelopeJni(String data, String pk);
    private native String decryptDigitalEnvelopeJni(String encryptedData, String vk);
    private native String encryptPublicKeyPlaintextJni(String plainTextData, String pk);
    private native String decryptPublicKeyCipherJni(String cipher, String vk);
}

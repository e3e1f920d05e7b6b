package com.lorvatix.mobile.device;

/**
 * 常量类
 */
public class Constants {
    /**
     * 版本号
     */
    static final String VERSION = "1.0.1.2";
    /**
     * MAC获取失败
     */
    static final int ERROR_MAC = 0x20531001;
    /**
     * IMEI获取失败
     */
    static final int ERROR_IMEI = 0x20531002;
    /**
     * 明文信息为空
     */
    static final int ERROR_PLAIN_TEXT = 0x20531003;
    /**
     * RSA加密公钥(Base64后)
     */
    static final String RSA_PUBLIC_KEY = "MIGJAoGBAK1w5T8PYBoo9IwK/i18iAOoYUgVgyAYbHThMYKh6iAbxTYAjoic/511LwfRm9Meds0x4NG2PIS5ptPuZEAeRZn7giKa9tW8mirhBFXtdf4WPiAxuNUdKN1qJRXs5klf3vKfk68gAxQbvajDxWzi9XCsKN+al6qBttKCyTztknJFAgMBAAE=";
    /**
     * SM2加密公钥(Base64后)
     */
    static final String SM2_PUBLIC_KEY = "V4MrggVgB0ZlMFTSEOXw9LCSdgtz1aWfaiyxSPhcRnNtWW08bg9CRNBSpSl02a7vNP6xV6FR5KQao4I4PqZaoA==";

}

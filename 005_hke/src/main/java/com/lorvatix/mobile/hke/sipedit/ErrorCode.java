/*
 * Defines error-code constants and turns a code into a readable message. A static block fills two
 * SparseArrays, one Chinese and one English, keyed by the same codes; getSipErrorMessage picks the
 * array by language and lookupMessage returns the stored text or a fallback holding the code in
 * hex. SipCryptor uses this to build CodeException messages from native error codes.
 */
package com.lorvatix.mobile.hke.sipedit;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * 常用错误码，{@link com.lorvatix.mobile.log.CodeException} 的错误码可能是其中的某一个。
 */
public class ErrorCode {

  /**
   * 输入为空
   */
  public final static int HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY = 0x11010002;
  /**
   * 服务器随机数为空
   */
  public final static int HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY = 0x11010003;
  /**
   * 服务器随机数无效
   */
  public final static int HKESIPKIT_ERROR_SERVER_RANDOM_INVALID = 0x11010004;
  /**
   * 正则表达式校验失败
   */
  public final static int HKESIPKIT_ERROR_REGEX_CHECK_FAILED = 0x11010005;
  /**
   * 加密结果的输出类型无效
   */
  public final static int HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE = 0x11010006;
  /**
   * 映射字符无效
   */
  public final static int HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER = 0x11010007;
  /**
   * 输入正则表达式校验失败
   */
  public final static int HKESIPKIT_ERROR_INPUT_REGEX_CHECK_FAILED = 0x11010008;
  /**
   * 安全控件加密公钥无效
   */
  public final static int HKESIPKIT_ERROR_PUBLIC_KEY_INVALID = 0x11010009;
  /**
   * 加密类型无效
   */
  public final static int HKESIPKIT_ERROR_ALG_TYPE_INVALID = 0x1101000A;
  /**
   * Base64编码失败
   */
  public final static int HKESIPKIT_ERROR_BASE64_ENCODE_FAILED = 0x1101000B;
  /**
   * Base64解码失败
   */
  public final static int HKESIPKIT_ERROR_BASE64_DECODE_FAILED = 0x1101000C;

  /**
   * 密码与关键字相似度过高
   */
  public final static int HKESIPKIT_ERROR_MATCH_KEYWORDS = 0x1101000D;

  /**
   * 输入长度过短
   */
  public final static int HKE_ERROR_INPUT_LENGTH_IS_TOO_SHORT = 0x11012001;

  /**
   * Both arrays hold the same thirteen keys, so a code known in one language is also known in the
   * other.
   */
  private final static SparseArray<String> chineseMessages = new SparseArray<>();
  private final static SparseArray<String> englishMessages = new SparseArray<>();

  static {
    chineseMessages.put(HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, "输入内容为空");
    englishMessages.put(HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, "Input is empty");

    chineseMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY, "服务器随机数为空");
    englishMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY, "Server random is empty");

    chineseMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_INVALID, "服务器随机数无效");
    englishMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_INVALID, "Server random is invalid");

    chineseMessages.put(HKESIPKIT_ERROR_REGEX_CHECK_FAILED, "正则表达式校验失败");
    englishMessages.put(HKESIPKIT_ERROR_REGEX_CHECK_FAILED, "Regex check failed");

    chineseMessages.put(HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, "加密结果输出类型无效");
    englishMessages.put(HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, "Output value type is invalid");

    chineseMessages.put(HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER, "映射字符无效");
    englishMessages.put(HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER, "Insert invalid character");

    chineseMessages.put(HKESIPKIT_ERROR_INPUT_REGEX_CHECK_FAILED, "输入正则表达式校验失败");
    englishMessages.put(HKESIPKIT_ERROR_INPUT_REGEX_CHECK_FAILED, "Input regex check failed");

    chineseMessages.put(HKESIPKIT_ERROR_PUBLIC_KEY_INVALID, "安全控件加密公钥无效");
    englishMessages.put(HKESIPKIT_ERROR_PUBLIC_KEY_INVALID, "Public key is invalid");

    chineseMessages.put(HKESIPKIT_ERROR_ALG_TYPE_INVALID, "加密类型无效");
    englishMessages.put(HKESIPKIT_ERROR_ALG_TYPE_INVALID, "Algorithm type is invalid");

    chineseMessages.put(HKESIPKIT_ERROR_BASE64_ENCODE_FAILED, "Base64编码失败");
    englishMessages.put(HKESIPKIT_ERROR_BASE64_ENCODE_FAILED, "Base64 encode failed");

    chineseMessages.put(HKESIPKIT_ERROR_BASE64_DECODE_FAILED, "Base64解码失败");
    englishMessages.put(HKESIPKIT_ERROR_BASE64_DECODE_FAILED, "Base64 decode failed");

    chineseMessages.put(HKE_ERROR_INPUT_LENGTH_IS_TOO_SHORT, "输入内容小于最小长度");
    englishMessages.put(HKE_ERROR_INPUT_LENGTH_IS_TOO_SHORT, "Input length is less than min length");

    chineseMessages.put(HKESIPKIT_ERROR_MATCH_KEYWORDS, "密码与关键字相识度过高");
    englishMessages.put(HKESIPKIT_ERROR_MATCH_KEYWORDS, "Password is similar to keyword");
  }

  /**
   * 根据错误码的到错误描述
   *
   * @param language  0中文，else英文
   * @param errorCode 错误码
   * @return 错误描述
   */
  @NonNull
  public static String getSipErrorMessage(final int language, final int errorCode) {
    // Only 0 selects Chinese; 1, negative values and any other number select English. For an
    // unknown code 5, language 0 yields "未定义错误 0x5" and language 1 yields "Unknown error: 0x5";
    // Integer.toHexString gives lowercase digits and shows a negative code in two's complement, so
    // -1 becomes "ffffffff".
    if (language == 0) {
      return lookupMessage(chineseMessages, errorCode, "未定义错误 0x" + Integer.toHexString(errorCode));
    } else {
      return lookupMessage(englishMessages, errorCode, "Unknown error: 0x" + Integer.toHexString(errorCode));
    }
  }

  @NonNull
  private static String lookupMessage(SparseArray<String> messages, int errorCode, @NonNull String defaultValue) {
    // SparseArray.get returns defaultValue when the key is absent, which keeps the @NonNull result
    // as long as stored messages are non-null.
    return messages.get(errorCode, defaultValue);
  }

}

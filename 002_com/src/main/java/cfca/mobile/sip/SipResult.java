/*
 * Carries the two strings getValue reads from the cryptor, the encrypted password and the
 * encrypted client random; the setters are package-private, so only code in this package fills it.
 */
package cfca.mobile.sip;

/**
 * 密码加密输出
 */
public class SipResult
{
    String encryptPassword;

    String encryptRandomNum;

    /**
     * 返回加密因子.<br/>
     *
     * @return 加密因子
     */
    public String getEncryptRandomNum()
    {
        return encryptRandomNum;
    }

    final void setEncryptRandomNum(String encryptRandomNum)
    {
        this.encryptRandomNum = encryptRandomNum;
    }

    /**
     * 返回密码的密文.<br/>
     *
     * @return 密文
     */
    public String getEncryptPassword()
    {
        return encryptPassword;
    }

    final void setEncryptPassword(String encryptPassword)
    {
        this.encryptPassword = encryptPassword;
    }
}

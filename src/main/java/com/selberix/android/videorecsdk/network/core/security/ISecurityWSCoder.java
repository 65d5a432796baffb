package com.selberix.android.videorecsdk.network.core.security;

/**
 * Pluggable cipher behind MasoSecurityGuard; every method here takes the key first and the payload
 * second.
 */
public interface ISecurityWSCoder {
    /*
    * 加密
    *
    * @param data 待加密的数据
    * @param sekey 密钥
    *
    * @return 返回加密后的字符串
    * **/
    public String staticEncryptStringEx(String sekey, String data);

    /*
    * 解密
    *
    * @param param 待解密的数据
    * @param sekey 密钥
    *
    * @return 返回解密后的字符串
    * **/
    public String staticDecryptStringEx(String sekey, String param);


    /*
	 * 二进制加密
	 * */
    public byte[] staticEncryptBytesEx(String appKey, byte[] param);

    /**
     * 二进制解密
     */
    public byte[] staticDecryptBytesEx(String appKey, byte[] param);
}

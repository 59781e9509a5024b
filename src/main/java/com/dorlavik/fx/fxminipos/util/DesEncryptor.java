/*
 * encrypt and decrypt each build a fresh cipher from the key, so calls share no state. encrypt
 * turns UTF-8 text into upper-case hex through ByteArrayUtils, and decrypt reverses both steps.
 */
package com.dorlavik.fx.fxminipos.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加解密：明文为UTF-8文本，密文为十六进制字符串。密钥取key的前24个字节。
 */
public class DesEncryptor {

    private static final String ALGORITHM = "DESede";

    public static String encrypt(String key, String plain) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
        return ByteArrayUtils.byteArray2HexString(out);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(ByteArrayUtils.hexString2ByteArray(cipherText));
        return new String(out, "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of the UTF-8 key and throws InvalidKeyException
        // when fewer are given. Any extra bytes are ignored.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec));
        return cipher;
    }
}

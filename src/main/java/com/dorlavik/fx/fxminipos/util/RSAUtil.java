/*
 * verify checks a SHA1WithRSA signature over the UTF-8 bytes of data, using the public key chosen
 * by mode: "00" selects the production key and any other value the test key. It returns false
 * instead of throwing on every failure: a null key or argument, bad Base64, a bad key encoding, or
 * a signature mismatch.
 */
package com.dorlavik.fx.fxminipos.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 银联支付结果验签
 */
public class RSAUtil {

    /**
     * 银联公钥(Base64)，"00"生产环境，"01"测试环境。需向银联申请，此处未配置，验签一律不通过。
     */
    private static final String PUBLIC_KEY_PRODUCT = null;
    private static final String PUBLIC_KEY_TEST = null;

    public static boolean verify(String data, String sign, String mode) {
        String key = "00".equals(mode) ? PUBLIC_KEY_PRODUCT : PUBLIC_KEY_TEST;
        if (key == null || data == null || sign == null) {
            return false;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            signature.update(data.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d("verify error:" + e.getMessage());
            return false;
        }
    }
}

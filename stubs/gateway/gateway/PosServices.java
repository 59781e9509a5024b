/*
 * Stands in for the app's server: the card reader's services. init binds a reader and hands out
 * its master key, logon signs it in with PIN and MAC keys, consume records a card trade (and pays
 * the order it names). Keys are 3DES (JDK); the master key reaches the client encrypted the way
 * LandiPosUnit decrypts it (DesEncryptor: DESede/ECB/PKCS5Padding, key = the string's first 24
 * bytes, hex text). The PIN and MAC keys go out as the hex the reader loads. As the card's issuer,
 * consume checks the PIN block (ANSI X9.8 format 0 under the reader's PIN key) against the card's
 * PIN, the card setting fx.card.pin, when one is set: a wrong or missing PIN answers rspCode 55.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static gateway.Store.*;

class PosServices {

    /** LandiPosUnit.KEY: the key the client decrypts mainKey with. */
    private static final String MASTER_KEY_KEY = "REPLACE_WITH_MASTER_KEY_DES_KEY";

    static void register(Gateway g) {
        g.on("init", c -> {
            String sn = c.p.getString("sn");
            must(sn != null && !sn.isEmpty(), "设备序列号为空");
            JSONObject r = c.s.reader("sn", sn);
            must(r == null || c.user.phone().equals(r.getString("owner")), "该设备已被其他用户绑定");
            if (r == null) c.s.readers.add(r = obj("sn", sn, "posNum", String.format("%08d", c.s.id()), "batchNo", 0, "owner", c.user.phone()));
            r.put("merchantNo", c.user.mec != null ? c.user.mec.getString("merchantNo") : c.merchant);
            r.put("blueMac", c.p.getString("blueMac"));
            r.put("tmk", hex(random(16)));
            r.remove("pinKey");
            c.user.info.put("sn", sn);
            c.user.info.put("blueMac", c.p.getString("blueMac"));
            return obj("mainKey", encrypt(MASTER_KEY_KEY, r.getString("tmk")));
        });
        g.on("logon", c -> {
            JSONObject r = c.s.reader("sn", c.p.getString("sn"));
            must(r != null && r.getString("tmk") != null && c.user.phone().equals(r.getString("owner")), "设备未绑定，请重新连接设备");
            r.put("batchNo", r.getIntValue("batchNo") + 1);
            r.put("pinKey", hex(random(16)));
            r.put("macKey", hex(random(16)));
            return obj("posNum", r.getString("posNum"), "merchantNo", r.getString("merchantNo"), "batchNo", r.getIntValue("batchNo"),
                    "pinKey", r.getString("pinKey"), "macKey", r.getString("macKey"));
        });
        g.on("consume", c -> {
            JSONObject r = c.s.reader("posNum", c.p.getString("posNum"));
            must(r != null && r.getString("pinKey") != null && c.user.phone().equals(r.getString("owner")), "终端未签到，请重新签到");
            long amt = c.p.getLongValue("amt"), today = 0;
            String pan = c.p.getString("pan"), orderNo = c.p.getString("orderNo");
            must(pan != null && pan.matches("\\d{12,19}"), "无效的卡号");
            String cardPin = System.getProperty("fx.card.pin");
            if (cardPin != null && !cardPin.isEmpty() && !cardPin.equals(pin(r.getString("pinKey"), c.p.getString("pin"), pan)))
                return obj("rspCode", "55", "rspMsg", "密码错误");
            JSONObject limits = c.s.seed.getJSONObject("limits");
            for (JSONObject t : c.user.pos) if (today(t.getLongValue("occurTime"))) today += t.getLongValue("amount");
            must(amt > 0 && amt <= limits.getLongValue("cardPer"), "交易金额超出单笔限额");
            must(today + amt <= limits.getLongValue("cardDay"), "超出当日交易限额");
            List<JSONObject> rates = list(c.s.seed, "rates");
            int ri = c.p.getIntValue("rateInfo");
            must(ri >= 0 && ri < rates.size(), "费率信息错误");
            JSONObject rate = rates.get(ri), o = orderNo == null ? null : c.s.order(orderNo);
            if (o != null) PayServices.payable(c.s, o, amt);
            long fee = amt * rate.getLongValue("rate") / 1000000;
            if (rate.getLongValue("max") > 0) fee = Math.min(fee, rate.getLongValue("max"));
            JSONObject m = c.s.merchant(r.getString("merchantNo"));
            String id = String.valueOf(c.s.id());
            JSONObject t = obj("id", id, "rspCode", "00", "rspMsg", "交易成功", "type", 1, "tradeType", 1, "tradeTypeText", "消费",
                    "tradeStatus", 1, "tradeStatusText", "成功", "amount", amt, "fee", fee, "t0fee", 0L, "feeType", rate.getIntValue("feeType"),
                    "csmethod", o == null ? 1 : 0, "cardAsn", mask(pan), "name", c.user.info.getString("realName"), "eftSn", r.getString("sn"),
                    "eftNo", c.p.getIntValue("posSn"), "batchNo", String.valueOf(c.p.getIntValue("batchNo")), "merchantNo", r.getString("merchantNo"),
                    "merchantName", m != null ? m.getString("orgName") : c.user.mec != null ? c.user.mec.getString("businessName") : null,
                    "refNo", String.format("%012d", Long.parseLong(id)), "occurTime", now(), "txSrc", 1);
            if (o != null) PayServices.settle(c.s, o, c.user, "银行卡", mask(pan), c.user.balance());
            else c.user.info.put("mecBalance", c.user.info.getLongValue("mecBalance") + amt - fee);
            c.user.pos.add(0, t);
            return t;
        });
    }

    /** As the client's DesEncryptor: 3DES/ECB/PKCS5 over the text's UTF-8 bytes, key = the key string's first 24 bytes, upper-case hex. */
    static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PIN in a format 0 block encrypted under the 16-byte PIN key; null when it does not decode. */
    static String pin(String pinKey, String block, String pan) {
        if (block == null || !block.matches("[0-9A-Fa-f]{16}")) return null;
        try {
            byte[] k = HexFormat.of().parseHex(pinKey + pinKey.substring(0, 16));
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            byte[] b = cipher.doFinal(HexFormat.of().parseHex(block));
            byte[] p = HexFormat.of().parseHex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
            for (int i = 0; i < 8; i++) b[i] ^= p[i];
            String h = hex(b);
            int n = Character.digit(h.charAt(1), 16);
            return h.charAt(0) == '0' && n >= 4 && n <= 12 && h.substring(2, 2 + n).matches("\\d+") ? h.substring(2, 2 + n) : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        ThreadLocalRandom.current().nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }
}

/*
 * Stands in for the app's server side (the gateway behind gateway.do): the in-memory state of
 * the replacement server, started from seed.json, and the small helpers its services share.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public class Store {

    /** A registered user: the UserInfo the client reads, plus what only the server keeps. */
    public static class User {
        public final JSONObject info = new JSONObject();
        String pwd, payPwd, deviceToken, vpos;
        long registered = now();
        JSONObject mec;  // merchant application (appNewMec), null until applied
        final Set<String> orgs = new LinkedHashSet<>();   // followed merchants
        final Set<String> authed = new HashSet<>();       // card numbers (masked) checked for T0
        final List<JSONObject> addresses = new ArrayList<>(), invoices = new ArrayList<>(),
                cards = new ArrayList<>(), vcards = new ArrayList<>(), trades = new ArrayList<>(),
                pos = new ArrayList<>(), settles = new ArrayList<>(), credits = new ArrayList<>(),
                plans = new ArrayList<>(), buys = new ArrayList<>();

        public String phone() {
            return info.getString("phoneNumber");
        }

        /** The push device token the app last sent (updateDeviceToken). */
        public String deviceToken() {
            return deviceToken;
        }

        public long balance() {
            return info.getLongValue("balance");
        }

        public JSONObject view() {
            JSONObject v = info.clone();
            v.put("bankCardNum", cards.size());
            v.put("memberCardNum", vcards.size());
            v.put("settleCardFlag", settleCard() != null);
            v.put("showSettlementAccount", info.getIntValue("mstatus") == 4);
            return v;
        }

        JSONObject settleCard() {
            return find(cards, "isSettle", true);
        }

        JSONObject vcard(String asn) {
            return find(vcards, "cardAsn", asn);
        }
    }

    public final JSONObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();  // by phone
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();              // phone -> text code
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();   // by orderNo
    final List<JSONObject> readers = new ArrayList<>();             // card readers and collection codes
    final Map<String, byte[]> files = new HashMap<>();              // uploads by server path
    private long seq = 1000;

    Store(JSONObject seed) {
        this.seed = seed;
    }

    static JSONObject loadSeed() throws IOException {
        Path f = Paths.get(System.getProperty("fx.gateway.seed", "stubs/gateway/seed.json"));
        try (InputStream in = Files.exists(f) ? Files.newInputStream(f) : Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new FileNotFoundException(f.toString());
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    long id() {
        return ++seq;
    }

    String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
    }

    User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    User newUser(String phone, String pwd, String payPwd, String recommendNo, String merchant) {
        User u = new User();
        u.pwd = pwd;
        u.payPwd = payPwd;
        u.info.putAll(obj("phoneNumber", phone, "loginName", phone, "uid", String.valueOf(id()), "balance", 0L,
                "mecBalance", 0L, "fundAmt", 0L, "isAgent", false, "expandFlag", 1, "mstatus", 0, "t0Status", false,
                "agentMobile", users.containsKey(recommendNo) ? recommendNo : null));
        if (merchant(merchant) != null) u.orgs.add(merchant);
        users.put(phone, u);
        return u;
    }

    String newCode(String phone) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[gateway] 短信验证码 " + phone + ": " + code);
        return code;
    }

    /** A text code is good once: the last one sent to the phone. */
    void checkCode(String phone, String code) {
        must(code != null && code.equals(codes.get(phone)), "验证码错误");
        codes.remove(phone);
    }

    /** Sets the user's real name on first use; afterwards the name and id number must match it. */
    void identify(User u, String name, String idno) {
        must(name != null && !name.isEmpty() && idno != null && idno.matches("\\d{17}[\\dXx]"), "请输入正确的姓名和身份证号");
        String known = u.info.getString("realName");
        must(known == null || (known.equals(name) && idno.equalsIgnoreCase(u.info.getString("idno"))), "姓名或身份证号与实名信息不符");
        u.info.put("realName", name);
        u.info.put("idno", idno);
    }

    void checkPayPwd(User u, String pin) {
        must(u.payPwd != null, "请先设置支付密码");
        must(pin != null && !pin.isEmpty(), "请输入支付密码");
        must(pin.equals(u.payPwd), "支付密码错误");
    }

    JSONObject merchant(String id) {
        return find(list(seed, "merchants"), "merchantId", id);
    }

    JSONObject needMerchant(String id) {
        JSONObject m = merchant(id);
        must(m != null, "商户不存在");
        return m;
    }

    JSONObject order(String no) {
        JSONObject o = orders.get(no);
        if (o == null) o = find(new ArrayList<>(orders.values()), "shortNo", no);
        must(o != null, "订单不存在");
        return o;
    }

    /** The user who made the order (a top-up credits that user's card, whoever pays). */
    User owner(JSONObject order) {
        return users.get(order.getString("owner"));
    }

    JSONObject reader(String key, String value) {
        return find(readers, key, value);
    }

    /** Adds a line to the user's trade list (FindTradeList, VCardTradeList, findExpandTradeList). */
    JSONObject trade(User u, String orderNo, int type, String typeText, String account, String cardAsn, long amount,
                     long balance, String orgName, String remark) {
        JSONObject t = obj("id", id(), "recordTime", now(), "occurTime", now(), "orderNo", orderNo,
                "tradeType", String.valueOf(type), "tradeTypeText", typeText, "accountTypeText", account,
                "cardAsn", cardAsn, "amount", amount, "balance", balance, "tradeStatus", "1", "tradeStatusText", "成功",
                "orgName", orgName, "remark", remark, "refundAmount", 0L, "phoneNumber", u.phone(),
                "realName", u.info.getString("realName"));
        u.trades.add(0, t);
        return t;
    }

    // ---- helpers shared by the services ----

    static long now() {
        return System.currentTimeMillis();
    }

    static boolean today(long time) {
        return LocalDate.now().equals(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    static void must(boolean ok, String message) {
        if (!ok) throw new Gateway.Fail(message);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o == null ? null : o.getJSONArray(key);
        if (a != null) for (Object x : a) l.add((JSONObject) x);
        return l;
    }

    static JSONObject find(List<JSONObject> l, String key, Object value) {
        for (JSONObject o : l) if (value != null && value.equals(o.get(key))) return o;
        return null;
    }

    static JSONObject byId(List<JSONObject> l, long id, String missing) {
        for (JSONObject o : l) if (o.getLongValue("id") == id) return o;
        throw new Gateway.Fail(missing);
    }

    /** A PageBean: the rows from start (offset) up to pageSize (or max_size); all rows without them. */
    static JSONObject page(List<?> all, JSONObject p) {
        int start = Math.max(0, p.getIntValue("start"));
        int size = p.containsKey("pageSize") ? p.getIntValue("pageSize") : p.containsKey("max_size") ? p.getIntValue("max_size") : all.size();
        List<?> rows = start >= all.size() ? new ArrayList<>() : all.subList(start, Math.min(all.size(), start + size));
        return obj("msg", "", "totalNum", all.size(), "list", new ArrayList<>(rows));
    }

    static String mask(String pan) {
        return pan == null || pan.length() < 10 ? pan : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }
}

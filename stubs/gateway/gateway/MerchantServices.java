/*
 * Stands in for the app's server: merchants (issuer orgs) and their goods and ads, collection
 * codes, merchant applications, and the agent's views of the users and merchants it recommended.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static gateway.Store.*;

class MerchantServices {

    private static final String[] PHOTOS = {"zm", "fm", "sc", "yhk"}, PHOTOS2 = {"mm", "yyzz", "sy"};

    static void register(Gateway g) {
        g.on("findUserOrg", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String id : c.user.orgs) rows.add(view(c.s.merchant(id)));
            return rows;
        });
        g.on("FollowOrgByApp", c -> {
            JSONObject m = c.s.needMerchant(c.p.getString("issuerOrgNo"));
            c.user.orgs.add(m.getString("merchantId"));
            return view(m);
        });
        g.open("findOrgInfo", c -> {
            JSONObject v = view(c.s.needMerchant(c.p.getString("merchantId")));
            v.put("followFlg", c.user != null && c.user.orgs.contains(v.getString("merchantId")));
            return v;
        });
        g.on("findMecUrl", MerchantServices::collectionCode);
        g.on("finMecInfo", MerchantServices::collectionCode);
        g.open("GetAd", c -> {
            List<JSONObject> ads = list(c.s.merchant(c.p.getString("merchantId")), "ads");
            ads.removeIf(a -> !a.getString("code").equals(c.p.getString("code")));
            return page(ads, c.p);
        });
        g.open("findMFirstGoods", c -> obj("newlist", goods(c.s, c.merchant, 4), "speclist", goods(c.s, c.merchant, 3)));
        g.open("findGoodsList", c -> page(goods(c.s, c.p.getString("merchantId"), c.p.getIntValue("category")), c.p));
        g.on("searchMerchantGoods", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : list(c.s.merchant(c.p.getString("merchantId")), "goods"))
                rows.add(obj("id", m.get("id"), "code", m.getString("id"), "name", m.get("name"), "price", m.get("dealPrice"),
                        "category", m.getString("type"), "memo", m.get("memo"), "photo2x", m.get("photo2x"),
                        "photo3x", m.get("photo3x"), "status", 1, "statusName", "在售"));
            return page(rows, c.p);
        });

        g.on("getMecStep", c -> {
            User u = c.s.user(c.p.getString("mobile") == null ? c.user.phone() : c.p.getString("mobile"));
            if (u == null) return obj("mstep", 0, "msg", "用户未注册");
            if (u.settleCard() == null) return obj("mstep", 1, "msg", "请绑定结算卡");
            JSONArray have = new JSONArray();
            if (u.mec != null) have.addAll(u.mec.getJSONObject("photos").keySet());
            if (u.mec == null || u.mec.getString("mecType") == null)   // the merchant number is given here: an agent binds a POS to it (MerchantCheckActivity)
                return obj("mstep", 2, "photo", have, "orgId", application(c.s, u).getString("merchantNo"), "msg", "请完善商户资料");
            return obj("mstep", 3, "merchantType", u.mec.getIntValue("mecType"), "photo", have, "orgId", u.mec.getString("merchantNo"),
                    "mecPosNum", u.mec.getString("posNum"), "msg", "资料已提交");
        });
        g.on("appNewMec", c -> {
            User u = applicant(c);
            must(u.settleCard() != null, "请先绑定结算卡");
            JSONObject app = application(c.s, u), photos = app.getJSONObject("photos");
            for (String k : PHOTOS) put(c, photos, k);
            if ("2".equals(c.p.getString("mecType"))) for (String k : PHOTOS2) put(c, photos, k);
            for (String k : new String[]{"businessName", "businessAddress", "businessCity"})
                must(c.p.getString(k) != null && !c.p.getString(k).isEmpty(), "请填写完整的商户信息");
            for (String k : new String[]{"businessName", "businessAddress", "businessCity", "mecType"}) app.put(k, c.p.getString(k));
            // An empty posNum, as the onboarding screens send without a reader, binds none.
            if (c.p.getString("posNum") != null && !c.p.getString("posNum").isEmpty()) bindPos(c, c.p.getString("posNum"), app.getString("merchantNo"));
            u.info.put("mstatus", 3);
            return null;
        });
        g.on("bindPosMecByNum", c -> {
            bindPos(c, c.p.getString("posNum"), c.p.getString("orgId"));
            return null;
        });
        g.on("checkPos", c -> {
            JSONObject r = c.s.reader("posNum", c.p.getString("posNum"));
            must(r != null, "终端不存在");
            must(r.getString("mecNo") == null, "该终端已绑定商户");
            return null;
        });
        g.on("checkCode", c -> {
            c.s.checkCode(c.p.getString("mobile"), c.p.getString("code"));
            return null;
        });

        g.on("findRecommUser", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (User u : recommended(c))
                rows.add(obj("id", Long.parseLong(u.info.getString("uid")), "realName", u.info.get("realName"), "phoneNumber", u.phone(),
                        "loginName", u.info.get("loginName"), "idno", u.info.get("idno"), "idnoType", "身份证",
                        "registerTime", u.registered, "status", String.valueOf(u.info.getIntValue("mstatus")),
                        "statusText", u.info.getIntValue("mstatus") == 3 ? "商户审核中" : u.info.getIntValue("mstatus") == 4 ? "商户" : "会员"));
            return page(rows, c.p);
        });
        g.on("findExpandTradeList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (User u : recommended(c)) rows.addAll(u.pos);   // type 1: card trades (the list's one page, 刷卡交易)
            rows.sort((a, b) -> Long.compare(b.getLongValue("occurTime"), a.getLongValue("occurTime")));
            return page(rows, c.p);
        });
        g.on("findStatExpandIncome", c -> {
            long share = c.s.seed.getLongValue("agentShare"), sumAmt = 0, sumFee = 0;
            List<JSONObject> rows = new ArrayList<>();
            for (User u : recommended(c))
                for (JSONObject t : u.pos) {
                    long fee = t.getLongValue("fee"), t0 = t.getLongValue("t0fee");
                    sumAmt += t.getLongValue("amount");
                    sumFee += fee * share / 1000000;
                    rows.add(obj("phone", u.phone(), "name", u.info.get("realName"), "tradeType", 1, "tradeTypeText", t.get("tradeTypeText"),
                            "amount", t.get("amount"), "tradeStatus", 1, "tradeStatusText", t.get("tradeStatusText"), "fee", fee,
                            "agentFee", fee * share / 1000000, "t0Fee", t0, "agentT0Fee", t0 * share / 1000000,
                            "businessDate", t.get("occurTime"), "createTime", t.get("occurTime"), "type", 1));
                }
            JSONObject page = page(rows, c.p);
            page.put("sumAmt", sumAmt);
            page.put("sumFee", sumFee);
            return page;
        });
        g.on("findExtendOrder", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (User u : recommended(c)) rows.addAll(u.buys);
            return page(rows, c.p);
        });
        g.on("findSubAgentMap", c -> {
            List<JSONObject> rows = new ArrayList<>();
            rows.add(obj("code", c.user.info.getString("uid"), "text", name(c.user)));
            for (User u : recommended(c)) if (u.info.getBooleanValue("isAgent")) rows.add(obj("code", u.info.getString("uid"), "text", name(u)));
            return page(rows, c.p);
        });
        g.on("findMerchantList", c -> {
            String org = c.p.getString("orgId"), mobile = c.p.getString("mobile"), real = c.p.getString("realName");
            User agent = c.user;
            for (User u : c.s.users.values()) if (u.info.getString("uid").equals(org)) agent = u;
            List<JSONObject> rows = new ArrayList<>();
            for (User u : c.s.users.values())
                if (u.mec != null && agent.phone().equals(u.info.getString("agentMobile")) && (mobile == null || mobile.isEmpty() || u.phone().equals(mobile))
                        && (real == null || real.isEmpty() || real.equals(u.info.getString("realName"))))
                    rows.add(merchantInfo(c.s.seed.getJSONObject("limits"), u));
            return page(rows, c.p);
        });
        g.on("openD0", c -> {
            managed(c).put("settleType", 3);
            return null;
        });
        g.on("closeD0", c -> {
            managed(c).put("settleType", 2);
            return null;
        });
        g.on("updateMecFeeRate", c -> {
            String rate = c.p.getString("feeRate");
            must(rate != null && rate.matches("\\d+"), "费率格式错误");
            managed(c).put("feeRate", rate);
            return null;
        });
    }

    static JSONObject view(JSONObject m) {
        return pick(m, "merchantId", "orgName", "description", "mobile", "phone", "contactTel");
    }

    /** The user a merchant application is for: the mobile sent (agent flow), or the caller. */
    static User applicant(Gateway.Call c) {
        User u = c.p.getString("mobile") == null ? c.user : c.s.user(c.p.getString("mobile"));
        must(u != null, "该手机号未注册");
        return u;
    }

    static JSONObject application(Store s, User u) {
        if (u.mec == null) u.mec = obj("merchantNo", String.format("8%014d", s.id()),
                "photos", new JSONObject(true), "settleType", 2, "feeRate", "6000");
        return u.mec;
    }

    private static void put(Gateway.Call c, JSONObject photos, String key) {
        String path = c.p.getString(key);
        if (path != null) {
            must(c.s.files.containsKey(path), "照片未上传成功，请重新上传");
            photos.put(key, path);
        }
        must(photos.containsKey(key), "请上传全部照片");
    }

    private static void bindPos(Gateway.Call c, String posNum, String merchantNo) {
        JSONObject r = c.s.reader("posNum", posNum);
        must(r != null, "终端不存在");
        must(r.getString("mecNo") == null || r.getString("mecNo").equals(merchantNo), "该终端已绑定商户");
        r.put("mecNo", merchantNo);
    }

    /** A merchant's collection code (pay_url.htm?userId=): a shop of a seed merchant. */
    private static JSONObject collectionCode(Gateway.Call c) {
        for (JSONObject m : list(c.s.seed, "merchants")) {
            JSONObject shop = find(list(m, "subMecs"), "userId", c.p.getString("userId"));
            if (shop != null) return obj("merchant", m.getString("merchantId"), "merchantName", m.getString("orgName"),
                    "subMec", shop.getString("subMec"), "subMecName", shop.getString("name"));
        }
        throw new Gateway.Fail("无效的收款码");
    }

    private static List<JSONObject> goods(Store s, String merchant, int type) {
        List<JSONObject> rows = list(s.merchant(merchant), "goods");
        rows.removeIf(m -> m.getIntValue("type") != type);
        return rows;
    }

    private static List<User> recommended(Gateway.Call c) {
        List<User> rows = new ArrayList<>();
        for (User u : c.s.users.values()) if (c.user.phone().equals(u.info.getString("agentMobile"))) rows.add(u);
        return rows;
    }

    private static String name(User u) {
        return u.info.getString("realName") == null ? u.phone() : u.info.getString("realName");
    }

    private static JSONObject merchantInfo(JSONObject limits, User u) {
        int settle = u.mec.getIntValue("settleType");
        return obj("id", u.info.getString("uid"), "uniqueId", u.mec.getString("merchantNo"), "name", u.mec.getString("businessName"),
                "realName", u.info.get("realName"), "idno", u.info.get("idno"), "mobile", u.phone(), "feeRate", u.mec.getString("feeRate"),
                "wxFeeRate", Long.parseLong(u.mec.getString("feeRate")) / 10000f, "settleType", settle, "settleTypeText", settle == 3 ? "是" : "否", "status", u.info.getIntValue("mstatus") == 4 ? "已审核" : "待审核",
                "perLimit", limits.getString("cardPer"), "dayLimit", limits.getString("cardDay"));
    }

    /** The application of a merchant the caller recommended (openD0, closeD0, updateMecFeeRate). */
    private static JSONObject managed(Gateway.Call c) {
        for (User u : recommended(c)) if (u.mec != null && u.info.getString("uid").equals(c.p.getString("id"))) return u.mec;
        throw new Gateway.Fail("商户不存在或无权操作");
    }
}

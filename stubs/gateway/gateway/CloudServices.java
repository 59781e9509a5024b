/*
 * Stands in for the app's server: the cloud-buy (一元云购) rounds of seed.json. Shares are bought
 * through createOrder (orderType 5) and pay, at the app's fixed share price; a sold-out round draws
 * its winning number from the buy times and opens the goods' next round; winners have the prize
 * sent or bought back.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static gateway.Store.*;

class CloudServices {

    private static final long FIRST_NO = 10000001;
    /** The price of one share: CloudBuyDetailActivity charges 5 yuan a share. */
    private static final long SHARE = 500;

    static void register(Gateway g) {
        g.open("SearchFirstGoods", c -> obj("openlist", rounds(c, true), "hotlist", rounds(c, false)));
        g.open("SearchGoods", c -> page(rounds(c, c.p.getIntValue("type") == 1), c.p));
        g.open("GetReleaseGoods", c -> view(c, round(c.s, c.p.getLongValue("rgId"))));
        g.open("FindReleaseGoodBuy", c -> page(list(round(c.s, c.p.getLongValue("rgId")), "buys"), c.p));
        g.open("FindGoodsHis", c -> {
            String goods = round(c.s, c.p.getLongValue("rgId")).getString("goodsId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : list(c.s.seed, "cloud"))
                if (r.getIntValue("status") == 7 && goods.equals(r.getString("goodsId"))) {
                    JSONObject w = r.getJSONObject("winner");
                    rows.add(obj("rgId", r.get("rgId"), "cloudNo", r.get("rgId"), "name", w.get("userName"), "mobile", w.get("mobile"),
                            "userId", w.get("userId"), "headPhoto", w.get("headPhoto"),
                            "haveCloudNo", w.get("haveCloudNo"), "buyNum", w.get("buyNum"), "endTime", r.get("endTime"),
                            "beginTime", r.get("beginTime"), "recordTime", w.get("buyTime"), "status", 7));
                }
            return page(rows, c.p);
        });
        g.open("findCloudDetail", c -> {
            JSONObject r = round(c.s, c.p.getLongValue("rgId"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : list(r, "buys"))
                rows.add(obj("id", b.get("id"), "recordTime", b.get("recordTime"), "phoneNumber", b.get("mobile"), "userNo", b.get("userId")));
            JSONObject page = page(rows, c.p);
            page.put("calNum", r.get("calNum"));
            page.put("haveCloudNo", r.getJSONObject("winner") == null ? null : r.getJSONObject("winner").getString("haveCloudNo"));
            return page;
        });
        g.on("GetUserGoodsBuy", c -> page(mine(c.user, c.p.getIntValue("haveFlag")), c.p));
        g.on("findUserGoodsBuy", c -> {
            for (User u : c.s.users.values())
                if (u.info.getString("uid").equals(c.p.getString("userId"))) return page(mine(u, c.p.getIntValue("haveFlag")), c.p);
            throw new Gateway.Fail("用户不存在");
        });
        g.on("findShopOrderDetail", c -> {
            JSONObject b = null;   // anyone's order: a winner's or another buyer's codes are shown too
            for (User u : c.s.users.values()) if (b == null) b = find(u.buys, "id", c.p.getLongValue("orderId"));
            must(b != null, "订单不存在");
            return obj("list", b.get("nos"), "haveCloudNo", b.get("haveCloudNo"), "recordTime", b.get("recordTime"));
        });
        g.on("GoodsRecovery", c -> {
            JSONObject b = prize(c);
            long value = (long) (b.getLongValue("price") * (1 - b.getFloatValue("fee")));   // as CloudBuyRecyclerActivity shows it
            b.put("isRecovery", true);
            c.user.info.put("balance", c.user.balance() + value);
            c.s.trade(c.user, null, 5, "云购回购", "余额", null, value, c.user.balance(), null, b.getString("name"));
            return null;
        });
        g.on("deliverGoods", c -> {
            JSONObject b = prize(c), a = byId(c.user.addresses, c.p.getLongValue("addrId"), "地址不存在");
            b.put("isSend", true);
            b.put("address", a.getString("receiverName") + " " + a.getString("phoneNo") + " " + a.getString("address"));
            b.put("phoneNo", a.getString("phoneNo"));
            return null;
        });
        g.on("setOrderInvoice", c -> {
            JSONObject b = byId(c.user.buys, c.p.getLongValue("orderId"), "订单不存在");
            must(b.getBooleanValue("won"), "未中标商品不能开发票");
            b.put("title", byId(c.user.invoices, c.p.getLongValue("Id"), "发票信息不存在").getString("title"));
            return null;
        });
    }

    /** createOrder of a cloud buy: an open round with enough shares, at its price. */
    static void checkOrder(Store s, long rgId, int buyNum, long amt) {
        JSONObject r = round(s, rgId);
        must(r.getIntValue("status") == 0 && remain(r) >= buyNum, "剩余份数不足");
        must(SHARE * buyNum == amt, "订单金额与商品价格不符");
    }

    /** A paid cloud-buy order: hands out its numbers; the last share draws the winner. */
    static void buy(Store s, User u, JSONObject o) {
        JSONObject r = round(s, o.getLongValue("productId"));
        int n = o.getIntValue("buyNum"), sold = r.getIntValue("totalNum") - remain(r);
        JSONArray nos = new JSONArray();
        for (int i = 0; i < n; i++) nos.add(String.valueOf(FIRST_NO + sold + i));
        long id = s.id();
        if (r.getJSONArray("buys") == null) r.put("buys", new JSONArray());
        r.getJSONArray("buys").add(0, obj("id", id, "rgId", r.get("rgId"), "userId", u.info.get("uid"), "name", u.info.get("loginName"), "loginName", u.info.get("loginName"),
                "mobile", u.phone(), "headPhoto", u.info.get("headphoto"), "buyNum", n, "recordTime", now(), "nos", nos));
        u.buys.add(0, obj("id", id, "rgId", r.get("rgId"), "goodsId", r.get("goodsId"), "name", r.get("name"), "price", r.get("price"),
                "totalNum", r.get("totalNum"), "fee", r.get("fee"), "photo2x", r.get("photo2x"), "photo3x", r.get("photo3x"),
                "buyNum", n, "amount", o.get("amount"), "cloudNo", r.getString("rgId"), "nos", nos, "recordTime", now(),
                "userId", u.info.get("uid"), "mobile", u.phone(), "isSend", false, "isRecovery", false, "won", false));
        r.put("remainNum", remain(r) - n);
        if (remain(r) == 0) draw(s, r);
    }

    /** Winning number = FIRST_NO + (sum of the buy times as HHmmssSSS) mod total shares; the goods' next round opens. */
    private static void draw(Store s, JSONObject r) {
        long sum = 0;
        for (JSONObject b : list(r, "buys")) sum += Long.parseLong(new java.text.SimpleDateFormat("HHmmssSSS").format(new java.util.Date(b.getLongValue("recordTime"))));
        String no = String.valueOf(FIRST_NO + sum % r.getIntValue("totalNum"));
        r.put("calNum", sum);
        r.put("status", 7);
        r.put("endTime", now());
        JSONObject next = pick(r, "goodsId", "name", "price", "totalNum", "fee", "photo2x", "photo3x");
        int nextId = 0;
        for (JSONObject o : list(s.seed, "cloud")) nextId = Math.max(nextId, o.getIntValue("rgId") + 1);
        next.putAll(obj("rgId", nextId, "beginTime", now()));
        s.seed.getJSONArray("cloud").add(next);
        r.put("nextRgId", nextId);
        for (User u : s.users.values())
            for (JSONObject b : u.buys)
                if (b.getLongValue("rgId") == r.getLongValue("rgId")) {
                    b.put("haveCloudNo", no);
                    if (b.getJSONArray("nos").contains(no)) {
                        b.put("won", true);
                        r.put("winner", obj("userId", u.info.get("uid"), "userName", u.info.get("loginName"), "mobile", u.phone(),
                                "headPhoto", u.info.get("headphoto"), "haveCloudNo", no, "buyNum", b.get("buyNum"),
                                "buyTime", b.get("recordTime"), "openTime", now(), "orderId", b.get("id")));
                    }
                }
    }

    private static JSONObject round(Store s, long rgId) {
        JSONObject r = find(list(s.seed, "cloud"), "rgId", (int) rgId);
        must(r != null, "商品不存在");
        return r;
    }

    private static int remain(JSONObject r) {
        return r.containsKey("remainNum") ? r.getIntValue("remainNum") : r.getIntValue("totalNum");
    }

    /** A round as the client's ProductBean: status 0 open, 7 revealed (ProductBean.getStatus); cBuyNum = the caller's shares. */
    private static JSONObject view(Gateway.Call c, JSONObject r) {
        JSONObject v = pick(r, "rgId", "goodsId", "name", "price", "totalNum", "photo2x", "photo3x", "fee", "beginTime", "endTime", "winner");
        int mine = 0;
        if (c.user != null) for (JSONObject b : c.user.buys) if (b.getLongValue("rgId") == r.getLongValue("rgId")) mine += b.getIntValue("buyNum");
        v.putAll(obj("remainNum", remain(r), "cBuyNum", mine, "status", r.getIntValue("status"), "nextRgId", r.getIntValue("nextRgId"),
                "cloudNo", r.getString("rgId")));
        return v;
    }

    private static List<JSONObject> rounds(Gateway.Call c, boolean revealed) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : list(c.s.seed, "cloud")) if ((r.getIntValue("status") == 7) == revealed) rows.add(view(c, r));
        return rows;
    }

    /** haveFlag 3: every buy; 5: won; 8: bought back. */
    private static List<JSONObject> mine(User u, int flag) {
        List<JSONObject> rows = new ArrayList<>(u.buys);
        rows.removeIf(b -> flag == 5 && !b.getBooleanValue("won") || flag == 8 && !b.getBooleanValue("isRecovery"));
        return rows;
    }

    private static JSONObject prize(Gateway.Call c) {
        JSONObject b = byId(c.user.buys, c.p.getLongValue("orderId"), "订单不存在");
        must(b.getBooleanValue("won") && !b.getBooleanValue("isSend") && !b.getBooleanValue("isRecovery"), "该商品已发货或已回购");
        return b;
    }
}

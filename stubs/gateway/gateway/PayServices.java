/*
 * Stands in for the app's server: pay types and rates, orders and their payment (member card,
 * balance, UnionPay number), withdrawals, wallet QR collection, trade and settlement lists and
 * the real-time (D0) settlement of card trades.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static gateway.Store.*;

class PayServices {

    static final Map<Integer, String> ORDER_TYPES = Map.of(1, "采购订单", 3, "账户充值", 4, "账户提现", 5, "云购",
            6, "会员卡充值", 7, "商品购买", 8, "会员卡消费", 11, "快捷支付");
    static final Map<Integer, String> PAY_TYPES = Map.of(20, "刷卡支付", 21, "会员卡支付", 22, "余额支付", 23, "线下支付",
            32, "银联支付", 33, "银联快捷", 102, "快捷支付", 10, "微信支付", 11, "支付宝支付");

    static void register(Gateway g) {
        g.on("GetPayType", c -> page(list(c.s.seed.getJSONObject("payTypes"), c.p.getString("type")), c.p));
        g.on("getRateInfo", c -> {
            JSONArray rows = new JSONArray();
            for (JSONObject r : list(c.s.seed, "rates")) rows.add(r.getString("text"));
            return rows;
        });
        g.on("createOrder", c -> {
            JSONObject o = newOrder(c, c.p.getIntValue("orderType"), c.p.getIntValue("payType"), c.p.getLongValue("amt"), c.p.getString("orderDesc"));
            return pick(o, "orderNo", "shortNo");
        });
        g.on("pay", c -> {
            JSONObject o = c.s.order(c.p.getString("orderNo"));
            long amt = o.getLongValue("amount");
            must(o.getIntValue("type") != 4, "提现订单不能支付");
            payable(c.s, o, c.p.containsKey("amt") ? c.p.getLongValue("amt") : amt);
            int payType = c.p.getIntValue("payType");
            if (payType == 32) {
                o.put("tn", String.valueOf(c.s.id()) + now());
                return obj("tn", o.getString("tn"), "orderNo", o.getString("orderNo"));
            }
            if (payType == 102) {   // quick pay: the bank's card page (Base64 HTML) the payer goes on to; the order stays unpaid
                String page = "<html><body><h3>快捷支付</h3><p>订单号：" + o.getString("orderNo") + "</p><p>金额：" + amt / 100.0
                        + "元</p><p>银行卡：" + mask(o.getString("asn")) + "</p></body></html>";
                return obj("orderNo", o.getString("orderNo"), "code_url", java.util.Base64.getEncoder().encodeToString(page.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
            must(payType == 21 || payType == 22, "不支持的支付方式");
            JSONObject reserve = c.p.getJSONObject("reserve");
            c.s.checkPayPwd(c.user, reserve == null ? null : reserve.getString("pin"));
            JSONObject card = payType == 21 ? memberCard(c, o) : null;
            JSONObject account = card != null ? card : c.user.info;
            must(card == null || o.getIntValue("type") != 6 || !card.getString("cardAsn").equals(o.getString("asn")), "不能使用本卡为本卡充值");
            must(card != null || o.getIntValue("type") != 3, "不能使用余额为余额充值");
            must(account.getLongValue("balance") >= amt, "余额不足");
            account.put("balance", account.getLongValue("balance") - amt);
            settle(c.s, o, c.user, card == null ? "余额" : "会员卡", card == null ? null : card.getString("cardAsn"), account.getLongValue("balance"));
            return obj("orderNo", o.getString("orderNo"), "amt", amt, "balance", account.getLongValue("balance"));
        });
        g.on("getOrder", c -> result(c, c.s.order(c.p.getString("orderNo"))));
        g.on("getOrderInfo", c -> result(c, c.s.order(c.p.getString("orderNo"))));
        g.on("appPay", c -> {
            String type = c.p.getString("type");
            must("wechat".equals(type) || "ali".equals(type), "不支持的支付方式");
            JSONObject o = newOrder(c, 7, "wechat".equals(type) ? 10 : 11, c.p.getLongValue("amt"), c.p.getString("orderDesc"));
            return obj("outTradeNo", o.getString("orderNo"), "codeUrl", c.base + "/app/qrpay.htm?outTradeNo=" + o.getString("orderNo"));
        });
        g.on("searchOrderStatus", c -> obj("resCode", c.s.order(c.p.getString("outTradeNo")).getIntValue("status") == 2 ? "00" : "01"));
        g.on("kjPaySDK", c -> {
            must(c.p.getString("card") != null && c.p.getString("card").matches("\\d{12,19}"), "请输入正确的银行卡号");
            JSONObject o = newOrder(c, 3, 33, c.p.getLongValue("amt"), "快捷充值");
            o.put("tn", String.valueOf(c.s.id()) + now());
            return obj("map", obj("code_url", o.getString("tn")));
        });

        g.on("cashOutLimit", c -> limitLeft(c));
        g.on("Withdraw", c -> {
            JSONObject o = c.s.order(c.p.getString("orderNo"));
            long amount = c.p.getLongValue("amount");
            must(o.getIntValue("type") == 4 && o.getIntValue("status") == 1 && c.user.phone().equals(o.getString("owner")), "提现订单无效");
            must(o.getLongValue("amount") == amount, "提现金额与订单不符");
            JSONObject card = find(c.user.cards, "cardAsn", c.p.getString("cardAsn"));
            must(card != null, "请选择提现银行卡");
            withdraw(c, amount, card, "balance", "余额");
            o.put("status", 2);
            o.put("statusName", "已提现");
            return obj("balance", c.user.balance());
        });
        g.on("agentWithdrawal", c -> {
            JSONObject card = c.user.settleCard();
            must(card != null, "请先设置结算卡");
            withdraw(c, c.p.getLongValue("amount"), card, "mecBalance", "商户账户");
            return null;
        });

        g.on("FindTradeList", c -> page(c.user.trades, c.p));
        g.on("VCardTradeList", c -> {
            List<JSONObject> rows = new ArrayList<>(c.user.trades);
            rows.removeIf(t -> !c.p.getString("cardAsn").equals(t.getString("cardAsn")));
            return page(rows, c.p);
        });
        g.on("findOrderList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : c.s.orders.values()) if (c.user.phone().equals(o.getString("owner"))) rows.add(0, o);
            return page(rows, c.p);
        });
        g.on("findDfData", c -> page(c.user.settles, c.p));
        g.on("findPosList", c -> {
            List<JSONObject> rows = new ArrayList<>(c.user.pos);
            rows.removeIf(t -> today(t.getLongValue("occurTime")) != "1".equals(c.p.getString("type")));
            return page(rows, c.p);
        });
        g.on("findSettleList", c -> {
            List<JSONObject> rows = new ArrayList<>(c.user.pos);
            rows.removeIf(t -> t.getIntValue("csmethod") != 1 && t.getIntValue("csmethod") != 3);
            return page(rows, c.p);
        });
        g.on("findD0Properties", c -> pick(c.s.seed.getJSONObject("d0"), "d0", "d0msg"));
        g.on("realTimeSettle", PayServices::settleNow);
        g.on("autoRealTimeSettle", PayServices::settleNow);
        g.on("authAndSettle", c -> {
            JSONObject t = posTrade(c);
            c.s.identify(c.user, c.p.getString("name"), c.p.getString("idno"));
            c.user.authed.add(t.getString("cardAsn"));
            JSONObject r = settleNow(c);
            must("00".equals(r.getString("respCode")), r.getString("msg"));
            return null;
        });
    }

    /** createOrder: amounts of goods and cloud rounds must match their prices; cards must be the payer's. */
    static JSONObject newOrder(Gateway.Call c, int type, int payType, long amt, String desc) {
        must(amt > 0, "金额错误");
        JSONObject reserve = c.p.getJSONObject("reserve") == null ? new JSONObject() : c.p.getJSONObject("reserve");
        String merchant = reserve.getString("merchant") != null ? reserve.getString("merchant") : c.merchant;
        int buyNum = Math.max(1, reserve.getIntValue("buyNum"));
        String product = c.p.getString("product_id"), asn = reserve.getString("vAsn");
        if (type == 7 && product != null && payType != 10 && payType != 11) {
            JSONObject goods = find(list(c.s.merchant(merchant), "goods"), "id", c.p.getIntValue("product_id"));
            must(goods != null, "商品不存在");
            must(goods.getLongValue("dealPrice") * buyNum == amt, "订单金额与商品价格不符");
        }
        if (type == 5) CloudServices.checkOrder(c.s, c.p.getLongValue("product_id"), buyNum, amt);
        if (type == 6 || type == 8) must(c.user.vcard(asn) != null, "会员卡不存在");
        must(ORDER_TYPES.containsKey(type), "订单类型错误");
        long id = c.s.id();
        JSONObject o = obj("id", id, "orderNo", c.s.orderNo(), "shortNo", String.format("%08d", id), "status", 1, "statusName", "待支付",
                "type", type, "typeName", ORDER_TYPES.get(type), "payType", payType, "payTypeName", PAY_TYPES.get(payType),
                "amount", amt, "createTime", now(), "remark", desc, "goodsDesc", desc, "asn", asn, "merchant", merchant,
                "subMec", reserve.getString("subMec"), "productId", product != null && product.matches("\\d+") ? Long.parseLong(product) : 0L,
                "buyNum", buyNum, "rateInfo", reserve.getIntValue("rateInfo"), "owner", c.user.phone());
        c.s.orders.put(o.getString("orderNo"), o);
        return o;
    }

    /** An order that can still be paid: pending, at its amount, and (cloud buy) with the shares left. */
    static void payable(Store s, JSONObject o, long amt) {
        must(o.getIntValue("status") == 1, "订单已支付");
        must(o.getLongValue("amount") == amt, "支付金额与订单不符");
        if (o.getIntValue("type") == 5) CloudServices.checkOrder(s, o.getLongValue("productId"), o.getIntValue("buyNum"), amt);
    }

    /** Marks a paid order and carries out what it was for (a top-up, a cloud-buy share); the payer's trade list shows it. */
    static void settle(Store s, JSONObject o, User payer, String account, String cardAsn, long balance) {
        long amt = o.getLongValue("amount");
        o.put("status", 2);
        o.put("statusName", "已支付");
        o.put("payer", payer.phone());
        int type = o.getIntValue("type");
        if (type == 3) payer.info.put("balance", payer.balance() + amt);
        if (type == 6) s.owner(o).vcard(o.getString("asn")).put("balance", s.owner(o).vcard(o.getString("asn")).getLongValue("balance") + amt);
        if (type == 5) CloudServices.buy(s, payer, o);
        if (type == 3) balance = payer.balance();
        JSONObject m = s.merchant(o.getString("merchant"));
        s.trade(payer, o.getString("orderNo"), type, o.getString("typeName"), account,
                type == 6 ? o.getString("asn") : cardAsn, amt, balance, m == null ? null : m.getString("orgName"), o.getString("goodsDesc"));
    }

    /** The member card an order is paid with: the one it names, or the payer's card of its merchant. */
    private static JSONObject memberCard(Gateway.Call c, JSONObject o) {
        String asn = c.p.getJSONObject("reserve") == null ? null : c.p.getJSONObject("reserve").getString("vAsn");
        JSONObject card = c.user.vcard(asn != null ? asn : o.getIntValue("type") == 6 ? null : o.getString("asn"));
        if (card == null) card = find(c.user.vcards, "merchantId", o.getString("merchant"));
        must(card != null, "您没有该商户的会员卡");
        return card;
    }

    /** getOrder / getOrderInfo: a PayResultBean; an offline order (23) is paid with the member card. */
    private static JSONObject result(Gateway.Call c, JSONObject o) {
        JSONObject card = c.user.vcard(c.p.getString("vAsn"));
        JSONObject m = c.s.merchant(o.getString("merchant"));
        JSONObject shop = m == null ? null : find(list(m, "subMecs"), "subMec", o.getString("subMec"));
        int payType = o.getIntValue("payType");
        return obj("orderNo", o.getString("orderNo"), "orderDesc", o.getString("goodsDesc"), "amt", o.getLongValue("amount"),
                "merchant", o.getString("merchant"), "merchantName", m == null ? null : m.getString("orgName"),
                "subMec", o.getString("subMec"), "subMecName", shop == null ? null : shop.getString("name"),
                "cardAsn", card != null ? card.getString("cardAsn") : o.getString("asn"),
                "balance", card != null ? card.getLongValue("balance") : c.user.balance(),
                "payType", payType == 23 ? 21 : payType, "type", o.getIntValue("type"),
                "status", o.getIntValue("status"), "statusDesc", o.getString("statusName"));
    }

    private static long limitLeft(Gateway.Call c) {
        long used = 0;
        for (JSONObject t : c.user.settles) if (today(t.getLongValue("createTime")) && t.getIntValue("csMethod") == 1) used += t.getLongValue("txAmount");
        return Math.max(0, c.s.seed.getJSONObject("limits").getLongValue("withdrawDay") - used);
    }

    /** Withdraw / agentWithdrawal: pay password, daily limit, balance; records the trade and the payout. */
    private static void withdraw(Gateway.Call c, long amount, JSONObject card, String field, String account) {
        must(amount > 0, "金额错误");
        c.s.checkPayPwd(c.user, c.p.getString("payPass"));
        must(amount <= limitLeft(c), "超出当日提现限额");
        must(c.user.info.getLongValue(field) >= amount, "余额不足");
        c.user.info.put(field, c.user.info.getLongValue(field) - amount);
        c.s.trade(c.user, c.p.getString("orderNo"), 4, "提现", account, card.getString("cardAsn"), amount, c.user.info.getLongValue(field), null, "提现到" + card.getString("bankName"));
        payout(c, amount, 1, card, account + "提现");
    }

    /** A payout record of the user's merchant account, under the merchant's name (as its card trades carry it). */
    private static void payout(Gateway.Call c, long amount, int method, JSONObject card, String remark) {
        JSONObject m = c.s.merchant(c.merchant);
        String orgName = c.user.mec != null ? c.user.mec.getString("businessName") : m != null ? m.getString("orgName") : null;
        c.user.settles.add(0, obj("id", String.valueOf(c.s.id()), "txAmount", amount, "csMethod", method, "bank", card.getString("bankCode"),
                "bankName", card.getString("bankName"), "bankAcc", card.getString("cardAsn"), "bankAccName", card.getString("accName"),
                "remark", remark, "status", "已出款", "result", "成功", "createTime", now(), "orgName", orgName));
    }

    private static JSONObject posTrade(Gateway.Call c) {
        JSONObject t = find(c.user.pos, "id", c.p.getString("tradeId"));
        must(t != null, "交易不存在");
        must(t.getIntValue("csmethod") == 1, "该交易不能实时结算");
        return t;
    }

    /** realTimeSettle / autoRealTimeSettle: pays a card trade out at once (D0), after the card holder is checked ("01"). */
    private static JSONObject settleNow(Gateway.Call c) {
        JSONObject t = posTrade(c), d0 = c.s.seed.getJSONObject("d0");
        must("1".equals(d0.getString("d0")), d0.getString("d0msg"));
        if (!c.user.authed.contains(t.getString("cardAsn"))) return obj("respCode", "01", "msg", "请先验证持卡人身份");
        JSONObject card = c.user.settleCard();
        if (card == null) return obj("respCode", "02", "msg", "请先设置结算卡");
        long net = t.getLongValue("amount") - t.getLongValue("fee"), t0 = t.getLongValue("amount") * d0.getLongValue("rate") / 1000000 + d0.getLongValue("fixed");
        if (c.user.info.getLongValue("mecBalance") < net || net <= t0) return obj("respCode", "03", "msg", "可结算金额不足");
        c.user.info.put("mecBalance", c.user.info.getLongValue("mecBalance") - net);
        t.put("csmethod", 3);
        t.put("t0fee", t0);
        t.put("settlementDate", now());
        payout(c, net - t0, 3, card, "实时结算");
        return obj("respCode", "00", "msg", "结算成功，实时到账");
    }
}

/*
 * Stands in for the app's server: bank cards (bank dictionary, branches, binding, settlement
 * card) and merchants' member cards (issue, bind, list, pay code).
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

import static gateway.Store.*;

class CardServices {

    static void register(Gateway g) {
        g.open("GetDict", c -> {
            JSONArray rows = new JSONArray();
            if ("bank".equals(c.p.getString("dict")))
                for (JSONObject b : list(c.s.seed, "banks")) rows.add(b.getString("code") + ":" + b.getString("name"));
            return page(rows, c.p);
        });
        g.open("findNetBankCode", c -> {
            String name = c.p.getString("name") == null ? "" : c.p.getString("name");
            JSONArray rows = new JSONArray();
            for (JSONObject b : list(c.s.seed, "branches"))
                if (b.getString("bank").equals(c.p.getString("bank")) && b.getString("name").contains(name))
                    rows.add(b.getString("id") + ":" + b.getString("name"));
            return rows;
        });
        g.on("GetBankInfo", c -> page(c.user.cards, c.p));
        g.on("BindBankCard", c -> bind(c, c.user));
        g.on("mecBindCard", c -> {
            User u = MerchantServices.applicant(c);
            JSONObject card = bind(c, u);
            if (c.p.getString("yhk") != null) MerchantServices.application(c.s, u).getJSONObject("photos").put("yhk", c.p.getString("yhk"));
            return card;
        });
        g.on("UnBindBankCard", c -> {
            c.user.cards.remove(byId(c.user.cards, c.p.getLongValue("id"), "银行卡不存在"));
            return null;
        });
        g.on("SetSettledCard", c -> {
            JSONObject card = byId(c.user.cards, c.p.getLongValue("id"), "银行卡不存在");
            for (JSONObject o : c.user.cards) o.put("isSettle", o == card);
            return null;
        });

        g.on("GetMCardList", c -> page(c.user.vcards, c.p));
        g.on("getCardByMerAndUser", c -> find(c.user.vcards, "merchantId", c.p.getString("merchantId")));
        g.on("SaleVCard", c -> {
            JSONObject m = c.s.needMerchant(c.p.getString("merchantId"));
            must(find(c.user.vcards, "merchantId", m.getString("merchantId")) == null, "您已持有该商户的会员卡");
            must(c.p.getString("orderId") != null, "申请单号为空");
            c.user.vcards.add(vcard(m, String.format("62%014d", c.s.id()), 0));
            return null;
        });
        g.on("bindVCard", c -> {
            JSONObject m = c.s.needMerchant(c.p.getString("merchantId"));
            JSONObject card = find(list(m, "cards"), "cardAsn", c.p.getString("cardAsn"));
            must(card != null, "卡号不存在");
            must(card.getString("pwd").equals(c.p.getString("pwd")), "卡密码错误");
            must(card.getString("owner") == null, "该卡已被绑定");
            must(find(c.user.vcards, "merchantId", m.getString("merchantId")) == null, "您已持有该商户的会员卡");
            card.put("owner", c.user.phone());
            c.user.vcards.add(vcard(m, card.getString("cardAsn"), card.getLongValue("balance")));
            return null;
        });
        g.on("genAutoCode", c -> {
            JSONObject card = c.user.vcard(c.p.getString("vAsn"));
            must(card != null, "会员卡不存在");
            card.put("authCode", String.format("28%08d%08d", ThreadLocalRandom.current().nextInt(100000000), c.s.id() % 100000000));
            return obj("authCode", card.getString("authCode"));
        });
    }

    /** A member card as the app lists it; its mobile is the issuing merchant's service phone (客服电话). */
    private static JSONObject vcard(JSONObject m, String asn, long balance) {
        return obj("cardAsn", asn, "orgName", m.getString("orgName"), "cardType", "会员卡", "balance", balance,
                "mobile", m.getString("mobile"), "merchantId", m.getString("merchantId"), "description", m.getString("description"));
    }

    /** BindBankCard / mecBindCard: a debit card in the holder's real name; settleFlag makes it the settlement card. */
    private static JSONObject bind(Gateway.Call c, User u) {
        JSONObject bank = find(list(c.s.seed, "banks"), "code", c.p.getString("bank"));
        must(bank != null, "请选择开户银行");
        String asn = c.p.getString("cardAsn");
        must(asn != null && asn.matches("\\d{12,19}"), "请输入正确的银行卡号");
        must(find(u.cards, "cardAsn", asn) == null, "该银行卡已绑定");
        must(c.p.getString("code") != null, "请选择开户支行");
        c.s.identify(u, c.p.getString("accName"), c.p.getString("idno"));
        boolean settle = c.p.getBooleanValue("settleFlag");
        if (settle) for (JSONObject o : u.cards) o.put("isSettle", false);
        JSONObject card = obj("id", c.s.id(), "bankName", bank.getString("name"), "bank", bank.getIntValue("icon"),
                "bankCode", bank.getString("code"), "accName", c.p.getString("accName"), "cardAsn", asn,
                "province", c.p.getString("province"), "city", c.p.getString("city"), "branch", c.p.getString("code"),
                "cardType", 1, "cardTypeName", "储蓄卡", "isSettle", settle, "isDebit", true,
                "phoneNumber", c.str("phoneNumber", "mobile"));
        u.cards.add(card);
        return card;
    }
}

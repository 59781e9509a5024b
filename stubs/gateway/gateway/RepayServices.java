/*
 * Stands in for the app's server: credit-card repayment plans (智能还款): the user's credit cards,
 * the fee table of seed.json, plans split into one repayment task per date, cancelling.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static gateway.Store.*;

class RepayServices {

    private static final String[] CARD = {"card_number", "expired_date", "bill_date", "repay_date", "bank_name", "bank_code"};

    static void register(Gateway g) {
        g.on("getCardList", c -> page(c.user.credits, c.p));
        g.on("authCreditCard", c -> {
            String number = c.p.getString("card_number");
            must(number != null && number.matches("\\d{14,19}"), "请输入正确的信用卡号");
            must(find(c.user.credits, "card_number", number) == null, "该信用卡已添加");
            c.s.identify(c.user, c.p.getString("name"), c.p.getString("idno"));
            c.s.checkCode(c.p.getString("mobile"), c.p.getString("sms_code"));
            JSONObject card = obj("card_id", c.s.id(), "name", c.p.getString("name"), "credit_amount", c.p.getLongValue("credit_amount"));
            for (String k : CARD) card.put(k, c.p.getString(k));
            c.user.credits.add(card);
            return null;
        });
        g.on("updateCreditCard", c -> {
            JSONObject card = card(c);
            for (String k : CARD) if (c.p.getString(k) != null && !k.equals("card_number")) card.put(k, c.p.getString(k));
            card.put("credit_amount", c.p.getLongValue("credit_amount"));
            return null;
        });
        g.on("unbindCard", c -> {
            JSONObject card = card(c);
            for (JSONObject plan : c.user.plans)
                must(!card.getString("card_number").equals(plan.getString("card_number")) || plan.getIntValue("status") != 1, "该卡有进行中的还款计划");
            c.user.credits.remove(card);
            return null;
        });
        g.on("getSmartCardFee", c -> c.s.seed.getJSONObject("smartCardFee"));
        g.on("drawRepayPlan", c -> {
            JSONObject card = card(c);
            String[] dates = c.p.getString("repay_dates") == null ? new String[0] : c.p.getString("repay_dates").split(",");
            long amount = c.p.getLongValue("repay_amount");
            int times = c.p.getIntValue("repay_time");
            must(times > 0 && dates.length == times && amount > 0, "还款日期或次数有误");
            must(amount <= card.getLongValue("credit_amount"), "还款金额超出信用额度");
            List<JSONObject> tasks = new ArrayList<>();
            for (int i = 0; i < times; i++)
                tasks.add(obj("amount", amount / times + (i < amount % times ? 1 : 0), "execute_time", dates[i], "status", 0,
                        "status_text", "待执行", "type", 1, "type_text", "还款"));
            c.user.plans.add(0, obj("plan_id", String.valueOf(c.s.id()), "card_number", card.getString("card_number"),
                    "plan_name", card.getString("bank_name") + "还款计划", "credit_amount", card.getLongValue("credit_amount"),
                    "fee", c.p.getLongValue("fee_amount"), "df_fee", c.p.getLongValue("df_fee_amount"), "repay_amount", amount,
                    "repay_time", times, "repay_dates", c.p.getString("repay_dates"), "finished_amount", 0L, "status", 1,
                    "status_text", "执行中", "create_time", now(), "tasks", tasks, "repay_date", card.get("repay_date"), "bill_date", card.get("bill_date")));
            return null;
        });
        g.on("getPlanList", c -> page(c.user.plans, c.p));
        g.on("getPlanDetail", c -> {
            JSONObject plan = plan(c), page = page(list(plan, "tasks"), c.p);
            page.putAll(obj("repay_date", plan.get("repay_date"), "bill_date", plan.get("bill_date"), "need_return_fee", false));
            return page;
        });
        g.on("cancelPlan", c -> {
            JSONObject plan = plan(c);
            must(plan.getIntValue("status") == 1, "该计划已结束");
            plan.put("status", 3);
            plan.put("status_text", "已取消");
            for (JSONObject t : list(plan, "tasks"))
                if (t.getIntValue("status") == 0) t.putAll(obj("status", -1, "status_text", "已取消"));
            return null;
        });
    }

    private static JSONObject card(Gateway.Call c) {
        JSONObject card = find(c.user.credits, "card_id", c.p.getLongValue("card_id"));
        must(card != null, "信用卡不存在");
        return card;
    }

    private static JSONObject plan(Gateway.Call c) {
        JSONObject plan = find(c.user.plans, "plan_id", c.p.getString("plan_id"));
        must(plan != null, "还款计划不存在");
        return plan;
    }
}

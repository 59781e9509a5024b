/*
 * Stands in for the app's server: account services (registration, text codes, login, profile,
 * passwords, phone change), delivery addresses and invoice titles.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Objects;

import static gateway.Store.*;

class UserServices {

    static void register(Gateway g) {
        g.open("GetCode", c -> {
            String phone = c.str("mobile", "phoneNumber", "phone");
            if (phone == null && c.user != null) phone = c.user.phone();
            must(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
            c.s.newCode(phone);
            return null;
        });
        g.open("UserReg", c -> {
            String phone = c.str("mobile", "phoneNumber");
            must(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
            must(c.s.user(phone) == null, "该手机号已注册");
            String pwd = c.str("pwd", "password");
            must(pwd != null && !pwd.isEmpty(), "请输入密码");
            c.s.checkCode(phone, c.str("checkCode", "code"));
            return c.login(c.s.newUser(phone, pwd, c.p.getString("payPwd"), c.p.getString("recommendNo"), c.merchant));
        });
        g.open("UserLogin", c -> {
            User u = c.s.user(c.p.getString("phoneNumber"));
            must(u != null && u.pwd.equals(c.p.getString("password")), "手机号或密码错误");
            String org = c.p.getString("issuerOrgNo");
            if (c.s.merchant(org) != null) u.orgs.add(org);
            return c.login(u);
        });
        g.open("logout", c -> {
            c.s.tokens.remove(c.token);
            return null;
        });
        g.on("GetUser", c -> c.user.view());
        g.on("updateDeviceToken", c -> {
            c.user.deviceToken = c.p.getString("deviceToken");
            return null;
        });
        g.on("updateUserLoginName", c -> {
            String name = c.p.getString("loginName");
            must(name != null && !name.trim().isEmpty(), "昵称不能为空");
            c.user.info.put("loginName", name.trim());
            return null;
        });
        g.on("ChangePwd", c -> {
            must(c.user.pwd.equals(c.p.getString("pwd")), "原密码错误");
            c.s.checkCode(c.user.phone(), c.p.getString("checkCode"));
            c.user.pwd = c.p.getString("newPwd");
            return null;
        });
        g.open("ResetPwd", c -> {
            User u = c.s.user(c.p.getString("phoneNumber"));
            must(u != null, "该手机号未注册");
            c.s.checkCode(u.phone(), c.p.getString("checkCode"));
            u.pwd = c.p.getString("pwd");
            return null;
        });
        g.on("ChangePayPass", c -> {
            must(c.user.payPwd != null, "请先设置支付密码");
            must(c.user.payPwd.equals(c.p.getString("pwd")), "原支付密码错误");
            c.s.checkCode(c.user.phone(), c.p.getString("checkCode"));
            c.user.payPwd = c.p.getString("newPwd");
            return null;
        });
        g.on("ResetPayPwd", c -> {
            c.s.identify(c.user, c.p.getString("realName"), c.p.getString("idno"));
            c.s.checkCode(c.user.phone(), c.p.getString("checkCode"));
            c.user.payPwd = c.p.getString("pwd");
            return null;
        });
        g.on("ChangeMobile", c -> {
            String old = c.p.getString("oldMobile"), neu = c.p.getString("newMobile");
            must(c.user.phone().equals(old), "原手机号不正确");
            must(neu != null && neu.matches("1\\d{10}") && c.s.user(neu) == null, "新手机号无效或已注册");
            must(Objects.equals(c.p.getString("newCode"), c.s.codes.get(neu)), "验证码错误");  // before the old code is used up
            c.s.checkCode(old, c.p.getString("oldCode"));
            c.s.checkCode(neu, c.p.getString("newCode"));
            c.s.users.remove(old);
            c.user.info.put("phoneNumber", neu);
            c.s.users.put(neu, c.user);
            return null;
        });
        g.on("upgradeExpand", c -> {
            c.user.info.put("expandFlag", 3);
            return null;
        });
        g.on("authSelfCard", c -> {
            String asn = c.p.getString("cardAsn");
            must(asn != null && asn.matches("\\d{12,19}"), "请输入正确的卡号");
            c.s.identify(c.user, c.p.getString("name"), c.p.getString("idno"));
            c.user.authed.add(mask(asn));
            c.user.info.put("t0Status", true);
            return null;
        });
        g.on("saveAppVPos", c -> {
            must(c.user.info.getString("uid").equals(c.p.getString("userId")), "用户不符");
            if (c.user.vpos == null) {
                c.user.vpos = String.format("%08d", c.s.id());
                c.s.readers.add(obj("posNum", c.user.vpos, "owner", c.user.phone(), "merchantNo", c.merchant));
            }
            String name = c.user.info.getString("realName") == null ? c.user.phone() : c.user.info.getString("realName");
            JSONArray urls = new JSONArray();
            urls.add(c.base + "/app/pay_url.htm?posNum=" + c.user.vpos + "￥" + name);
            return obj("payUrl", urls);
        });

        g.on("GetUserAddress", c -> page(c.user.addresses, c.p));
        g.on("SaveUserAddress", c -> {
            save(c.s, c.user.addresses, c.p, "receiverName", "phoneNo", "address");
            return null;
        });
        g.on("ModUserAddress", c -> {
            edit(c.user.addresses, c.p);
            return null;
        });
        g.on("DeleteUserAddress", c -> {
            c.user.addresses.remove(byId(c.user.addresses, c.p.getLongValue("id"), "地址不存在"));
            return null;
        });
        g.on("GetUserInvoice", c -> page(c.user.invoices, c.p));
        g.on("AddInvoice", c -> save(c.s, c.user.invoices, c.p, "title"));
        g.on("EditInvoice", c -> edit(c.user.invoices, c.p));
        g.on("DelInvoice", c -> {
            c.user.invoices.remove(byId(c.user.invoices, c.p.getLongValue("id"), "发票信息不存在"));
            return null;
        });
    }

    /** Saves a sent bean (AddressBean, TicketBean) as a new row with a server id. */
    private static JSONObject save(Store s, List<JSONObject> rows, JSONObject p, String... required) {
        for (String k : required) must(p.getString(k) != null && !p.getString(k).trim().isEmpty(), "请填写完整信息");
        JSONObject row = obj("id", s.id());
        rows.add(row);
        return fields(rows, row, p);
    }

    private static JSONObject edit(List<JSONObject> rows, JSONObject p) {
        return fields(rows, byId(rows, p.getLongValue("id"), "记录不存在"), p);
    }

    /** Copies the sent fields (a bean getter isDefault() reaches the wire as "default"); one row is the default. */
    private static JSONObject fields(List<JSONObject> rows, JSONObject row, JSONObject p) {
        for (String k : p.keySet()) if (!k.equals("id")) row.put(k.equals("default") ? "isDefault" : k, p.get(k));
        if (row.getBooleanValue("isDefault")) for (JSONObject o : rows) o.put("isDefault", o == row);
        return row;
    }
}

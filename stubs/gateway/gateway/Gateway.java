/*
 * Stands in for the app's gateway server (FxUtil.P_URL): serves /gateway.do, the uploads under
 * /d/upload/, the signed vouchers (/d/voucher), the pictures seed.json names (/d/goods/, /d/ad/,
 * /d/cloud/, one colour each) and the collection QR's pay page (/app/qrpay.htm)
 * on 127.0.0.1, with the envelope the client parses (bean/Response, util/PanOKHttpClient). The app
 * is pointed here with -Dfx.gateway=<url()>.
 * Written from the app's callers; not the real server.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Gateway {

    public interface Service {
        Object run(Call c);
    }

    /** A refused request: answered with a non-zero retCode and the message the client shows. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(String message) {
            this(1, message);
        }

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One gateway.do request: its request_json, the form's merchant, the user of its token. */
    public static class Call {
        public final Store s;
        public final JSONObject p;
        public final String merchant, token, base;
        public final Store.User user;
        String newToken;

        Call(Store s, JSONObject p, String merchant, String token, Store.User user, String base) {
            this.s = s;
            this.p = p;
            this.merchant = merchant;
            this.token = token;
            this.user = user;
            this.base = base;
        }

        /** Starts a session: the token goes in the data (UserInfo.token) and in the token header. */
        JSONObject login(Store.User u) {
            newToken = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(newToken, u);
            JSONObject v = u.view();
            v.put("token", newToken);
            return v;
        }

        /** The first of the given params that is present. */
        String str(String... keys) {
            for (String k : keys) if (p.getString(k) != null) return p.getString(k);
            return null;
        }
    }

    public final Store store;
    private final HttpServer server;
    private final Map<String, Service> services = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    private Gateway(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        UserServices.register(this);
        CardServices.register(this);
        PayServices.register(this);
        PosServices.register(this);
        MerchantServices.register(this);
        CloudServices.register(this);
        RepayServices.register(this);
        server.createContext("/gateway.do", ex -> handle(ex, false));
        server.createContext("/d/", ex -> handle(ex, true));
        server.createContext("/app/qrpay.htm", this::qrPay);
    }

    public static Gateway start() throws IOException {
        return start(0);
    }

    public static Gateway start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Gateway g = new Gateway(server, new Store(Store.loadSeed()));
        server.start();
        return g;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The text code last sent to the phone and not yet used, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** Whether the token is a live session (a login, not yet logged out). */
    public boolean signedIn(String token) {
        synchronized (store) {
            return store.tokens.containsKey(token);
        }
    }

    /** A service that needs a logged-in token (HTTP 700 without one). */
    void on(String name, Service s) {
        services.put(name, s);
    }

    /** A service that also answers without a login. */
    void open(String name, Service s) {
        services.put(name, s);
        open.add(name);
    }

    private void handle(HttpExchange ex, boolean upload) throws IOException {
        try {
            synchronized (store) {
                if (upload) upload(ex);
                else gateway(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "");
        }
    }

    private void gateway(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String type = f.get("service_type"), token = f.getOrDefault("token", "");
        Service service = services.get(type);
        Store.User user = store.tokens.get(token);
        if (service != null && user == null && !open.contains(type)) {
            reply(ex, 700, "");
            return;
        }
        String rj = f.get("request_json");
        JSONObject p = rj == null || rj.equals("null") ? null : JSON.parseObject(new String(Base64.getMimeDecoder().decode(rj), UTF_8));
        Call c = new Call(store, p == null ? new JSONObject() : p, f.get("merchant"), token, user, url());
        int code = 0;
        String message = "成功";
        Object data = null;
        try {
            if (service == null) throw new Fail("不支持的业务类型:" + type);
            data = service.run(c);
        } catch (Fail e) {
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 2;
            message = "请求参数有误";
        }
        System.out.println("[gateway] " + type + " " + c.p + " -> " + code + " " + message);
        if (c.newToken != null) ex.getResponseHeaders().set("token", c.newToken);
        reply(ex, 200, envelope(code, message, data));
    }

    private static String envelope(int code, String message, Object data) {
        String body = "retCode=" + code + "&message=" + enc(message);
        if (data != null) body += "&result_json=" + enc(Base64.getEncoder().encodeToString(JSON.toJSONString(data).getBytes(UTF_8)));
        return body;
    }

    /**
     * The multipart uploads: headPhoto sets the user's photo, headPhoto and postAppPic answer the
     * stored file's server path; sign stores a card trade's signature as its voucher and answers
     * the trade in the envelope. GET returns a stored file (/d/voucher?billName=path too), or a
     * picture that seed.json names as a one-colour image.
     */
    private void upload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
        if (ex.getRequestMethod().equals("GET")) {
            byte[] file = store.files.get(path.equals("/d/voucher") && query != null ? query.substring(query.indexOf('=') + 1) : path);
            if (file == null && store.seed.toJSONString().contains('"' + path + '"')) file = picture(path);
            if (file == null) reply(ex, 404, "");
            else reply(ex, 200, file);
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!path.matches("/d/upload/(headPhoto|postAppPic|sign)") || type == null || !type.contains("boundary=")) {
            reply(ex, 404, "");
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        String name = null;
        byte[] file = null;
        for (String part : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || part.length() < h + 6) continue;
            String head = part.substring(0, h), value = part.substring(h + 4, part.length() - 2);
            if (head.contains("filename=\"")) {
                name = head.substring(head.indexOf("filename=\"") + 10);
                name = name.substring(0, name.indexOf('"'));
                file = value.getBytes(ISO_8859_1);
            } else if (head.contains("name=\"")) {
                String key = head.substring(head.indexOf("name=\"") + 6);
                fields.put(key.substring(0, key.indexOf('"')), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        Store.User user = store.tokens.get(fields.getOrDefault("token", ""));
        if (user == null || file == null) {
            reply(ex, user == null ? 700 : 400, "");
            return;
        }
        String stored = "/d/upload/files/" + store.id() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        store.files.put(stored, file);
        System.out.println("[gateway] " + path + " " + fields + " " + name + " (" + file.length + " bytes) -> " + stored);
        if (path.endsWith("/headPhoto")) user.info.put("headphoto", stored);
        if (path.endsWith("/sign")) {
            JSONObject trade = Store.find(user.pos, "id", fields.get("tradeId"));
            if (trade != null) trade.put("voucherFile", stored);
            reply(ex, 200, trade == null ? envelope(1, "交易不存在", null) : envelope(0, "签名成功", trade));
        } else {
            reply(ex, 200, stored);
        }
    }

    /** A 64x64 PNG in one colour of its own for each path. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The page a collection QR (appPay's codeUrl) opens in the payer's wallet: paying it marks the order paid. */
    private void qrPay(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery(), no = q == null ? null : q.substring(q.indexOf('=') + 1);
        synchronized (store) {
            JSONObject o = no == null ? null : store.orders.get(no);
            if (o == null || o.getIntValue("status") != 1) {
                reply(ex, 404, "");
                return;
            }
            PayServices.settle(store, o, store.owner(o), o.getString("payTypeName"), null, store.owner(o).balance());
            System.out.println("[gateway] qrpay " + no + " -> paid");
        }
        reply(ex, 200, "支付成功");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
        reply(ex, status, body.getBytes(UTF_8));
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Gateway g = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("gateway replacement at " + g.url() + "  (start the app with -Dfx.gateway=" + g.url() + ")");
    }
}

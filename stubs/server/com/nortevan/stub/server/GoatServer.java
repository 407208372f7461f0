// Stand-in for the game's sign-in and billing server (a hosted backend, not rebuilt here): a
// loopback MockWebServer answering every path the SDK calls (config, update check, logins,
// binding, real-name, orders, anti-addiction, logs and the /loginOut websocket) from plain
// in-memory state, so the project's code can run end to end. Point the SDK at it with
// -Dgoat.domain=<url()>.
package com.nortevan.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GoatServer {

    /**
     * Paths that act on the signed-in user, found from the "authorization: gt <token>" header.
     */
    private static final List<String> USER_PATHS = Arrays.asList("/api/v1/tokenRefresh", "/api/v1/logOut",
            "/api/v1/binding", "/api/v1/authenticate", "/api/v1/getUserInfo", "/api/v1/userRole",
            "/api/v1/order", "/api/v1/report");

    /**
     * One person; each bound identity is also indexed in the lookup maps below.
     */
    private static class User {
        String userId, userType, account, password, phone, openId;
        boolean adult, authentication;
    }

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final List<String[]> recorded = new ArrayList<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byOpenId = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, JsonObject> playReplies = new HashMap<>();
    private int nextUserId = 10001;
    private int forceUpdateVersion, updateVersion;
    private JsonObject orderReply;

    public GoatServer start() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Version codes the update check reports; 0 means no newer version.
     */
    public synchronized void setUpdate(int force, int update) {
        forceUpdateVersion = force;
        updateVersion = update;
    }

    /**
     * "payment" is one of the two statuses QueryOrderManager treats as paid.
     */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).addProperty("status", "payment");
    }

    /**
     * Makes report answer this errCode for the user (e.g. 2006 asks for real-name).
     */
    public synchronized void setPlayCode(String userId, int code, String message) {
        playReplies.put(userId, envelope(code, message, null));
    }

    /**
     * The code sendSms last issued to the phone and not yet used, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Makes the next order answer this errCode (2000 asks for real-name, 2001-2005 are pay limits).
     */
    public synchronized void setOrderCode(int code, String message) {
        orderReply = envelope(code, message, null);
    }

    /**
     * Every request as {path, body}; websocket messages are listed with the path "/loginOut".
     */
    public synchronized List<String[]> recorded() {
        return new ArrayList<>(recorded);
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        final String path = request.getRequestUrl().encodedPath();
        if (path.equals("/loginOut")) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    synchronized (GoatServer.this) {
                        recorded.add(new String[]{path, text});
                    }
                }
            });
        }
        String text = request.getBody().readUtf8();
        recorded.add(new String[]{path, text});
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (path.startsWith("/page/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>" + path.substring(6) + "</h1><p>GoatServer</p></body></html>");
        }
        switch (path) {
            case "/download/app.apk":
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody("GoatServer stand-in apk");
            case "/api/v1/game2": {
                JsonObject cfg = new JsonObject();
                cfg.addProperty("cs_url", url() + "/page/cs");
                cfg.addProperty("gt_url", url() + "/page/gt");
                cfg.addProperty("xk_url", url() + "/page/xk");
                cfg.addProperty("game_url", url() + "/page/game");
                cfg.addProperty("privacy_agreement_url", url() + "/page/privacy");
                cfg.addProperty("service_agreement_url", url() + "/page/agreement");
                cfg.addProperty("is_show_privacy", 1);
                return ok(cfg);
            }
            case "/api/v1/updateApp": {
                JsonObject update = new JsonObject();
                update.addProperty("forceUpdateVersion", forceUpdateVersion);
                update.addProperty("updateVersion", updateVersion);
                update.addProperty("updateMsg", "发现新版本，请更新");
                update.addProperty("downloadUrl", url() + "/download/app.apk");
                return ok(update);
            }
            case "/api/v1/login":
                return accountLogin(str(body, "username"), str(body, "password"));
            case "/api/v1/third/login": {
                JsonObject info = JsonParser.parseString(str(body, "open_user_info")).getAsJsonObject();
                if ("goat".equals(str(body, "type"))) {
                    return accountLogin(str(info, "account"), str(info, "password"));
                }
                return "phone".equals(str(body, "type")) ? phoneLogin(oneKeyPhone(str(info, "token")))
                        : fail(1006, "不支持的登录方式");
            }
            case "/api/v1/smsLogin":
                return codeMatches(body) ? phoneLogin(str(body, "phone")) : fail(1003, "验证码错误");
            case "/api/v1/visitorLogin":
                return login(newUser("visitor"), true);
            case "/api/v1/partnerLogin": {
                // The real server trades the WeChat code for an openId; here the code is the key.
                String openId = "wx_" + str(JsonParser.parseString(str(body, "parameters")).getAsJsonObject(), "code");
                User user = byOpenId.get(openId);
                if (user != null) {
                    return login(user, false);
                }
                user = newUser("wechat");
                user.openId = openId;
                byOpenId.put(openId, user);
                return login(user, true);
            }
            case "/api/v1/sendSms": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(str(body, "phone"), code);
                System.out.println("[GoatServer] SMS code for " + str(body, "phone") + ": " + code);
                return ok(new JsonObject());
            }
            case "/api/v1/cnChangePassword": {
                if (!codeMatches(body)) {
                    return fail(1003, "验证码错误");
                }
                User user = byPhone.get(str(body, "phone"));
                if (user == null) {
                    return fail(1007, "该手机号未绑定账号");
                }
                user.password = str(body, "password");
                return ok(new JsonObject());
            }
            case "/api/v1/order/query": {
                JsonObject order = orders.get(str(body, "orderId"));
                return order == null ? fail(1005, "订单不存在") : ok(order);
            }
            case "/sdklog/v1":
                return ok(new JsonObject());
        }
        if (!USER_PATHS.contains(path)) {
            return new MockResponse().setResponseCode(404);
        }
        String auth = request.getHeader("authorization");
        String token = auth == null ? null : auth.replaceFirst("^gt ", "");
        User me = token == null ? null : byToken.get(token);
        if (me == null) {
            return fail(1001, "登录已失效，请重新登录");
        }
        switch (path) {
            case "/api/v1/tokenRefresh":
                return login(me, false);
            case "/api/v1/logOut":
                byToken.remove(token);
                return ok(new JsonObject());
            case "/api/v1/binding":
                return bind(me, token, body);
            case "/api/v1/authenticate": {
                String idCard = str(JsonParser.parseString(str(body, "authenticationData")).getAsJsonObject(), "idCard");
                if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                    return fail(1008, "身份证号码格式错误");
                }
                me.authentication = true;
                me.adult = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idCard.substring(6, 10)) >= 18;
                return ok(user(me, token, false));
            }
            case "/api/v1/getUserInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("goat", me.account);
                info.addProperty("phone", me.phone);
                info.addProperty("weChat", me.openId != null);
                info.addProperty("auth_status", me.authentication ? 1 : 0);
                return ok(info);
            }
            case "/api/v1/order": {
                JsonObject reply = orderReply;
                orderReply = null;
                return reply != null ? json(reply) : createOrder(me, body);
            }
            case "/api/v1/report": {
                JsonObject reply = playReplies.get(me.userId);
                return reply != null ? json(reply) : ok(new JsonObject());
            }
            default: // "/api/v1/userRole": the request is recorded above
                return ok(new JsonObject());
        }
    }

    /**
     * The first login with an account registers it; later ones must give the same password.
     */
    private MockResponse accountLogin(String account, String password) {
        User user = byAccount.get(account);
        if (user == null) {
            user = newUser("common");
            user.account = account;
            user.password = password;
            byAccount.put(account, user);
            return login(user, true);
        }
        return password != null && password.equals(user.password) ? login(user, false) : fail(1002, "密码错误");
    }

    private MockResponse phoneLogin(String phone) {
        User user = byPhone.get(phone);
        if (user != null) {
            return login(user, false);
        }
        user = newUser("phone");
        user.phone = phone;
        byPhone.put(phone, user);
        return login(user, true);
    }

    /**
     * The real server asks the carrier which number a one-key token belongs to; here the number
     * is derived from the token, so one token always stands for one phone.
     */
    private static String oneKeyPhone(String token) {
        return "1" + String.format("%010d", String.valueOf(token).hashCode() & 0x7fffffff);
    }

    /**
     * A code is good once, for the phone sendSms issued it to.
     */
    private boolean codeMatches(JsonObject body) {
        String phone = str(body, "phone");
        String captcha = str(body, "captcha");
        if (captcha == null || !captcha.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /**
     * All binds share one path; the body's fields tell WeChat, one-key phone and SMS phone apart.
     */
    private MockResponse bind(User me, String token, JsonObject body) {
        if ("wechat".equals(str(body, "userType"))) {
            String openId = "wx_" + str(body, "code");
            if (!claim(byOpenId, openId, me)) {
                return fail(1004, "该微信已绑定其他账号");
            }
            me.openId = openId;
        } else {
            String phone = body.has("token") ? oneKeyPhone(str(body, "token")) : str(body, "phone");
            if (!body.has("token") && !codeMatches(body)) {
                return fail(1003, "验证码错误");
            }
            if (!claim(byPhone, phone, me)) {
                return fail(1004, "该手机号已绑定其他账号");
            }
            me.phone = phone;
        }
        return ok(user(me, token, false));
    }

    private static boolean claim(Map<String, User> index, String key, User me) {
        User owner = index.get(key);
        if (owner != null && owner != me) {
            return false;
        }
        index.put(key, me);
        return true;
    }

    /**
     * pay_way_data is a WeChat pay request object for "Wechat" and a string for Alipay and
     * iPayNow ("Now"), as PayFgt reads them.
     */
    private MockResponse createOrder(User me, JsonObject body) {
        String orderId = "GT" + System.currentTimeMillis() + orders.size();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("status", "unpaid");
        order.addProperty("skuId", str(body, "skuId"));
        order.addProperty("skuDesc", str(body, "skuId"));
        order.addProperty("payWay", str(body, "payWay"));
        order.addProperty("amount", str(body, "amount"));
        order.addProperty("currency", str(body, "currency"));
        order.addProperty("userId", me.userId);
        orders.put(orderId, order);

        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", orderId);
        if ("Wechat".equals(str(body, "payWay"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx_goat_stub");
            wx.addProperty("partnerid", "1900000000");
            wx.addProperty("prepayid", "wx" + orderId);
            wx.addProperty("noncestr", md5(orderId).substring(0, 16));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // The sign is an MD5 of this object's JSON, not WeChat Pay's signature over the sorted
            // fields plus a merchant key.
            wx.addProperty("sign", md5(wx.toString()));
            reply.add("pay_way_data", wx);
        } else {
            reply.addProperty("pay_way_data", "orderId=" + orderId + "&amount=" + str(body, "amount")
                    + "&payWay=" + str(body, "payWay") + "&customData=" + str(body, "customData"));
        }
        return ok(reply);
    }

    private User newUser(String userType) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.userType = userType;
        return user;
    }

    /**
     * Every login gets a fresh token; earlier tokens of the user stay valid until logout.
     */
    private MockResponse login(User user, boolean create) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        return ok(user(user, token, create));
    }

    private JsonObject user(User user, String token, boolean create) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String username = user.account != null ? user.account : user.phone;
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("userId", user.userId);
        json.addProperty("userType", user.userType);
        json.addProperty("username", username);
        json.addProperty("nick", username != null ? username
                : ("visitor".equals(user.userType) ? "游客" : "用户") + user.userId);
        json.addProperty("avatar", "");
        json.addProperty("email", "");
        json.addProperty("openId", user.openId);
        json.addProperty("adult", user.adult);
        json.addProperty("authentication", user.authentication);
        json.addProperty("create", create);
        json.addProperty("timestamp", timestamp);
        json.addProperty("sign", md5(user.userId + timestamp));
        return json;
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject envelope(int errCode, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("errCode", errCode);
        json.addProperty("message", message);
        // A failure carries no data at all: "data":null fails Gson's read of a JsonObject data.
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    private static MockResponse ok(JsonElement data) {
        return json(envelope(0, "success", data));
    }

    private static MockResponse fail(int errCode, String message) {
        return json(envelope(errCode, message, null));
    }

    private static MockResponse json(JsonObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.toString());
    }
}

/*
 * Stand-in for the super SDK's server, which can't be had here: a small HTTP server on this machine
 * (the JDK's com.sun.net.httpserver). It reads the form that BaseHttpRequest posts, refuses a request
 * whose signature does not match the game's key, and answers each entry of jsonParams with
 * {api, code, message, data}; code 1 is success. Accounts, sessions, coin balances and orders live in memory.
 * Api numbers: 50011 login, 50013 register, 50021 order, 50023 coin payment (1 yuan = 1 coin),
 * 23 activation, 50031 notice, 50033 remote switches.
 */
package com.brivivia.supersdk.server;

import com.brivivia.supersdk.facade.FileUtils;
import com.brivivia.supersdk.facade.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {

    private static class Account {
        String userId;
        String userName;
        String password;
        double coin;
        String birth;
    }

    private static class Order {
        Account account;
        BigDecimal priceInFen;
        boolean paid;
    }

    private final long gameId;
    private final String gameKey;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private String notice = "";
    private boolean oaidEnabled = true;
    private HttpServer server;

    public SdkServer(long gameId, String gameKey) {
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    /** Adds an account, such as an operator's test account with platform coins. */
    public synchronized void addAccount(String userName, String password, double coin) {
        Account account = new Account();
        account.userId = String.valueOf(10000 + accounts.size());
        account.userName = userName;
        account.password = password;
        account.coin = coin;
        account.birth = "";
        accounts.put(userName, account);
    }

    public synchronized void setNotice(String notice) {
        this.notice = notice;
    }

    public synchronized void setOaidEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
    }

    /** Starts on a free port of the loopback address and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : FileUtils.readStream(exchange.getRequestBody()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String jsonParams = form.get("jsonParams");
        String signature = Md5Util.md5("gameId=" + gameId + "channelId=" + form.get("channelId")
                + "jsonParams=" + jsonParams + "gameKey=" + gameKey);
        boolean signed = String.valueOf(gameId).equals(form.get("gameId")) && signature.equals(form.get("signature"));
        byte[] body;
        try {
            JSONArray entries = new JSONArray(jsonParams);
            JSONArray answers = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                int api = entry.getInt("api");
                answers.put((signed ? answer(api, entry, form) : fail("签名校验失败")).put("api", api));
            }
            body = answers.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
        } catch (JSONException | RuntimeException e) {
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(int api, JSONObject entry, Map<String, String> form) throws JSONException {
        switch (api) {
            case 50011: {
                Account account = accounts.get(entry.optString("userName"));
                if (account == null || !account.password.equals(decode(entry.optString("password")))) {
                    return fail("用户名或密码错误");
                }
                return ok(session(account, "systemTime", 0));
            }
            case 50013: {
                String userName = entry.optString("userName");
                if (userName.isEmpty() || entry.optString("password").isEmpty()) {
                    return fail("用户名和密码不能为空");
                }
                if (accounts.containsKey(userName)) {
                    return fail("用户名已存在");
                }
                addAccount(userName, decode(entry.optString("password")), 0);
                String idCard = entry.optString("idCard");
                accounts.get(userName).birth = idCard.length() == 18 ? idCard.substring(6, 14) : "";
                return ok(session(accounts.get(userName), "unixTime", 1));
            }
            case 50021: {
                Account account = loggedIn(form);
                if (account == null || !account.userId.equals(entry.optString("cpUserId"))) {
                    return fail("请先登录");
                }
                Order order = new Order();
                order.account = account;
                order.priceInFen = new BigDecimal(entry.getString("price"));
                if (order.priceInFen.signum() <= 0) {
                    return fail("订单金额错误");
                }
                String orderId = "SO" + (orders.size() + 1);
                orders.put(orderId, order);
                return ok(new JSONObject().put("orderId", orderId).put("payData", "coin")
                        .put("ext", entry.optString("cpExt")).put("flagMsg", ""));
            }
            case 50023: {
                Order order = orders.get(entry.optString("orderId"));
                if (order == null || order.account != loggedIn(form)) {
                    return fail("订单不存在");
                }
                if (order.paid) {
                    return fail("订单已支付");
                }
                double coins = order.priceInFen.movePointLeft(2).doubleValue();
                if (order.account.coin < coins) {
                    return fail("平台币余额不足，请联系运营添加平台币");
                }
                order.account.coin -= coins;
                order.paid = true;
                return ok(new JSONObject().put("coin", order.account.coin));
            }
            case 23:
                return ok(new JSONObject());
            case 50031:
                return ok(new JSONObject().put("notice", notice));
            case 50033:
                return ok(new JSONObject().put("oaid", oaidEnabled ? 1 : 0));
            default:
                return fail("未知接口 " + api);
        }
    }

    private JSONObject session(Account account, String timeKey, int firstRegister) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return new JSONObject().put("userId", account.userId).put("userName", account.userName)
                .put("nickName", account.userName).put(timeKey, String.valueOf(System.currentTimeMillis() / 1000))
                .put("token", token).put("gameToken", Md5Util.md5(account.userId + token + gameKey))
                .put("coin", account.coin).put("firstRegisterStatus", firstRegister)
                .put("birth", account.birth).put("identityVerify", account.birth.isEmpty() ? 0 : 1);
    }

    /** The account of the session whose token (URL-safe Base64) the request carries, or null. */
    private Account loggedIn(Map<String, String> form) {
        return form.containsKey("token") ? sessions.get(decode(form.get("token"))) : null;
    }

    private static String decode(String base64) {
        return new String(Base64.getUrlDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 1).put("message", "成功").put("data", data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }
}

/*
 * Stand-in for the YJ SDK server, which can't be had here: a small HTTP server on loopback that
 * answers the SDK's calls (POST /api/<method>, form parameters, JSON answers with ret 1 on
 * success) from in-memory state: registered accounts with their passwords, phones and ID
 * checks, mail, gift codes, sessions, guests, the roles games report, orders and the
 * announcement that game 1004 shows after init. It bills nothing: every order stays
 * unpaid. The SDK finds it through DOMAIN in assets/yjsdk_config.properties.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class YJSDKServer {
    public static final int PORT = 18081;
    private static final String LATEST_GAME_VERSION = "1.0.0";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> ROLES = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_PHONE = new ConcurrentHashMap<>();
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, String> GIFTS = new java.util.TreeMap<>(Map.of(
            "g1", "元宝×100，金币×1000", "g2", "体力×50"));
    private static final java.util.Set<String> GAMES_WITH_REAL_NAME = java.util.Set.of("1002");
    private static final java.util.Set<String> H5_GAMES = java.util.Set.of("1003");
    private static final Map<String, String> ANNOUNCEMENTS = Map.of("1004", "今晚 2:00 至 4:00 停服维护，请提前下线。");
    private static final Map<String, Function<Map<String, String>, JsonObject>> API = new HashMap<>();

    private static final class Account {
        final String uid;
        final String name;
        String password;
        String phone;
        int birthYear;
        boolean passwordReset;
        final com.google.gson.JsonArray mail = new com.google.gson.JsonArray();
        final Map<String, String> giftCodes = new HashMap<>();
        final long regTime = System.currentTimeMillis() / 1000;

        Account(String name, String password) {
            this.uid = String.valueOf(100000 + ACCOUNTS.size());
            this.name = name;
            this.password = password;
            mail.add(data("id", uid + "-1", "title", "欢迎来到游戏", "content", "账号 " + name + " 注册成功，祝您游戏愉快！", "read", 0));
        }
    }

    static {
        API.put("getGameInfo", form -> ok(data("oaid_secret_key", "",
                "nppaVerify", GAMES_WITH_REAL_NAME.contains(form.get("game_id")))));
        API.put("getFloatViewInfo", form -> {
            JsonObject wx = data("wechatName", "游戏福利社", "quitImage", "", "qrcode", "");
            JsonObject info = data("h5sdk", H5_GAMES.contains(form.get("game_id")), "hideWin", false, "lastGiftId", "g2");
            info.add("wxConfig", wx);
            info.add("extMenu", data("link", "http://127.0.0.1:" + PORT + "/event", "icon", "", "name", "活动"));
            return ok(info);
        });
        API.put("getLoginType", form -> ok(new Gson().toJsonTree(H5_GAMES.contains(form.get("game_id")) ? 2 : 1)));
        API.put("getCustomerServiceContact", form -> ok(data("qq", "800000000", "phone", "400-000-0000")));
        API.put("activateGame", form -> ok(null));
        API.put("uploadBaseInfo", form -> ok(null));
        API.put("getAnnouncement", form -> {
            JsonObject answer = ok(null);
            if ("1".equals(form.get("type")) && ANNOUNCEMENTS.containsKey(form.get("game_id"))) {
                answer.addProperty("title", "公告");
                answer.addProperty("content", ANNOUNCEMENTS.get(form.get("game_id")));
            }
            return answer;
        });
        API.put("checkVersion", form -> {
            JsonObject answer = ok(null);
            if (older(form.getOrDefault("game_version", ""), LATEST_GAME_VERSION)) {
                answer.addProperty("version", LATEST_GAME_VERSION);
                answer.addProperty("url", "http://127.0.0.1:" + PORT + "/download");
                answer.addProperty("force", false);
            }
            return answer;
        });
        API.put("registerByAccount", form -> register(form.get("account"), form.get("pwd")));
        API.put("getRandomAccount", form -> {
            String name;
            do {
                name = "yj" + (100000 + RANDOM.nextInt(900000));
            } while (ACCOUNTS.containsKey(name));
            JsonObject answer = ok(null);
            answer.addProperty("uname", name);
            answer.addProperty("pwd", randomPassword());
            return answer;
        });
        API.put("login", form -> {
            Account account = ACCOUNTS.get(form.getOrDefault("account", ""));
            if (account == null) {
                return fail("账号不存在");
            }
            if (!account.password.equals(form.get("pwd"))) {
                return fail("密码错误");
            }
            return login(account, false);
        });
        API.put("guestLogin", form -> {
            String name;
            do {
                name = "yk" + (100000 + RANDOM.nextInt(900000));
            } while (ACCOUNTS.containsKey(name));
            Account account = new Account(name, randomPassword());
            ACCOUNTS.put(name, account);
            return login(account, true);
        });
        API.put("getRegisterVerificationCode", form -> ACCOUNTS.containsKey(form.getOrDefault("phone", ""))
                ? fail("手机号已注册") : sms(form.get("phone")));
        API.put("registerByPhone", form -> {
            String phone = form.getOrDefault("phone", "");
            if (!checkCode(phone, form.get("code"))) {
                return fail("验证码错误");
            }
            JsonObject answer = register(phone, form.get("pwd"));
            if (ACCOUNTS.containsKey(phone)) {
                ACCOUNTS.get(phone).phone = phone;
            }
            return answer;
        });
        API.put("getFindPasswordVerificationCode", form -> {
            Account account = ACCOUNTS.get(form.getOrDefault("account", ""));
            if (account == null || account.phone == null || !account.phone.equals(form.get("phone"))) {
                return fail("账号与绑定手机不符");
            }
            return sms(account.phone);
        });
        API.put("verifyFindPasswordVerificationCode", form -> {
            Account account = ACCOUNTS.get(form.getOrDefault("account", ""));
            if (account == null || !checkCode(account.phone, form.get("code"))) {
                return fail("验证码错误");
            }
            account.passwordReset = true;
            return ok(null);
        });
        API.put("findPassword", form -> {
            Account account = ACCOUNTS.get(form.getOrDefault("account", ""));
            if (account == null || !account.passwordReset) {
                return fail("请先验证手机");
            }
            if (form.getOrDefault("pwd", "").length() < 6) {
                return fail("密码至少6位");
            }
            account.password = form.get("pwd");
            account.passwordReset = false;
            return ok(null);
        });
        API.put("modifyPassword", form -> {
            Account account = user(form);
            if (account == null) {
                return fail("未登录");
            }
            if (!account.password.equals(form.get("old_pwd"))) {
                return fail("原密码错误");
            }
            if (form.getOrDefault("new_pwd", "").length() < 6) {
                return fail("密码至少6位");
            }
            account.password = form.get("new_pwd");
            return ok(null);
        });
        API.put("getBindPhoneVerificationCode", form -> {
            Account account = user(form);
            if (account == null) {
                return fail("未登录");
            }
            LAST_PHONE.put(account.name, form.getOrDefault("phone", ""));
            return sms(form.get("phone"));
        });
        API.put("requestBindPhone", form -> {
            Account account = user(form);
            String phone = account == null ? null : LAST_PHONE.get(account.name);
            if (phone == null || !checkCode(phone, form.get("code"))) {
                return fail("验证码错误");
            }
            account.phone = phone;
            return ok(null);
        });
        API.put("getBoundPhoneAccountList", form -> {
            com.google.gson.JsonArray names = new com.google.gson.JsonArray();
            for (Account account : ACCOUNTS.values()) {
                if (form.getOrDefault("phone", "").equals(account.phone)) {
                    names.add(account.name);
                }
            }
            return ok(names);
        });
        Function<Map<String, String>, JsonObject> realName = form -> {
            Account account = user(form);
            if (account == null) {
                return fail("未登录");
            }
            int year = birthYear(form.getOrDefault("id_card", ""));
            if (year == 0 || form.getOrDefault("real_name", "").isEmpty()) {
                return fail("身份信息无效");
            }
            account.birthYear = year;
            return ok(null);
        };
        API.put("realNameVerify", realName);
        API.put("nppaRealNameVerify", realName);
        API.put("getRealNameVerifiedState", form -> {
            Account account = user(form);
            if (account == null || account.birthYear == 0) {
                return fail("未实名认证");
            }
            JsonObject answer = ok(null);
            answer.addProperty("yearOfBirth", String.valueOf(account.birthYear));
            return answer;
        });
        API.put("nppaRealNameQuery", form -> {
            Account account = user(form);
            return account != null && account.birthYear != 0 ? ok(null) : fail("未实名认证");
        });
        API.put("getUserStatus", form -> {
            Account account = user(form);
            if (account == null) {
                return fail("未登录");
            }
            int unread = 0;
            for (JsonElement message : account.mail) {
                unread += message.getAsJsonObject().get("read").getAsInt() == 0 ? 1 : 0;
            }
            return ok(data("unreadMsg", unread, "isRealNameVerify", account.birthYear != 0,
                    "nppaPi", account.birthYear != 0 ? account.uid : ""));
        });
        API.put("getPayType", form -> user(form) == null ? fail("未登录") : ok(new Gson().toJsonTree(1)));
        API.put("createOrder", form -> {
            Account account = user(form);
            if (account == null) {
                return fail("未登录");
            }
            if (parse(form.getOrDefault("price", "0")) <= 0) {
                return fail("订单金额无效");
            }
            String order = "YJ" + System.currentTimeMillis() + RANDOM.nextInt(1000);
            ORDERS.put(order, account.name);
            return ok(new Gson().toJsonTree(order));
        });
        Function<Map<String, String>, JsonObject> payPage = form -> {
            String order = form.getOrDefault("order", "");
            if (!ORDERS.containsKey(order)) {
                return fail("订单不存在");
            }
            String host = "http://127.0.0.1:" + PORT;
            JsonObject answer = ok(null);
            answer.addProperty("orderid", order);
            answer.addProperty("pay_url", host + "/pay?order=" + order + "&amount=" + form.get("pay_count"));
            answer.addProperty("referer_url", host + "/");
            return answer;
        };
        API.put("uploadsAlipayInfo", payPage);
        API.put("uploadsWechatInfo", payPage);
        API.put("uploadsUpmpOrderInfo", form -> fail("暂不支持银联支付"));
        API.put("getOrderPayState", form -> {
            if (!ORDERS.containsKey(form.getOrDefault("order", ""))) {
                return fail("订单不存在");
            }
            JsonObject answer = ok(null);
            answer.addProperty("state", 0);
            answer.addProperty("msg", "订单未支付");
            return answer;
        });
        API.put("expandPayment", form -> ORDERS.containsKey(form.getOrDefault("order", ""))
                ? fail("余额不足") : fail("订单不存在"));
        API.put("uploadPayData", form -> ok(null));
        API.put("getMessageInfo", form -> user(form) == null ? fail("未登录") : ok(user(form).mail));
        API.put("updateMsgReadState", form -> {
            Account account = user(form);
            for (JsonElement message : account == null ? new com.google.gson.JsonArray() : account.mail) {
                if (message.getAsJsonObject().get("id").getAsString().equals(form.get("msg_id"))) {
                    message.getAsJsonObject().addProperty("read", 1);
                    return ok(null);
                }
            }
            return fail("消息不存在");
        });
        API.put("getGiftInfo", form -> {
            com.google.gson.JsonArray gifts = new com.google.gson.JsonArray();
            for (Map.Entry<String, String> gift : GIFTS.entrySet()) {
                gifts.add(data("id", gift.getKey(), "name", gift.getKey().equals("g1") ? "新手礼包" : "每日礼包",
                        "content", gift.getValue()));
            }
            return ok(gifts);
        });
        API.put("getGiftCode", form -> {
            Account account = user(form);
            String gift = form.getOrDefault("gift_id", "");
            if (account == null || !GIFTS.containsKey(gift)) {
                return fail("礼包不存在");
            }
            return ok(new Gson().toJsonTree(account.giftCodes.computeIfAbsent(gift,
                    g -> g.toUpperCase() + Long.toHexString(RANDOM.nextLong()).substring(0, 8).toUpperCase())));
        });
        API.put("submitData", form -> {
            Account account = user(form);
            if (account == null) {
                return fail("未登录");
            }
            ROLES.put(account.name, "server " + form.get("server_id") + " role " + form.get("role_id") + " "
                    + form.get("role_name") + " level " + form.get("role_level") + " type " + form.get("data_type"));
            return ok(null);
        });
    }

    private YJSDKServer() {
    }

    /**
     * Starts the server once per process; a server already on the port is taken as this one.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            System.out.println("[YJSDKServer] already running on port " + PORT);
            return;
        }
        server.createContext("/api/", YJSDKServer::api);
        server.createContext("/", ex -> page(ex, "<h3>" + ex.getRequestURI().getPath() + "</h3><p>"
                + ex.getRequestURI().getRawQuery() + "</p>"));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "YJSDKServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.out.println("[YJSDKServer] listening on 127.0.0.1:" + PORT);
    }

    private static void api(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = form(ex);
        Function<Map<String, String>, JsonObject> handler = API.get(method);
        JsonObject answer = handler == null ? fail("unknown method " + method) : handler.apply(form);
        System.out.println("[YJSDKServer] " + method + " -> " + answer);
        send(ex, "application/json; charset=utf-8", answer.toString());
    }

    /**
     * Sends a code "by SMS": it is printed here and kept for the phone.
     */
    private static JsonObject sms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号无效");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(phone, code);
        System.out.println("[YJSDKServer] SMS to " + phone + ": " + code);
        return ok(null);
    }

    private static boolean checkCode(String phone, String code) {
        return phone != null && code != null && CODES.remove(phone, code);
    }

    /**
     * The code last sent to the phone, as its owner reads it.
     */
    public static String smsTo(String phone) {
        return CODES.get(phone);
    }

    /**
     * The birth year of an 18-character ID number (digits, the last may be X), 0 when invalid.
     */
    private static int birthYear(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return 0;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        return year >= 1900 && year <= java.time.Year.now().getValue() && month >= 1 && month <= 12 ? year : 0;
    }

    /**
     * The role a game last reported for the account, or null.
     */
    public static String roleOf(String account) {
        return ROLES.get(account);
    }

    private static JsonObject register(String name, String password) {
        if (name == null || name.length() < 6 || name.length() > 20 || password == null || password.length() < 6) {
            return fail("账号需6-20位，密码至少6位");
        }
        if (ACCOUNTS.putIfAbsent(name, new Account(name, password)) != null) {
            return fail("账号已存在");
        }
        JsonObject answer = ok(null);
        answer.addProperty("uname", name);
        answer.addProperty("pwd", password);
        return answer;
    }

    private static JsonObject login(Account account, boolean withPassword) {
        String session = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        SESSIONS.put(session, account.name);
        JsonObject answer = ok(null);
        answer.addProperty("uid", account.uid);
        answer.addProperty("uname", account.name);
        answer.addProperty("sessionid", session);
        answer.addProperty("token", Long.toHexString(RANDOM.nextLong()));
        answer.addProperty("reg_time", String.valueOf(account.regTime));
        if (withPassword) {
            answer.addProperty("pwd", account.password);
        }
        return answer;
    }

    private static Account user(Map<String, String> form) {
        String name = SESSIONS.get(form.getOrDefault("session", ""));
        return name == null ? null : ACCOUNTS.get(name);
    }

    private static String randomPassword() {
        return String.valueOf(10000000 + RANDOM.nextInt(90000000));
    }

    /**
     * Whether version a is before b, comparing dotted numbers.
     */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 1);
        answer.addProperty("msg", "ok");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject data(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.add((String) keyValues[i], new Gson().toJsonTree(keyValues[i + 1]));
        }
        return object;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        Map<String, String> map = new HashMap<>();
        for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void page(HttpExchange ex, String body) throws IOException {
        send(ex, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

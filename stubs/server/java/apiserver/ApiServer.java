/*
 * Answers each request inside synchronized handle: paths under /uploads/ return a stored image by
 * key, and paths under /dataApi/ are parsed as a form, checked for repeated names and dispatched
 * by route. Four account endpoints need no token; every other one first finds the account whose
 * token matches, else refuses with code 2. A Refused thrown from route becomes respCode 1 or 2
 * with the empty data shape errorData picks, while a normal return becomes respCode 0.
 * Verification codes are kept per phone as type:code, and checkCode consumes one only when type
 * and code both match. The test query methods share the same lock.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the courier app's backend API (https://api.courier-service.example/dataApi/...).
 * JDK HttpsServer on 127.0.0.1, state in memory, seeded from apiserver/seed.json on the class path.
 * Its certificate for api.courier-service.example is self-signed, made at the first start with the
 * JDK's keytool; clientContext() trusts just that one. The app runs with https.proxyHost/https.proxyPort
 * pointing at port(): a proxy that takes CONNECT api.courier-service.example:443 and tunnels it to the
 * TLS listener, which answers by URI path. Form bodies in, {"respCode","respMsg","data"} out;
 * like a PHP backend an empty object goes out as []. SMS are "sent" by printing "SMS phone text".
 */
public class ApiServer {

    static final String HOST = "api.courier-service.example";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    // 数据（种子文件的结构）
    public static class Account {
        public int id, userType, status, isRest, orderTotal;
        public String phone, password, username, inviteCode, imgKey, identifyCode, identifyPic1, identifyPic2;
        public BigDecimal amount;
        public double lng, lat;
        public transient String token;
    }

    public static class CashAccount {
        public int id, userId, cashType, bankType;
        public String bankName, username, account;
    }

    public static class Store {
        public int id;
        public String storeName, address, phone;
        public double lng, lat;
    }

    public static class Customer {
        public int id;
        public String name, address, phone;
        public double lng, lat;
    }

    public static class Product {
        public String name, num, price;
    }

    public static class Order {
        public int id, storeId, customerId, status, courierId;
        public int day, min; // 种子：下单是几天前、几分钟前
        public BigDecimal commission;
        public List<Product> product;
        public transient LocalDateTime createTime, pickupTime, finishTime;
    }

    public static class Notice {
        public int id, userId, type, status;
        public String subject, content, dateTime;
    }

    public static class Feedback {
        public int orderId, userId, feedCode;
        public String content;
    }

    static class Data {
        List<Account> accounts;
        List<CashAccount> cashAccounts;
        List<Store> stores;
        List<Customer> customers;
        List<Order> orders;
        List<Notice> notices;
        List<Feedback> feedbacks = new ArrayList<>();
    }

    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final char[] PASS = "apiserver".toCharArray();
    private static KeyStore keys;

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Data db;
    private final Map<String, byte[]> images = new HashMap<>(); // key -> 图片
    private final Map<String, String> codes = new HashMap<>(); // phone -> smsType:code
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<String> repeated = new ArrayList<>(); // "api names" of requests that sent a name twice
    private String gatewayPage; // when set, the page every API request gets instead, as from a broken gateway
    private int imgCount = 1000;

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    private ApiServer(int port) throws IOException {
        db = gson.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("/apiserver/seed.json"),
                StandardCharsets.UTF_8), Data.class);
        LocalDateTime now = LocalDateTime.now();
        for (Order o : db.orders) {
            // 种子时间相对于启动时刻，且不早于当天零点（“今天”的订单总在今天）
            LocalDateTime t = now.minusDays(o.day);
            LocalDateTime dayStart = t.toLocalDate().atStartOfDay();
            o.createTime = t.minusMinutes(o.min).isBefore(dayStart) ? dayStart : t.minusMinutes(o.min);
            if (o.status >= 2) o.pickupTime = min(o.createTime.plusMinutes(10), now);
            if (o.status == 3) o.finishTime = min(o.createTime.plusMinutes(30), now);
        }
        for (Account a : db.accounts) {
            if (!a.imgKey.isEmpty()) images.put(a.imgKey, avatarPng());
        }
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context(true)));
        server.createContext("/", this::handle);
        server.start();
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // stop() closed the proxy
                }
            }
        });
    }

    /** The port of the CONNECT proxy in front of the TLS listener. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0); // closes its connections, so the tunnels end too
    }

    /** For the app's side of a run: TLS that trusts just this stand-in's certificate. */
    public static SSLContext clientContext() throws IOException {
        return context(false);
    }

    private static synchronized SSLContext context(boolean server) throws IOException {
        try {
            if (keys == null) {
                Path dir = Files.createTempDirectory("apiserver");
                Path file = dir.resolve("tls.p12");
                Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", file.toString(), "-storepass", new String(PASS), "-alias", "api",
                        "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650")
                        .redirectErrorStream(true).start();
                String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
                keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(file)) {
                    keys.load(in, PASS);
                }
                Files.delete(file);
                Files.delete(dir);
            }
            SSLContext tls = SSLContext.getInstance("TLS");
            if (server) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASS);
                tls.init(kmf.getKeyManagers(), null, null);
            } else {
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load(null, null);
                trusted.setCertificateEntry("api", keys.getCertificate("api"));
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trusted);
                tls.init(null, tmf.getTrustManagers(), null);
            }
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** One proxy connection: CONNECT api.courier-service.example:443, then bytes both ways to the TLS listener. */
    private void tunnel(Socket client) {
        try (client) {
            StringBuilder head = new StringBuilder();
            InputStream in = client.getInputStream();
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) != -1; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT " + HOST + ":443 ")) {
                client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            Socket api = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(api, client));
            pipe(client, api);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Copies from one socket to the other until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "apiserver-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    // 测试用的查询
    public synchronized String smsCode(String phone) {
        String c = codes.get(phone);
        return c == null ? null : c.substring(2);
    }

    public synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    /** From now on every API request is answered 200 with this page instead of the API's reply. */
    public synchronized void gatewayPage(String page) {
        gatewayPage = page;
    }

    /** Requests that carried a parameter name more than once (the last one counts, as in PHP). */
    public synchronized List<String> repeated() {
        return new ArrayList<>(repeated);
    }

    public synchronized Account account(String phone) {
        return first(db.accounts, a -> a.phone.equals(phone));
    }

    public synchronized Order order(int id) {
        return first(db.orders, o -> o.id == id);
    }

    public synchronized List<CashAccount> cashAccounts(String phone) {
        Account a = account(phone);
        return db.cashAccounts.stream().filter(c -> c.userId == a.id).collect(Collectors.toList());
    }

    public synchronized Notice notice(int id) {
        return first(db.notices, n -> n.id == id);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(db.feedbacks);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/") && images.containsKey(path.substring(9))) {
            byte[] img = images.get(path.substring(9));
            ex.getResponseHeaders().set("Content-Type", img[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            send(ex, 200, img);
            return;
        }
        if (!path.startsWith("/dataApi/")) {
            send(ex, 404, new byte[0]);
            return;
        }
        String api = path.substring(9);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (gatewayPage != null) {
            send(ex, 200, gatewayPage.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = form(body);
        if (!body.isEmpty() && p.size() < body.split("&").length) repeated.add(api + " " + body.replaceAll("=[^&]*", ""));
        Map<String, Object> reply;
        try {
            reply = resp(0, route(api, p));
        } catch (Refused e) {
            reply = resp(e.code, e.getMessage(), errorData(api));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Returns {respMsg, data}; refusals throw Refused. */
    private Object[] route(String api, Map<String, String> p) {
        switch (api) {
            case "default/verify": return verify(p);
            case "default/reg": return reg(p);
            case "default/login": return login(p);
            case "default/restPassword": return restPassword(p);
        }
        Account me = first(db.accounts, a -> a.token != null && a.token.equals(p.get("token")));
        if (me == null) throw new Refused(2, "登录信息已失效，请重新登录");
        switch (api) {
            case "default/logout":
                me.token = null;
                return ok("退出成功", m());
            case "default/userInfo":
                return ok("获取成功", m("orderTotal", me.orderTotal, "amount", money(me.amount), "imgKey", imgUrl(me.imgKey)));
            case "default/rest": return rest(me, p);
            case "default/feedback": return feedback(me, p);
            case "default/invite": return invite(me, p);
            case "default/modifyPassword": return modifyPassword(me, p);
            case "default/cashAccountList":
                return ok("获取成功", m("list", db.cashAccounts.stream().filter(c -> c.userId == me.id)
                        .map(this::cashRow).collect(Collectors.toList())));
            case "default/setCashAccount": return setCashAccount(me, p);
            case "default/delCashAccount": return delCashAccount(me, p);
            case "default/withdraw": return withdraw(me, p);
            case "default/noticeList": return noticeList(me, p);
            case "default/noticeDetail": return noticeDetail(me, p);
            case "default/noticeDelete":
                db.notices.remove(myNotice(me, p));
                return ok("删除成功", m());
            case "upload/imgBase64": return imgBase64(p);
            case "default/uploadHeadShot":
                if (!images.containsKey(p.getOrDefault("imgKey", ""))) throw refused("图片不存在，请重新上传");
                me.imgKey = p.get("imgKey");
                return ok("头像设置成功", m("imgKey", imgUrl(me.imgKey)));
            case "default/uploadIdentifyPic": return uploadIdentifyPic(me, p);
            case "order/list": return orderList(me, p);
            case "order/detail": return orderDetail(me, p);
            case "order/receive": return receive(me, p);
            case "order/pickup": return pickup(me, p);
            case "order/hand": return hand(me, p);
            case "order/census": return census(me, p);
        }
        throw refused("接口不存在");
    }

    /** data of a refusal: the second shape ([]) where the app parses a numbered pair. */
    private Object errorData(String api) {
        switch (api) {
            case "default/verify":
            case "default/setCashAccount":
            case "default/restPassword":
                return List.of();
            case "order/detail":
                return m("finishTime", "", "store", m(), "customer", m(), "product", List.of(), "pickup", List.of());
            case "order/list":
            case "order/census":
            case "default/noticeList":
            case "default/cashAccountList":
                return m("list", List.of(), "nextPage", 0);
        }
        return m();
    }

    // ---- 帐号 ----

    private Object[] verify(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("smsType", "");
        if (!phone.matches("1\\d{10}")) throw refused("手机号格式不正确");
        Account a = account(phone);
        switch (type) {
            case "1":
                if (a != null) throw refused("该手机号已注册");
                break;
            case "2":
                if (a == null) throw refused("该手机号未注册");
                break;
            case "3":
            case "4":
                if (a == null || a.token == null || !a.token.equals(p.get("token")))
                    throw new Refused(2, "登录信息已失效，请重新登录");
                break;
            default:
                throw refused("短信类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, type + ":" + code);
        sms(phone, code);
        return ok("验证码已发送", m("phone", phone));
    }

    private Object[] reg(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) throw refused("手机号格式不正确");
        if (account(phone) != null) throw refused("该手机号已注册");
        if (p.getOrDefault("password", "").isEmpty() || !p.get("password").equals(p.get("confirm")))
            throw refused("两次输入的密码不一致");
        checkCode(phone, "1", p);
        Account a = new Account();
        a.id = db.accounts.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        a.phone = phone;
        a.password = p.get("password");
        a.username = a.imgKey = "";
        a.userType = 1;
        a.inviteCode = String.format("%06d", random.nextInt(1000000));
        a.amount = BigDecimal.ZERO;
        db.accounts.add(a);
        return ok("注册成功", m("id", a.id));
    }

    private Object[] login(Map<String, String> p) {
        Account a = account(p.getOrDefault("phone", ""));
        if (a == null) throw refused("该手机号未注册");
        if (!a.password.equals(p.get("password"))) throw refused("密码错误");
        double[] here = location(p, null);
        if (here != null) {
            a.lng = here[0];
            a.lat = here[1];
        }
        if (a.token == null) a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return ok("登录成功", m("id", a.id, "token", a.token, "inviteCode", a.inviteCode, "orderTotal", a.orderTotal,
                "amount", money(a.amount), "imgKey", imgUrl(a.imgKey), "username", a.username,
                "userType", a.userType, "isRest", a.isRest, "status", a.status));
    }

    private Object[] restPassword(Map<String, String> p) {
        Account a = account(p.getOrDefault("phone", ""));
        if (a == null) throw refused("该手机号未注册");
        if (p.getOrDefault("password", "").isEmpty()) throw refused("密码不能为空");
        checkCode(a.phone, "2", p);
        a.password = p.get("password");
        return ok("密码重置成功", m("phone", a.phone));
    }

    private Object[] modifyPassword(Account me, Map<String, String> p) {
        if (!me.password.equals(p.get("oldPassword"))) throw refused("原密码错误");
        if (p.getOrDefault("password", "").isEmpty() || !p.get("password").equals(p.get("confirm")))
            throw refused("两次输入的密码不一致");
        checkCode(me.phone, "2", p);
        me.password = p.get("password");
        return ok("密码修改成功", m());
    }

    private Object[] rest(Account me, Map<String, String> p) {
        if ("1".equals(p.get("restFlag"))) {
            me.isRest = 1;
            return ok("设置成功", m("isRest", 1, "tips", "已暂停接单，好好休息一下吧"));
        }
        if ("0".equals(p.get("restFlag"))) {
            me.isRest = 0;
            return ok("设置成功", m("isRest", 0, "tips", "已恢复接单，可以开始抢单了"));
        }
        throw refused("参数错误");
    }

    private Object[] invite(Account me, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) throw refused("手机号格式不正确");
        sms(phone, "您的好友" + me.phone + "邀请您注册成为配送员，注册时填写邀请码" + me.inviteCode);
        return ok("邀请码已发送", m());
    }

    private Object[] uploadIdentifyPic(Account me, Map<String, String> p) {
        if (p.getOrDefault("identifyCode", "").isEmpty()) throw refused("请输入正确的身份证号码");
        String k1 = storeImage(p.get("identifyPic1"));
        String k2 = storeImage(p.get("identifyPic2"));
        if (k1 == null || k2 == null) throw refused("证件照上传失败，请重新选择图片");
        me.identifyCode = p.get("identifyCode");
        me.identifyPic1 = k1;
        me.identifyPic2 = k2;
        return ok("提交成功，请等待审核", m("username", me.username));
    }

    private Object[] imgBase64(Map<String, String> p) {
        String key = storeImage(p.get("imgBase64"));
        if (key == null) throw refused("图片上传失败");
        return ok("上传成功", m("key", key, "url", HOST + "/uploads/" + key));
    }

    // ---- 提现 ----

    private Object[] setCashAccount(Account me, Map<String, String> p) {
        CashAccount c = new CashAccount();
        c.userId = me.id;
        c.username = p.getOrDefault("username", "");
        if ("1".equals(p.get("cashType"))) {
            c.cashType = 1;
            c.account = p.getOrDefault("cardNo", "");
            c.bankName = p.getOrDefault("bankName", "");
            c.bankType = "1".equals(p.get("bankType")) ? 1 : 0;
            if (c.bankType == 0) throw refused("请选择银行");
            if (c.bankName.isEmpty()) throw refused("开户行不能为空");
        } else if ("2".equals(p.get("cashType"))) {
            c.cashType = 2;
            c.account = p.getOrDefault("account", "");
            c.bankName = "";
        } else {
            throw refused("提现账户类型错误");
        }
        if (c.username.isEmpty()) throw refused("姓名不能为空");
        if (c.account.length() < 8) throw refused(c.cashType == 1 ? "请输入正确的银行卡号" : "请输入正确的支付宝账号");
        checkCode(me.phone, "3", p);
        c.id = db.cashAccounts.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        db.cashAccounts.add(c);
        return ok("设置成功", m("id", c.id));
    }

    private Object[] delCashAccount(Account me, Map<String, String> p) {
        CashAccount c = first(db.cashAccounts, x -> x.userId == me.id && String.valueOf(x.id).equals(p.get("id")));
        if (c == null) throw refused("提现账户不存在");
        db.cashAccounts.remove(c);
        return ok("删除成功", m());
    }

    private Object[] withdraw(Account me, Map<String, String> p) {
        if (first(db.cashAccounts, x -> x.userId == me.id && String.valueOf(x.id).equals(p.get("bankId"))) == null)
            throw refused("请选择提现账户");
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            throw refused("请输入正确的提现金额");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) throw refused("请输入正确的提现金额");
        if (amount.compareTo(me.amount) > 0) throw refused("提现金额不能大于可提现余额");
        checkCode(me.phone, "4", p);
        me.amount = me.amount.subtract(amount);
        return ok("提现申请已提交", m("amount", money(me.amount)));
    }

    private Map<String, Object> cashRow(CashAccount c) {
        return m("id", c.id, "cashType", c.cashType, "cashTypeName", c.cashType == 1 ? "银行卡" : "支付宝",
                "bankType", c.bankType, "bankTypeName", c.cashType == 1 ? "招商银行" : "支付宝",
                "bankName", c.bankName, "username", c.username, "account", c.account);
    }

    // ---- 消息 ----

    private Object[] noticeList(Account me, Map<String, String> p) {
        List<Map<String, Object>> rows = db.notices.stream().filter(n -> n.userId == me.id)
                .sorted(Comparator.comparing((Notice n) -> n.dateTime).thenComparing(n -> n.id).reversed())
                .map(n -> m("id", n.id, "type", n.type, "status", n.status, "subject", n.subject,
                        "dateTime", n.dateTime, "content", n.content))
                .collect(Collectors.toList());
        return ok("获取成功", page(rows, p));
    }

    private Object[] noticeDetail(Account me, Map<String, String> p) {
        Notice n = myNotice(me, p);
        n.status = 1;
        return ok("获取成功", m("id", n.id, "type", n.type, "status", n.status, "subject", n.subject,
                "dateTime", n.dateTime, "content", n.content));
    }

    private Notice myNotice(Account me, Map<String, String> p) {
        Notice n = first(db.notices, x -> x.userId == me.id && String.valueOf(x.id).equals(p.get("noticeId")));
        if (n == null) throw refused("消息不存在");
        return n;
    }

    // ---- 订单 ----

    private Object[] orderList(Account me, Map<String, String> p) {
        // 带userId：本人配送中的订单；不带：待接的订单
        boolean mine = p.containsKey("userId");
        double[] here = location(p, me);
        List<Map<String, Object>> rows = db.orders.stream()
                .filter(o -> mine ? o.courierId == me.id && (o.status == 1 || o.status == 2) : o.status == 0)
                .sorted(Comparator.comparing((Order o) -> o.createTime).reversed())
                .map(o -> orderRow(o, here)).collect(Collectors.toList());
        return ok("获取成功", page(rows, p));
    }

    private Map<String, Object> orderRow(Order o, double[] here) {
        Store s = store(o);
        Customer c = customer(o);
        String[] d = distance(here[0], here[1], s.lng, s.lat);
        String[] od = distance(s.lng, s.lat, c.lng, c.lat);
        return m("id", o.id, "status", o.status, "createTime", o.createTime.format(FULL),
                "orderDistance", od[0], "orderDistance_unit", od[1], "distance", d[0], "distance_unit", d[1],
                "commission", money(o.commission), "storeName", s.storeName, "startAddress", s.address,
                "storePhone", s.phone, "start_lng", s.lng, "start_lat", s.lat, "endAddress", c.address,
                "customerName", c.name, "customerPhone", c.phone, "end_lng", c.lng, "end_lat", c.lat);
    }

    private Object[] orderDetail(Account me, Map<String, String> p) {
        Order o = order(p);
        if (o.status != 0 && o.courierId != me.id) throw refused("订单不存在");
        Store s = store(o);
        Customer c = customer(o);
        double[] here = location(p, me);
        String[] d = distance(here[0], here[1], s.lng, s.lat);
        String[] od = distance(s.lng, s.lat, c.lng, c.lat);
        // 取货记录：取货后是对象，之前是PHP的空数组[]
        Object pickup = o.pickupTime == null ? List.of() : m("pickupTime", o.pickupTime.format(FULL));
        return ok("获取成功", m("id", o.id, "status", o.status,
                "finishTime", o.finishTime == null ? "" : o.finishTime.format(FULL),
                "orderDistance", od[0], "orderDistance_unit", od[1], "distance", d[0], "distance_unit", d[1],
                "commission", money(o.commission),
                "store", m("storeName", s.storeName, "address", s.address, "phone", s.phone),
                "customer", m("name", c.name, "address", c.address, "phone", c.phone),
                "product", o.product, "pickup", pickup));
    }

    private Object[] receive(Account me, Map<String, String> p) {
        if (me.status == 0) throw refused("您的帐号尚未通过审核，暂时无法接单");
        if (me.status == 2) throw refused("您的帐号已被禁用，暂时无法接单");
        Order o = order(p);
        if (o.status != 0) throw refused("该订单已被抢");
        o.status = 1;
        o.courierId = me.id;
        return ok("接单成功", m("id", o.id, "status", o.status));
    }

    private Object[] pickup(Account me, Map<String, String> p) {
        Order o = myOrder(me, p, 1);
        o.status = 2;
        o.pickupTime = LocalDateTime.now();
        return ok("取货成功", m("id", o.id, "status", o.status));
    }

    private Object[] hand(Account me, Map<String, String> p) {
        Order o = myOrder(me, p, 2);
        o.status = 3;
        o.finishTime = LocalDateTime.now();
        me.amount = me.amount.add(o.commission);
        me.orderTotal++;
        return ok("配送完成", m("id", o.id, "status", o.status));
    }

    private Object[] feedback(Account me, Map<String, String> p) {
        Order o = order(p);
        if (o.courierId != me.id) throw refused("订单不存在");
        Feedback f = new Feedback();
        f.orderId = o.id;
        f.userId = me.id;
        f.feedCode = parseInt(p.get("feedCode"), 0);
        if (f.feedCode < 1 || f.feedCode > 4) throw refused("请选择异常类型");
        f.content = p.getOrDefault("content", "");
        db.feedbacks.add(f);
        return ok("反馈已提交，我们会尽快处理", m());
    }

    private Object[] census(Account me, Map<String, String> p) {
        // ot：0全部 1今天 2最近7天 3最近1个月 4最近3个月；st：0全部 4未完成 3已完成
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from;
        switch (p.getOrDefault("ot", "0")) {
            case "1": from = now.toLocalDate().atStartOfDay(); break;
            case "2": from = now.minusDays(7); break;
            case "3": from = now.minusMonths(1); break;
            case "4": from = now.minusMonths(3); break;
            default: from = LocalDateTime.MIN;
        }
        List<Order> all = db.orders.stream()
                .filter(o -> o.courierId == me.id && o.status > 0 && !o.createTime.isBefore(from))
                .sorted(Comparator.comparing((Order o) -> o.createTime).reversed())
                .collect(Collectors.toList());
        String st = p.getOrDefault("st", "0");
        List<Map<String, Object>> rows = all.stream()
                .filter(o -> st.equals("3") ? o.status == 3 : !st.equals("4") || o.status < 3)
                .map(o -> m("id", o.id, "orderDate", o.createTime.format(DAY), "orderTime", o.createTime.format(HM),
                        "time", o.finishTime == null ? "--" : "用时" + ChronoUnit.MINUTES.between(o.createTime, o.finishTime) + "分钟",
                        "status_name", o.status == 3 ? "配送完成" : o.status == 2 ? "配送中" : "待取货"))
                .collect(Collectors.toList());
        Map<String, Object> data = page(rows, p);
        long finished = all.stream().filter(o -> o.status == 3).count();
        data.put("totalOrderCount", all.size());
        data.put("finishOrderCount", finished);
        data.put("exceptionOrderCount", all.size() - finished);
        data.put("totalCommission", money(all.stream().filter(o -> o.status == 3)
                .map(o -> o.commission).reduce(BigDecimal.ZERO, BigDecimal::add)));
        return ok("获取成功", data);
    }

    private Order order(Map<String, String> p) {
        Order o = first(db.orders, x -> String.valueOf(x.id).equals(p.get("orderId")));
        if (o == null) throw refused("订单不存在");
        return o;
    }

    private Order myOrder(Account me, Map<String, String> p, int status) {
        Order o = order(p);
        if (o.courierId != me.id) throw refused("这不是您的订单");
        if (o.status != status) throw refused("订单状态已改变，请刷新");
        return o;
    }

    private Store store(Order o) {
        return first(db.stores, s -> s.id == o.storeId);
    }

    private Customer customer(Order o) {
        return first(db.customers, c -> c.id == o.customerId);
    }

    // ---- 工具 ----

    /** The last check of a request: a matching code is used up. */
    private void checkCode(String phone, String type, Map<String, String> p) {
        if (!(type + ":" + p.get("smsCode")).equals(codes.get(phone))) throw refused("验证码错误");
        codes.remove(phone);
    }

    private void sms(String phone, String text) {
        lastSms.put(phone, text);
        System.out.println("SMS " + phone + " " + text);
    }

    /** Decodes Android Base64.DEFAULT (line-wrapped) and keeps the image; null when it is no image. */
    private String storeImage(String base64) {
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (img.length < 4) return null;
        String key = "img" + (++imgCount);
        images.put(key, img);
        return key;
    }

    private static String imgUrl(String key) {
        return key == null || key.isEmpty() ? "" : "https://" + HOST + "/uploads/" + key;
    }

    /** The sent lng/lat; else the account's saved one (or null when there is no account). */
    private static double[] location(Map<String, String> p, Account a) {
        try {
            double lng = Double.parseDouble(p.get("lng")), lat = Double.parseDouble(p.get("lat"));
            if (lng != 0 || lat != 0) return new double[]{lng, lat};
        } catch (RuntimeException e) {
            // 没有定位
        }
        return a == null ? null : new double[]{a.lng, a.lat};
    }

    /** Haversine distance as {value, unit}: "m" below 1000 m, else "km" with one or two decimals. */
    static String[] distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(h));
        if (meters < 1000) return new String[]{String.valueOf(Math.round(meters)), "m"};
        String km = String.format(Locale.ROOT, "%.2f", meters / 1000);
        return new String[]{km.endsWith("0") ? km.substring(0, km.length() - 1) : km, "km"};
    }

    /** One page of rows with nextPage (the next page number, 0 when there is none; page 0 is empty). */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
        int page = parseInt(p.get("page"), 1);
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, rows.size());
        int to = page < 1 ? from : Math.min(from + PAGE_SIZE, rows.size());
        return m("list", new ArrayList<>(rows.subList(from, to)), "nextPage", page >= 1 && to < rows.size() ? page + 1 : 0);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8)); // 同名取最后一个
        }
        return p;
    }

    private static byte[] avatarPng() throws IOException {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0x3F8EFC));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Object[] ok(String msg, Object data) {
        return new Object[]{msg, data};
    }

    private static Map<String, Object> resp(int code, Object[] msgAndData) {
        return resp(code, (String) msgAndData[0], msgAndData[1]);
    }

    private static Map<String, Object> resp(int code, String msg, Object data) {
        return m("respCode", code, "respMsg", msg, "data", data);
    }

    private static Refused refused(String msg) {
        return new Refused(1, msg);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}

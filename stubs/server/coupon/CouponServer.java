/*
 * Stand-in for the coupon backend (https://coupon.example/taobao/NAME.json), which cannot be had
 * here: a small HTTP server on a loopback port, on com.sun.net.httpserver, that computes each
 * answer from its data (stubs/server/data) and the request. Answers are
 * {"status":"ok","data":...} or {"status":"fail","message":"..."}.
 */
package coupon;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponServer {

    /** An endpoint: the data of its answer, from the query and the form params. */
    public interface Endpoint {
        Object answer(Map<String, String> query, Map<String, String> form) throws Fail;
    }

    /** A failed request: the answer is {"status":"fail","message":...}. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    private final HttpServer mServer;
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    final JSONArray mGoods;
    final JSONArray mTaoke;
    final JSONArray mProducts;
    /** Users by taobao_id; rebate records and exchanges by user_id. */
    final Map<String, JSONObject> mUsers = new HashMap<>();
    final Map<String, List<JSONObject>> mRebates = new HashMap<>();
    final Map<String, List<JSONObject>> mExchanges = new HashMap<>();
    /** Statistic events and paid orders, as recorded. */
    final List<JSONObject> mStatistics = new ArrayList<>();
    final List<JSONObject> mTrades = new ArrayList<>();

    public CouponServer(int port) throws IOException {
        mGoods = readData("goods.json");
        mTaoke = readData("taoke.json");
        mProducts = readData("products.json");
        for (Object o : mGoods) {
            JSONObject goods = (JSONObject) o;
            String id = goods.getString("goods_id");
            goods.put("goods_image", "https://coupon.example/img/" + id + ".png");
            // the price after the coupon
            goods.put("coupons_money", BigDecimal.valueOf(goods.getDoubleValue("goods_price"))
                    .subtract(BigDecimal.valueOf(goods.getDoubleValue("cut_money"))).doubleValue());
            goods.put("goods_link", "https://h5.m.taobao.com/awp/core/detail.htm?id=" + id);
            goods.put("coupons_link", "https://uland.taobao.com/coupon/edetail?itemId=" + id);
            goods.put("promote_links", "intent://uland.taobao.com/coupon/edetail?itemId=" + id
                    + "#Intent;scheme=https;package=com.taobao.taobao;end");
        }
        mEndpoints.put("getShopList.json", (query, form) -> page(searchGoods(query), query, false));
        mEndpoints.put("getShopListByTbk.json", (query, form) -> page(filter(mTaoke, "title", query.get("word")), query, true));
        mEndpoints.put("userLogin.json", (query, form) -> login(form));
        mEndpoints.put("shopRebateAdd.json", (query, form) -> applyRebate(form));
        mEndpoints.put("getClassifyList.json", (query, form) -> new JSONObject(Map.of("list", readData("classes.json"))));
        mEndpoints.put("getUpdateInfo.json", (query, form) -> readData("update.json").getJSONObject(0));
        mEndpoints.put("shopRebateGet.json", (query, form) -> page(newestFirst(mRebates, query), query, false));
        mEndpoints.put("shopIncomeMoneyGet.json", (query, form) -> income(query.get("user_id")));
        mEndpoints.put("exchangeProductList.json", (query, form) -> mProducts);
        mEndpoints.put("exchangeAdd.json", (query, form) -> exchange(form));
        mEndpoints.put("exchangeHistory.json", (query, form) -> page(newestFirst(mExchanges, query), query, false));
        mEndpoints.put("getShareConfig.json", (query, form) -> shareConfig(query));
        mEndpoints.put("serverStatistic.json", (query, form) -> record(mStatistics, query));
        mEndpoints.put("goodsTrade.json", (query, form) -> record(mTrades, query));
        mEndpoints.put("checkCouponPeriod.json", (query, form) -> checkCouponPeriod(query, form));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/taobao/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // every picture that the answers name is the one placeholder
        byte[] placeholder = Files.readAllBytes(dataDir().resolve("placeholder.png"));
        mServer.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "image/png", placeholder);
            }
        });
        mServer.start();
    }

    /** The address that the app's "coupon.server" setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = mEndpoints.get(path.substring(path.lastIndexOf('/') + 1));
        JSONObject answer = new JSONObject();
        try {
            if (endpoint == null) {
                throw new Fail("no such endpoint: " + path);
            }
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            answer.put("data", endpoint.answer(parse(exchange.getRequestURI().getRawQuery()), parse(body)));
            answer.put("status", "ok");
        } catch (Fail e) {
            answer.put("status", "fail");
            answer.put("message", e.getMessage());
        }
        // picture addresses point at this server
        send(exchange, "application/json; charset=utf-8", answer.toJSONString()
                .replace("https://coupon.example/img/", getUrl() + "/img/").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("coupon.data", "stubs/server/data"));
    }

    private static JSONArray readData(String name) {
        try {
            return JSON.parseArray(new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The items whose key's text contains the word; all of them when no word is given. */
    static List<JSONObject> filter(JSONArray items, String key, String word) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (word == null || word.isEmpty() || item.getString(key).contains(word)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Coupon goods by word and class, within the price bounds, sorted as asked. */
    private List<JSONObject> searchGoods(Map<String, String> query) {
        List<JSONObject> found = filter(mGoods, "goods_name", query.get("word"));
        String classify = query.get("classify_id");
        double above = Double.parseDouble(query.getOrDefault("price_above", "0"));
        double below = Double.parseDouble(query.getOrDefault("price_below", String.valueOf(Double.MAX_VALUE)));
        found.removeIf(g -> (classify != null && !classify.equals(g.getString("classify_id")))
                || g.getDoubleValue("goods_price") < above || g.getDoubleValue("goods_price") > below);
        String sort = query.get("sort");
        if ("sale".equals(sort)) {
            found.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("goods_insales")).reversed());
        } else if ("highpricecoupon".equals(sort)) {
            found.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("cut_money")).reversed());
        } else if ("lowgoodprice".equals(sort)) {
            found.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("goods_price")));
        }
        return found;
    }

    /**
     * One page of the items: start_page is the first item's offset, or with byPageNumber the page
     * number counted from 1; size is the page size.
     */
    static List<JSONObject> page(List<JSONObject> items, Map<String, String> query, boolean byPageNumber) {
        int size = Integer.parseInt(query.getOrDefault("size", "36"));
        int start = Integer.parseInt(query.getOrDefault("start_page", byPageNumber ? "1" : "0"));
        int from = Math.min(items.size(), byPageNumber ? (start - 1) * size : start);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    /** Signs a platform identity in: the same taobao_id always gets the same user_id. */
    private synchronized JSONObject login(Map<String, String> form) throws Fail {
        String taobaoId = form.get("taobao_id");
        if (taobaoId == null || taobaoId.isEmpty()) {
            throw new Fail("缺少淘宝账号");
        }
        JSONObject user = mUsers.get(taobaoId);
        if (user == null) {
            user = new JSONObject();
            user.put("user_id", String.valueOf(10001 + mUsers.size()));
            user.put("taobao_id", taobaoId);
            mUsers.put(taobaoId, user);
        }
        user.put("name", form.get("name"));
        user.put("icon_url", form.get("icon_url"));
        return user;
    }

    /**
     * A rebate application: a new order is recorded for the user and answered with a record that
     * has no message yet; the stored record is the confirmed, credited order, which a second
     * application answers. An order number that is not a number is recorded as failed (status 2).
     */
    private synchronized JSONObject applyRebate(Map<String, String> form) throws Fail {
        String order = form.get("order_num");
        String user = form.get("user_id");
        if (order == null || order.isEmpty() || "null".equals(order)) {
            throw new Fail("订单号不能为空");
        }
        if (user == null || user.isEmpty() || "null".equals(user)) {
            throw new Fail("请先登录");
        }
        List<JSONObject> records = mRebates.computeIfAbsent(user, k -> new ArrayList<>());
        for (List<JSONObject> list : mRebates.values()) {
            for (JSONObject record : list) {
                if (order.equals(record.getString("order_num"))) {
                    if (list != records) {
                        throw new Fail("该订单已被其他用户申请");
                    }
                    return record;
                }
            }
        }
        boolean valid = order.matches("\\d+");
        JSONObject goods = mGoods.getJSONObject(valid ? (int) (Long.parseLong(order) % mGoods.size()) : 0);
        JSONObject item = new JSONObject();
        item.put("detail_order_id", order + "1");
        item.put("auction_id", goods.getString("goods_id"));
        item.put("real_pay", String.valueOf(goods.getDoubleValue("coupons_money")));
        item.put("auction_pict_url", goods.getString("goods_id") + ".png");
        item.put("auction_title", goods.getString("goods_name"));
        item.put("auction_amount", "1");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JSONObject record = new JSONObject();
        record.put("id", mRebates.values().stream().mapToInt(List::size).sum() + 1);
        record.put("app_key", "");
        record.put("pub_app_key", "");
        record.put("icon_url", "https://coupon.example/img/");
        record.put("auction_infos", "[" + item.toJSONString() + "]");
        record.put("buyer_id", form.get("taobao_id"));
        record.put("create_time", now);
        record.put("update_time", now);
        record.put("failure_info", valid ? "" : "订单号无效");
        record.put("from_where", "app");
        record.put("goods_name", goods.getString("goods_name"));
        record.put("goods_price", goods.getDoubleValue("goods_price"));
        record.put("rebate_money", valid ? goods.getDoubleValue("rebate_money") : 0);
        record.put("msg_id", "");
        record.put("order_num", order);
        record.put("user_id", user);
        record.put("is_show", 1);
        record.put("order_status", 2);
        record.put("is_true", 1);
        record.put("status", valid ? 0 : 2);
        JSONObject answer = (JSONObject) record.clone();
        if (valid) {
            record.put("msg_id", "m" + record.getIntValue("id"));
            record.put("order_status", 6);
        }
        records.add(record);
        return answer;
    }

    /** The query's user's items from the store, the newest first. */
    private synchronized List<JSONObject> newestFirst(Map<String, List<JSONObject>> store, Map<String, String> query) {
        List<JSONObject> items = new ArrayList<>(store.getOrDefault(query.get("user_id"), new ArrayList<>()));
        java.util.Collections.reverse(items);
        return items;
    }

    /**
     * The user's earnings: money is the credited rebates (order_status 6) less the exchanges that
     * did not fail; historyMoney is all credited rebates.
     */
    private synchronized JSONObject income(String user) {
        double history = 0;
        double spent = 0;
        for (JSONObject record : mRebates.getOrDefault(user, new ArrayList<>())) {
            history += record.getIntValue("order_status") == 6 ? record.getDoubleValue("rebate_money") : 0;
        }
        for (JSONObject exchange : mExchanges.getOrDefault(user, new ArrayList<>())) {
            spent += exchange.getIntValue("status") == 1 ? exchange.getDoubleValue("price") : 0;
        }
        JSONObject income = new JSONObject();
        income.put("money", Math.round((history - spent) * 100) / 100.0);
        income.put("historyMoney", Math.round(history * 100) / 100.0);
        return income;
    }

    /** Exchanges the user's money for a product, refused when the money does not cover its price. */
    private synchronized JSONObject exchange(Map<String, String> form) throws Fail {
        String user = form.get("user_id");
        for (Object o : mProducts) {
            JSONObject product = (JSONObject) o;
            if (product.getString("id").equals(form.get("product_id"))) {
                if (income(user).getDoubleValue("money") < product.getDoubleValue("price")) {
                    throw new Fail("收益不足，无法兑换" + product.getString("product_format"));
                }
                JSONObject exchange = (JSONObject) product.clone();
                exchange.put("user_id", user);
                exchange.put("status", 1);
                exchange.put("fail_reason", "");
                mExchanges.computeIfAbsent(user, k -> new ArrayList<>()).add(exchange);
                return exchange;
            }
        }
        throw new Fail("没有这个商品");
    }

    /** The share config of the asking app: the page its shared goods link to. */
    private static JSONObject shareConfig(Map<String, String> query) {
        JSONObject config = new JSONObject();
        config.put("share_url", "https://coupon.example/share/" + query.get("packageName") + ".html");
        return config;
    }

    /** Keeps the request's params, numbered, and answers them as kept. */
    private static JSONObject record(List<JSONObject> store, Map<String, String> query) {
        synchronized (store) {
            JSONObject record = new JSONObject(new HashMap<String, Object>(query));
            record.put("id", store.size() + 1);
            store.add(record);
            return record;
        }
    }

    /**
     * Whether the goods' coupon is still valid: today is not past its end_time. The goods is found
     * by goods_id or by the posted goods_name (a "#" in coupons_link cuts the query short).
     */
    private JSONObject checkCouponPeriod(Map<String, String> query, Map<String, String> form) throws Fail {
        for (Object o : mGoods) {
            JSONObject goods = (JSONObject) o;
            if (goods.getString("goods_id").equals(query.get("goods_id")) || goods.getString("goods_name").equals(form.get("goods_name"))) {
                JSONObject answer = new JSONObject();
                answer.put("goods_id", goods.getString("goods_id"));
                answer.put("end_time", goods.getString("end_time"));
                answer.put("valid", !java.time.LocalDate.now().isAfter(java.time.LocalDate.parse(goods.getString("end_time"))));
                return answer;
            }
        }
        throw new Fail("没有找到该商品");
    }

    /** Runs the server on the port given (default 8765) until stopped. */
    public static void main(String[] args) throws IOException {
        CouponServer server = new CouponServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("coupon server at " + server.getUrl());
    }
}

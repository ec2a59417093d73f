// Stand-in for the app's server, shop part (commodities, free grabs, purchases, orders, addresses): written from the app's callers.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.ok;

/**
 * /shop/* and /address/*. A free grab (endTime &lt; 0) costs its coins; a purchase takes buyCoin coins and leaves
 * discountPrice to pay through WeChat, so its order waits unpaid. Orders are paged from 0.
 */
class ShopRoutes {
    static final int ORDER_PAGE_SIZE = 5;

    private static class Order {
        int id;
        int uid;
        int commodityId;
        int coin;
        double totalFee;
        /** 0 unpaid, 1 paid, 2 shipped, 3 closed, 4 deleted. */
        int status;
        String code = "";
        int addressId;
        String info;
    }

    private static class Address {
        int id;
        int uid;
        String receiver;
        String mobile;
        String district;
        String address;

        JSONObject json() {
            return obj("id", id, "receiver", receiver, "mobile", mobile, "district", district, "address", address);
        }
    }

    private final StandInServer server;
    private final JSONObject wxPay;
    private final Map<Integer, JSONObject> commodities = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final long startedAt = StandInServer.nowSeconds();
    private final SecureRandom random = new SecureRandom();
    private int nextOrderId = 1001;
    private int nextAddressId = 1;

    ShopRoutes(StandInServer server, JSONObject data) {
        this.server = server;
        wxPay = data.getJSONObject("wx_pay");
        for (JSONObject c : data.getJSONArray("commodities").toJavaList(JSONObject.class)) {
            commodities.put(c.getIntValue("id"), c);
        }
        server.routes.put("/shop/index", r -> ok(commodities.values().stream().map(c -> item(c, r.base))
                .collect(Collectors.toList())));
        server.routes.put("/shop/view", this::view);
        server.routes.put("/shop/exchange", this::exchange);
        server.routes.put("/shop/buy", this::buy);
        server.routes.put("/shop/pay", this::pay);
        server.routes.put("/shop/address", this::bindAddress);
        server.routes.put("/shop/user/index", this::myOrders);
        server.routes.put("/address/add", this::addAddress);
        server.routes.put("/address/index", r -> {
            int uid = server.users.need(r).uid;
            return ok(addresses.stream().filter(a -> a.uid == uid).map(Address::json).collect(Collectors.toList()));
        });
        server.routes.put("/address/delete", r -> {
            addresses.remove(address(server.users.need(r), r.intParam("id")));
            return ok(null);
        });
    }

    /** Seconds until a grab opens ("start_after" counts from the server's start); 0 once open. */
    private long waitSeconds(JSONObject c) {
        return Math.max(0, startedAt + c.getLongValue("start_after") - StandInServer.nowSeconds());
    }

    private JSONObject item(JSONObject c, String base) {
        int id = c.getIntValue("id");
        return obj("id", id, "title", c.getString("title"), "cover", base + "/images/commodity-" + id + ".png",
                "price", c.getDoubleValue("price"), "coin", c.getIntValue("coin"), "buyCoin", c.getIntValue("buyCoin"),
                "discountPrice", c.getDoubleValue("discountPrice"), "stock", c.getIntValue("stock"),
                "buyCount", c.getIntValue("buyCount"), "district", c.getString("district"),
                "startTime", -waitSeconds(c), "endTime", c.getLongValue("endTime"));
    }

    private JSONObject commodity(int id) {
        JSONObject c = commodities.get(id);
        if (c == null) {
            throw new StandInServer.Refusal(404, "商品不存在");
        }
        return c;
    }

    private long ordersOf(int uid, int commodityId) {
        return orders.stream().filter(o -> o.uid == uid && o.commodityId == commodityId).count();
    }

    private JSONObject view(StandInServer.Req r) {
        JSONObject c = commodity(r.intParam("id"));
        UserRoutes.User u = server.users.find(r);
        JSONObject data = item(c, r.base);
        data.remove("id");
        data.put("limitCount", c.getIntValue("limitCount"));
        data.put("myCount", u == null ? 0 : ordersOf(u.uid, c.getIntValue("id")));
        data.put("detail", c.getString("detail").replace("{base}", r.base));
        return ok(data);
    }

    private Address address(UserRoutes.User u, int id) {
        return addresses.stream().filter(a -> a.id == id && a.uid == u.uid).findFirst()
                .orElseThrow(() -> new StandInServer.Refusal(404, "地址不存在"));
    }

    private Order order(UserRoutes.User u, int id) {
        return orders.stream().filter(o -> o.id == id && o.uid == u.uid).findFirst()
                .orElseThrow(() -> new StandInServer.Refusal(404, "订单不存在"));
    }

    /** Takes the coins and one from stock, and records the order with what the commodity was then. */
    private Order makeOrder(UserRoutes.User u, JSONObject c, int coin, double fee, int status, String base) {
        if (c.getIntValue("stock") <= 0) {
            throw new StandInServer.Refusal(409, "库存不足");
        }
        if (u.coin < coin) {
            throw new StandInServer.Refusal(409, "粮票不足");
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.uid = u.uid;
        o.commodityId = c.getIntValue("id");
        o.coin = coin;
        o.totalFee = fee;
        o.status = status;
        o.info = item(c, base).toJSONString();
        orders.add(o);
        c.put("stock", c.getIntValue("stock") - 1);
        c.put("buyCount", c.getIntValue("buyCount") + 1);
        u.orderCount++;
        if (coin > 0) {
            u.addCoins(-coin, "兑换：" + c.getString("title"));
        }
        return o;
    }

    private JSONObject exchange(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        JSONObject c = commodity(r.intParam("id"));
        if (c.getLongValue("endTime") >= 0) {
            throw new StandInServer.Refusal(400, "该商品不能免费领取");
        }
        if (waitSeconds(c) > 0) {
            throw new StandInServer.Refusal(409, "活动即将开始");
        }
        if (c.getIntValue("limitCount") > 0 && ordersOf(u.uid, c.getIntValue("id")) >= c.getIntValue("limitCount")) {
            throw new StandInServer.Refusal(409, "已参加");
        }
        Order o = makeOrder(u, c, c.getIntValue("coin"), 0, 1, r.base);
        if (c.getBooleanValue("voucher")) {
            o.code = String.format("%08d", random.nextInt(100000000));
        }
        return ok(obj("id", o.id, "info", o.info));
    }

    private JSONObject buy(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        JSONObject c = commodity(r.intParam("id"));
        if (c.getLongValue("endTime") < 0) {
            throw new StandInServer.Refusal(400, "该商品只能免费领取");
        }
        Address a = address(u, r.intParam("address_id"));
        boolean useCoin = "1".equals(r.param("is_use_coin"));
        Order o = makeOrder(u, c, useCoin ? c.getIntValue("buyCoin") : 0,
                useCoin ? c.getDoubleValue("discountPrice") : c.getDoubleValue("price"), 0, r.base);
        o.addressId = a.id;
        return ok(obj("id", o.id, "wxInfo", wxInfo()));
    }

    private JSONObject pay(StandInServer.Req r) {
        Order o = order(server.users.need(r), r.intParam("id"));
        if (o.status != 0) {
            throw new StandInServer.Refusal(409, "订单不需要支付");
        }
        return ok(obj("id", o.id, "wxInfo", wxInfo()));
    }

    /** WeChat's app-pay parameters, signed with the merchant key as WeChat's protocol does. */
    private JSONObject wxInfo() {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", wxPay.getString("appId"));
        p.put("partnerid", wxPay.getString("partnerId"));
        // The prepay id is built here from the day, the time and a random number, whereas WeChat
        // hands out real prepay ids only through its own order API, so no WeChat order stands
        // behind this one.
        p.put("prepayid", "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("ddHHmmss")) + Long.toHexString(random.nextLong()));
        p.put("noncestr", Long.toHexString(random.nextLong()));
        p.put("timestamp", String.valueOf(StandInServer.nowSeconds()));
        p.put("package", "Sign=WXPay");
        String sign = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"))
                + "&key=" + wxPay.getString("key");
        return obj("appId", p.get("appid"), "partnerId", p.get("partnerid"), "prepayId", p.get("prepayid"),
                "nonceStr", p.get("noncestr"), "timeStamp", p.get("timestamp"), "package", p.get("package"),
                "sign", StandInServer.md5(sign).toUpperCase());
    }

    private JSONObject bindAddress(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        Order o = order(u, r.intParam("id"));
        o.addressId = address(u, r.intParam("address_id")).id;
        return ok(obj("id", o.id, "addressId", o.addressId));
    }

    private JSONObject myOrders(StandInServer.Req r) {
        int uid = server.users.need(r).uid;
        List<Order> mine = orders.stream().filter(o -> o.uid == uid).sorted(Comparator.comparingInt((Order o) -> -o.id))
                .collect(Collectors.toList());
        int page = Math.max(r.intParam("page"), 0);
        return ok(obj("totalPages", (mine.size() + ORDER_PAGE_SIZE - 1) / ORDER_PAGE_SIZE,
                "content", mine.stream().skip((long) page * ORDER_PAGE_SIZE).limit(ORDER_PAGE_SIZE)
                        .map(o -> obj("id", o.id, "coin", o.coin, "totalFee", o.totalFee, "status", o.status,
                                "code", o.code, "addressId", o.addressId, "info", o.info))
                        .collect(Collectors.toList())));
    }

    private JSONObject addAddress(StandInServer.Req r) {
        UserRoutes.User u = server.users.need(r);
        Address a = new Address();
        a.receiver = r.param("receiver").trim();
        a.mobile = r.param("mobile").trim();
        a.district = r.param("district").trim();
        a.address = r.param("address").trim();
        if (a.receiver.isEmpty() || a.mobile.isEmpty() || a.district.isEmpty() || a.address.isEmpty()) {
            throw new StandInServer.Refusal(400, "请填写完整的收货信息");
        }
        a.id = nextAddressId++;
        a.uid = u.uid;
        addresses.add(a);
        return ok(a.json());
    }
}

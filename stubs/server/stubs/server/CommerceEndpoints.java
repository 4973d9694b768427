// Stands in for the app's backend: checkout and payment (CreateOrder.ashx, coupon.ashx, order.ashx,
// the Alipay web pay page), my orders (STExams/GetOrderList, GetOrderDetail, CancelOrder) and
// chapter bundles (ZhangJieKeService/GetBuyPrice, BuyClassHours, GetBuyProtocol), worked on the
// store. Nothing here pays an order from outside: WeChat prepay only prepares a payment, and
// balance payment pays from the stored study-coin balance.
package stubs.server;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

final class CommerceEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private CommerceEndpoints() {
    }

    static void register() {
        Backend.route("/app/CreateOrder.ashx", CommerceEndpoints::createOrder);
        Backend.route("/app/coupon.ashx", CommerceEndpoints::coupon);
        Backend.route("/app/order.ashx", CommerceEndpoints::order);
        Backend.route("/PayAli/orderalipay.aspx", CommerceEndpoints::alipayPage);
        Backend.route("/api/STExams/GetOrderList", CommerceEndpoints::orderList);
        Backend.route("/api/STExams/GetOrderDetail", CommerceEndpoints::orderDetail);
        Backend.route("/api/STExams/CancelOrder", CommerceEndpoints::cancelOrder);
        Backend.route("/ZhangJieKeService/GetBuyPrice", CommerceEndpoints::bundlePrice);
        Backend.route("/ZhangJieKeService/BuyClassHours", CommerceEndpoints::buyBundle);
        Backend.route("/ZhangJieKeService/GetBuyProtocol", request -> Backend.json(Backend.obj("ResultCode", 0,
                "Message", "成功", "Data", Backend.obj("HTML", settings().get("bundleProtocolHtml")))));
    }

    // ---- confirm order ----

    /**
     * t=gets, username: the cart's goods, the user's coupons (CanUse when unused, unexpired and the
     * goods reach the limit), the last address, the invoice freight, the protocol, whether a good
     * is posted and the area tree (UserCommitOrderBean). t=add, Username, nameIsReceiptDemand,
     * nameReceiptType, nameReceiptTitle, Consignee, Mobile, Address, SysAreaId, AppSysClassID,
     * AppSign, YhNumber, Postcode: an unpaid order of the cart, priced from the store; the cart is
     * emptied and the coupon used (AppointmentInfo: State, Data = order number, Money).
     */
    static String createOrder(Request request) {
        boolean add = "add".equalsIgnoreCase(request.param("t"));
        if (!add && !"gets".equalsIgnoreCase(request.param("t"))) {
            return null;
        }
        String username = request.param(add ? "Username" : "username");
        if (Store.find("users", "username", username) == null) {
            return state(0, "请先登录");
        }
        List<Map<String, Object>> cart = Store.where("carts", "username", username);
        if (cart.isEmpty()) {
            return state(0, "购物车中没有商品");
        }
        List<Object> goods = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        double goodsMoney = 0;
        boolean real = false;
        for (Map<String, Object> item : cart) {
            Map<String, Object> product = product(Store.text(item, "productId"));
            goods.add(Backend.obj("ProductId", product.get("id"), "ProductTitle", title(product),
                    "ProductImage", Objects.toString(product.get("img"), ""), "Price", product.get("price"),
                    "Count", 1, "CurrentPrice", price(product)));
            ids.add(product.get("id"));
            goodsMoney += price(product);
            real |= Boolean.TRUE.equals(product.get("real"));
        }
        if (!add) {
            List<Object> coupons = new ArrayList<>();
            for (Map<String, Object> coupon : Store.where("coupons", "username", username)) {
                if (!Boolean.TRUE.equals(coupon.get("used"))) {
                    coupons.add(Backend.obj("CanUse", usable(coupon, goodsMoney), "YhLimit", coupon.get("yhLimit"),
                            "SysclassNames", coupon.get("sysClassNames"), "YhMoney", coupon.get("yhMoney"),
                            "Title", coupon.get("title"), "ExpiresTime", coupon.get("expireTime"),
                            "YhNumber", coupon.get("yhNumber")));
                }
            }
            Map<String, Object> address = Store.find("addresses", "username", username);
            return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", List.of(Backend.obj(
                    "IsHasReal", real, "SysExpressPrice", settings().get("expressPrice"),
                    "cuam", address == null ? null : Backend.obj("UserName", username,
                            "Consignee", address.get("consignee"), "Mobile", address.get("mobile"),
                            "Address", address.get("address"), "Postcode", address.get("postcode"),
                            "AreaPath", address.get("areaPath")),
                    "vyhList", coupons, "protocolHtml", settings().get("protocolHtml"),
                    "AreaList", areas(Store.list("areas"), 0), "opList", goods))));
        }
        boolean invoice = "1".equals(request.param("nameIsReceiptDemand"));
        String areaPath = null;
        if (real || invoice) {
            for (String field : new String[]{"Consignee", "Mobile", "Address"}) {
                if (Objects.toString(request.param(field), "").trim().isEmpty()) {
                    return state(0, "请填写完整的收货信息");
                }
            }
            areaPath = areaPath(Store.list("areas"), request.param("SysAreaId"), "");
            if (areaPath == null) {
                return state(0, "请选择所在地区");
            }
        }
        if (invoice && "1".equals(request.param("nameReceiptType"))
                && Objects.toString(request.param("nameReceiptTitle"), "").trim().isEmpty()) {
            return state(0, "请填写发票抬头");
        }
        String couponNumber = request.param("YhNumber");
        Map<String, Object> coupon = couponNumber == null ? null : Store.find("coupons", "yhNumber", couponNumber);
        if (couponNumber != null && (coupon == null || !Objects.equals(Store.text(coupon, "username"), username)
                || Boolean.TRUE.equals(coupon.get("used")) || !usable(coupon, goodsMoney))) {
            return state(0, "该优惠券不可用");
        }
        double express = invoice ? number(settings().get("expressPrice")) : 0;
        double money = goodsMoney - (coupon == null ? 0 : number(coupon.get("yhMoney"))) + express;
        String orderNumber = newOrderNumber();
        Store.add("orders", Backend.obj("orderNumber", orderNumber, "username", username, "products", ids,
                "money", money, "expressPrice", express, "status", 0L, "refundStatus", 0L, "createTime", now(),
                "appSysClassId", request.param("AppSysClassID"), "couponNumber", couponNumber,
                "receiptType", invoice ? request.param("nameReceiptType") : null,
                "receiptTitle", invoice ? request.param("nameReceiptTitle") : null,
                "consignee", request.param("Consignee"), "mobile", request.param("Mobile"),
                "address", request.param("Address"), "postcode", request.param("Postcode"), "real", real));
        if (coupon != null) {
            coupon.put("used", true);
        }
        if (areaPath != null) {
            Store.list("addresses").remove(Store.find("addresses", "username", username));
            Store.add("addresses", Backend.obj("username", username, "consignee", request.param("Consignee"),
                    "mobile", request.param("Mobile"), "address", request.param("Address"),
                    "postcode", request.param("Postcode"), "areaPath", areaPath));
        }
        Store.list("carts").removeAll(cart);
        return Backend.json(Backend.obj("State", 1, "Message", "下单成功", "Data", orderNumber, "Money", money(money)));
    }

    /** t=detail, username, YhNumber: one of the user's coupons (MyouCouponsXqBean). */
    static String coupon(Request request) {
        if (!"detail".equalsIgnoreCase(request.param("t"))) {
            return null;
        }
        Map<String, Object> coupon = Store.find("coupons", "yhNumber", request.param("YhNumber"));
        if (coupon == null || !Objects.equals(Store.text(coupon, "username"), request.param("username"))) {
            return state(0, "没有该优惠券");
        }
        return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", Backend.obj("Title", coupon.get("title"),
                "YhMoney", coupon.get("yhMoney"), "ExpireTime", coupon.get("expireTime"), "YhLimit", coupon.get("yhLimit"),
                "YhNumber", coupon.get("yhNumber"), "sysclassNames", coupon.get("sysClassNames"))));
    }

    // ---- pay ----

    /**
     * username, ordernumber and t=list with PayStatus: State 1 when the user's order has that pay
     * state (IsPaySuccessBean); t=wxpay: a WeChat prepay of the unpaid order (WeixinPayBean);
     * t=balancepay: pays the unpaid order from the user's study-coin balance when it covers the
     * money (AppointmentInfo).
     */
    static String order(Request request) {
        String action = Objects.toString(request.param("t"), "").toLowerCase(Locale.ROOT);
        Map<String, Object> order = Store.find("orders", "orderNumber", request.param("ordernumber"));
        if (order == null || !Objects.equals(Store.text(order, "username"), request.param("username"))) {
            return action.matches("list|wxpay|balancepay") ? state(0, "没有该订单") : null;
        }
        boolean unpaid = "0".equals(Store.text(order, "status"));
        switch (action) {
            case "list":
                return Objects.equals(Store.text(order, "status"), request.param("PayStatus"))
                        ? state(1, "订单已支付") : state(0, "订单未支付");
            case "wxpay": {
                if (!unpaid) {
                    return state(0, "订单不能支付");
                }
                Map<String, Object> settings = settings();
                String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = md5("appid=" + settings.get("wxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + settings.get("wxPartnerId") + "&prepayid=" + prepayId + "&timestamp=" + timestamp
                        + "&key=" + settings.get("wxKey")).toUpperCase(Locale.ROOT);
                order.put("prepayId", prepayId);
                return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", Backend.obj(
                        "appid", settings.get("wxAppId"), "partnerid", settings.get("wxPartnerId"), "prepayid", prepayId,
                        "noncestr", nonce, "timestamp", timestamp, "sign", sign)));
            }
            case "balancepay": {
                Map<String, Object> user = Store.find("users", "username", request.param("username"));
                BigDecimal balance = new BigDecimal(Objects.toString(user.get("money"), "0"));
                BigDecimal money = new BigDecimal(money(number(order.get("money"))));
                if (!unpaid) {
                    return state(0, "订单不能支付");
                }
                if (balance.compareTo(money) < 0) {
                    return state(0, "学币余额不足");
                }
                user.put("money", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
                Store.list("accountRecords").add(0, Backend.obj("username", user.get("username"),
                        "title", "订单支付 " + order.get("orderNumber"), "money", "-" + money.toPlainString(), "createTime", now()));
                pay(order);
                return state(1, "支付成功");
            }
            default:
                return null;
        }
    }

    /** username, ordernumber: the page of an Alipay web payment of the user's unpaid order. */
    static String alipayPage(Request request) {
        Map<String, Object> order = Store.find("orders", "orderNumber", request.param("ordernumber"));
        if (order == null || !Objects.equals(Store.text(order, "username"), request.param("username"))
                || !"0".equals(Store.text(order, "status"))) {
            return "<html><body><p>订单不能支付</p></body></html>";
        }
        return "<html><body><p>订单号：" + order.get("orderNumber") + "</p><p>应付：¥" + money(number(order.get("money")))
                + "</p><p>请在支付宝中完成付款</p></body></html>";
    }

    /** Marks the order paid and gives the user its products, for their months when it has them. */
    static void pay(Map<String, Object> order) {
        order.put("status", 1L);
        order.put("payTime", now());
        String expireTime = null;
        if (order.get("months") != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, (int) number(order.get("months")));
            expireTime = new SimpleDateFormat(TIME, Locale.CHINA).format(calendar.getTime());
        }
        for (Object id : (List<?>) order.get("products")) {
            Store.add("purchases", Backend.obj("username", order.get("username"), "productId", id,
                    "orderNumber", order.get("orderNumber"), "expireTime", expireTime));
        }
    }

    // ---- my orders ----

    /** SysClassId, [OrderStatus], username, key: the user's orders, newest first (MyOrderZikaoBean). */
    static String orderList(Request request) {
        String username = request.param("username");
        if (Store.find("users", "username", username) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请先登录"));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> order : Store.where("orders", "username", username)) {
            String status = request.param("OrderStatus");
            if (status == null || status.equals(Store.text(order, "status"))) {
                data.add(0, orderData(order));
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    /** OrderNumber, username: one of the user's orders with its address and invoice (MyOrderDetailsBean). */
    static String orderDetail(Request request) {
        Map<String, Object> order = Store.find("orders", "orderNumber", request.param("OrderNumber"));
        if (order == null || !Objects.equals(Store.text(order, "username"), request.param("username"))) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该订单"));
        }
        Map<String, Object> data = orderData(order);
        data.putAll(Backend.obj("CompleteTime", order.get("payTime"), "ReceiptType", order.get("receiptType"),
                "ReceiptTitle", order.get("receiptTitle"), "Consignee", order.get("consignee"),
                "Mobile", order.get("mobile"), "Address", order.get("address"), "Postcode", order.get("postcode"),
                "IsShowAddress", Boolean.TRUE.equals(order.get("real")) || order.get("receiptType") != null));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    /** OrderNumber, username: cancels the user's unpaid order and gives its coupon back. */
    static String cancelOrder(Request request) {
        Map<String, Object> order = Store.find("orders", "orderNumber", request.param("OrderNumber"));
        if (order == null || !Objects.equals(Store.text(order, "username"), request.param("username"))
                || !"0".equals(Store.text(order, "status"))) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "订单不能取消"));
        }
        order.put("status", 2L);
        order.put("cancelTime", now());
        Map<String, Object> coupon = Store.find("coupons", "yhNumber", order.get("couponNumber"));
        if (coupon != null) {
            coupon.put("used", false);
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "订单已取消"));
    }

    private static Map<String, Object> orderData(Map<String, Object> order) {
        List<Object> products = new ArrayList<>();
        String username = Store.text(order, "username");
        for (Object id : (List<?>) order.get("products")) {
            Map<String, Object> product = product(id.toString());
            String expireTime = null;
            for (Map<String, Object> purchase : Store.where("purchases", "username", username)) {
                if (id.toString().equalsIgnoreCase(Store.text(purchase, "productId"))) {
                    expireTime = Store.text(purchase, "expireTime");
                }
            }
            products.add(Backend.obj("ProductsId", id, "Count", 1, "Price", price(product), "Title", title(product),
                    "Img", Objects.toString(product.get("img"), ""), "ProductsType", product.get("productsType"),
                    "OrderNumber", order.get("orderNumber"), "FileUrl", product.get("fileUrl"),
                    "ClassType", product.get("classType"), "IsExpired", expireTime != null && expireTime.compareTo(now()) < 0,
                    "IsComment", false, "OrderStatus", order.get("status"), "TagID", product.get("tagId"),
                    "SysClassId", product.get("examId"), "TagName", product.get("tagName"),
                    "TagType", product.get("tagType"), "ExpireTime", expireTime));
        }
        double express = number(order.get("expressPrice"));
        return Backend.obj("OrderNumber", order.get("orderNumber"), "CreateTime", order.get("createTime"),
                "OrderStatus", order.get("status"), "CancelTime", order.get("cancelTime"),
                "ReFundStatus", order.get("refundStatus"), "ProductsCount", products.size(), "Products", products,
                "ProductsPrice", number(order.get("money")) - express, "SysExpressPrice", express);
    }

    // ---- chapter bundles ----

    /**
     * ClassHoursId, username, ProductType: the chapter's month prices and, for packing, the sums
     * over the subject's chapters the user has not bought, with the month discounts
     * (EatimateBuyBean). ProductType 2 offers the subject's other product with the chapter.
     */
    static String bundlePrice(Request request) {
        Map<String, Object> chapter = Store.find("chapterLessons", "id", request.param("ClassHoursId"));
        Map<String, Object> offer = chapter == null ? null : Store.find("bundleOffers", "subjectId", chapter.get("subjectId"));
        if (offer == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "该章节暂不销售"));
        }
        String username = request.param("username");
        double originPrice = 0;
        double originMoney = 0;
        int count = 0;
        for (Map<String, Object> other : unbought(chapter, username)) {
            originPrice += number(other.get("price"));
            originMoney += number(other.get("currentPrice"));
            count++;
        }
        Map<String, Object> otherProduct = Store.find("products", "id", offer.get("otherProductId"));
        List<Object> months = new ArrayList<>();
        for (Object month : (List<?>) offer.get("months")) {
            Map<?, ?> m = (Map<?, ?>) month;
            months.add(Backend.obj("TotalMonth", m.get("totalMonth"), "Discount", m.get("discount")));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "Price", chapter.get("price"), "OriginPrice", originPrice, "TotalCount", count,
                "CurrentPrice", chapter.get("currentPrice"), "OriginMoney", originMoney,
                "OtherIsProduct", otherProduct != null, "OtherProductName", otherProduct == null ? null : title(otherProduct),
                "OtherAllPrice", number(chapter.get("currentPrice")) + (otherProduct == null ? 0 : price(otherProduct)),
                "Discount", Backend.obj("AllPackDiscount", offer.get("allPackDiscount"), "MonthDiscountList", months))));
    }

    /**
     * ClassHoursId, username, TotalMonth, IsAllPack, ProductType: an unpaid order of the chapter
     * (packed: of the subject's chapters not bought; ProductType 2 packed: of the chapter and the
     * other product) for the months, priced as bundlePrice offers it (EstmateOrderBean).
     */
    static String buyBundle(Request request) {
        String username = request.param("username");
        Map<String, Object> chapter = Store.find("chapterLessons", "id", request.param("ClassHoursId"));
        Map<String, Object> offer = chapter == null ? null : Store.find("bundleOffers", "subjectId", chapter.get("subjectId"));
        if (Store.find("users", "username", username) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请先登录"));
        }
        if (offer == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "该章节暂不销售"));
        }
        List<Map<String, Object>> unbought = unbought(chapter, username);
        if (!unbought.contains(chapter)) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "您已购买该章节"));
        }
        Map<?, ?> month = null;
        for (Object m : (List<?>) offer.get("months")) {
            if (Objects.toString(((Map<?, ?>) m).get("totalMonth")).equals(request.param("TotalMonth"))) {
                month = (Map<?, ?>) m;
            }
        }
        if (month == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请选择购买时长"));
        }
        double months = number(month.get("totalMonth"));
        double discount = number(month.get("discount")) * 0.1;
        boolean pack = "1".equals(request.param("IsAllPack"));
        List<Object> ids = new ArrayList<>();
        double money;
        if (pack && "2".equals(request.param("ProductType"))) {
            Map<String, Object> other = Store.find("products", "id", offer.get("otherProductId"));
            money = (number(chapter.get("currentPrice")) + price(other)) * months * discount;
            ids.add(chapter.get("id"));
            ids.add(other.get("id"));
        } else if (pack) {
            money = 0;
            for (Map<String, Object> c : unbought) {
                money += number(c.get("currentPrice"));
                ids.add(c.get("id"));
            }
            money = money * number(offer.get("allPackDiscount")) * 0.1 * months * discount;
        } else {
            money = number(chapter.get("currentPrice")) * months * discount;
            ids.add(chapter.get("id"));
        }
        String orderNumber = newOrderNumber();
        Store.add("orders", Backend.obj("orderNumber", orderNumber, "username", username, "products", ids,
                "money", Double.parseDouble(money(money)), "months", (long) months, "status", 0L,
                "refundStatus", 0L, "createTime", now()));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "下单成功",
                "Data", Backend.obj("OrderNumber", orderNumber, "NeedMoney", money(money))));
    }

    /** The chapters of the chapter's subject that the user holds no unexpired purchase of. */
    private static List<Map<String, Object>> unbought(Map<String, Object> chapter, String username) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : Store.where("chapterLessons", "subjectId", chapter.get("subjectId"))) {
            boolean bought = false;
            for (Map<String, Object> purchase : Store.where("purchases", "username", username)) {
                bought |= Store.text(c, "id").equalsIgnoreCase(Store.text(purchase, "productId")) && Store.current(purchase);
            }
            if (!bought) {
                found.add(c);
            }
        }
        return found;
    }

    // ---- helpers ----

    /** A product, secret paper or chapter lesson by id. */
    private static Map<String, Object> product(String id) {
        for (String list : new String[]{"products", "secretPapers", "chapterLessons"}) {
            Map<String, Object> found = Store.find(list, "id", id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String title(Map<String, Object> product) {
        return Objects.toString(product.get("name"), Store.text(product, "title"));
    }

    private static double price(Map<String, Object> product) {
        return number(product.get("currentPrice") != null ? product.get("currentPrice") : product.get("price"));
    }

    private static boolean usable(Map<String, Object> coupon, double goodsMoney) {
        return Store.text(coupon, "expireTime").compareTo(now()) > 0 && goodsMoney >= number(coupon.get("yhLimit"));
    }

    /** The area tree under parentId (UserCommitOrderBean.Data.AreaList). */
    private static List<Object> areas(List<?> areas, long parentId) {
        List<Object> tree = new ArrayList<>();
        for (int i = 0; areas != null && i < areas.size(); i++) {
            Map<?, ?> area = (Map<?, ?>) areas.get(i);
            tree.add(Backend.obj("Id", area.get("id"), "ParentId", parentId, "Name", area.get("name"), "Status", 1,
                    "Sort", i, "Chirldren", areas((List<?>) area.get("children"), ((Number) area.get("id")).longValue())));
        }
        return tree;
    }

    /** The ids from the top of the tree down to the area, comma separated, or null when it is not in the tree. */
    private static String areaPath(List<?> areas, String id, String path) {
        for (int i = 0; areas != null && i < areas.size(); i++) {
            Map<?, ?> area = (Map<?, ?>) areas.get(i);
            String areaId = String.valueOf(((Number) area.get("id")).longValue());
            String here = path + areaId;
            if (areaId.equals(id)) {
                return here;
            }
            String below = areaPath((List<?>) area.get("children"), id, here + ",");
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    private static Map<String, Object> settings() {
        return Store.list("shopSettings").get(0);
    }

    private static String newOrderNumber() {
        return "DD" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%03d", Store.list("orders").size() + 1);
    }

    private static double number(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    private static String money(double money) {
        return String.format(Locale.ROOT, "%.2f", money);
    }

    private static String state(int state, String message) {
        return Backend.json(Backend.obj("State", state, "Message", message));
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stands in for the app's backend: account endpoints (user.ashx, third.ashx, JPushTags.ashx,
// suggestion.ashx, message.ashx, the register protocol, the exam area) and the recharge billing
// pages (WeiXinGetPara.aspx, mobilealipay.aspx), which take orders and leave them unpaid.
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

final class AccountEndpoints {

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register() {
        Backend.route("/app/user.ashx", AccountEndpoints::user);
        Backend.route("/app/third.ashx", AccountEndpoints::third);
        Backend.route("/app/JPushTags.ashx", AccountEndpoints::pushTags);
        Backend.route("/app/suggestion.ashx", AccountEndpoints::suggestion);
        Backend.route("/app/message.ashx", AccountEndpoints::message);
        Backend.route("/api/STExams/GetProtocolHTML", AccountEndpoints::protocol);
        Backend.route("/api/ApplyArea/GetApplyArea", AccountEndpoints::userArea);
        Backend.route("/api/ApplyArea/GetAreaList", AccountEndpoints::areaList);
        Backend.route("/api/ApplyArea/InsertOrUpdate", AccountEndpoints::saveUserArea);
        Backend.route("/quizbank/WeiXinGetPara.aspx", AccountEndpoints::weixinOrder);
        Backend.route("/PayAli/mobilealipay.aspx", AccountEndpoints::alipayOrder);
    }

    /**
     * t=login: username, password (LoginDataBean: State, Data = username, Token, IsVisitor, Message).
     * t=mobilelogincode / getcode: mobile; sends a code (VerifyBean: State, IsRegister, Message).
     * t=mobilelogin: mobile, code, password, [ThAccount, ThirdSign]; logs in the phone's user or
     * registers one (DynamicLoginBean: State, IsVisitor, username, Token, Message).
     * t=visitorreg: username, mobile, code, password; gives a visitor an account of his own.
     * t=getbackpass: mobile, code, password; the new password of the phone's account (type=getpass
     * asks its code).
     * t=getdetail: username (WalletUserBean: Data.TotalMoney, Data.YHCardCount).
     * t=getaccountrecord: username, page, pagesize (AccountRecordBean: Data.AccountRecordList).
     */
    static String user(Request request) {
        String action = String.valueOf(request.param("t")).toLowerCase(Locale.ROOT);
        switch (action) {
            case "login": {
                Map<String, Object> user = Store.find("users", "username", request.param("username"));
                if (user == null || !Objects.equals(Store.text(user, "password"), request.param("password"))) {
                    return state(0, "用户名或密码错误");
                }
                return Backend.json(Backend.obj("State", 1, "Message", "登录成功", "Data", user.get("username"),
                        "Token", newToken(user), "IsVisitor", isVisitor(user)));
            }
            case "mobilelogincode":
            case "getcode": {
                String mobile = request.param("mobile");
                if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                    return state(0, "无效的手机号");
                }
                Map<String, Object> owner = Store.find("users", "mobile", mobile);
                if ("bind".equalsIgnoreCase(request.param("type")) && owner != null) {
                    return state(0, "该手机号已绑定其他账号");
                }
                if ("getpass".equalsIgnoreCase(request.param("type")) && owner == null) {
                    return state(0, "该手机号未注册");
                }
                Store.list("smsCodes").removeAll(Store.where("smsCodes", "mobile", mobile));
                // The six-digit code is only stored in smsCodes for takeCode to match and is never
                // sent to the phone, unlike the real service, which texts it.
                Store.add("smsCodes", Backend.obj("mobile", mobile, "code", String.format("%06d", RANDOM.nextInt(1000000))));
                return Backend.json(Backend.obj("State", 1, "Message", "验证码已发送", "IsRegister", owner != null));
            }
            case "mobilelogin":
                return mobileLogin(request);
            case "visitorreg":
                return visitorRegister(request);
            case "getbackpass": {
                Map<String, Object> user = Store.find("users", "mobile", request.param("mobile"));
                if (user == null || isBlank(request.param("mobile"))) {
                    return state(0, "该手机号未注册");
                }
                if (isBlank(request.param("password"))) {
                    return state(0, "密码不能为空");
                }
                if (!takeCode(request.param("mobile"), request.param("code"))) {
                    return state(0, "验证码错误");
                }
                user.put("password", request.param("password"));
                return state(1, "密码已重置，请登录");
            }
            case "getdetail": {
                Map<String, Object> user = Store.find("users", "username", request.param("username"));
                if (user == null) {
                    return state(0, "用户不存在");
                }
                return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", Backend.obj(
                        "TotalMoney", money(user.get("money")), "YHCardCount", user.getOrDefault("coupons", 0L))));
            }
            case "getaccountrecord": {
                List<Map<String, Object>> records = Store.where("accountRecords", "username", request.param("username"));
                int size = Integer.parseInt(request.param("pagesize"));
                int from = Math.min(records.size(), (Integer.parseInt(request.param("page")) - 1) * size);
                List<Map<String, Object>> page = new ArrayList<>();
                for (Map<String, Object> record : records.subList(from, Math.min(records.size(), from + size))) {
                    page.add(Backend.obj("Title", record.get("title"), "Money", money(record.get("money")),
                            "CreateTime", record.get("createTime")));
                }
                return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", Backend.obj("AccountRecordList", page)));
            }
            default:
                return null;
        }
    }

    private static String mobileLogin(Request request) {
        String mobile = request.param("mobile");
        if (!takeCode(mobile, request.param("code"))) {
            return state(0, "验证码错误");
        }
        Map<String, Object> user = Store.find("users", "mobile", mobile);
        if (user == null) {
            if (isBlank(request.param("password"))) {
                return state(0, "密码不能为空");
            }
            user = Backend.obj("id", UUID.randomUUID().toString(), "name", mobile, "username", mobile,
                    "password", request.param("password"), "mobile", mobile, "visitor", false, "money", "0", "coupons", 0L);
            Store.add("users", user);
        }
        if (!isBlank(request.param("ThAccount")) && !isBlank(request.param("ThirdSign"))) {
            bindThirdAccount(user, request.param("ThAccount"), request.param("ThirdSign"));
        }
        return Backend.json(Backend.obj("State", 1, "Message", "登录成功", "IsVisitor", isVisitor(user),
                "username", user.get("username"), "Token", newToken(user)));
    }

    private static String visitorRegister(Request request) {
        Map<String, Object> user = Store.find("users", "username", request.param("username"));
        String mobile = request.param("mobile");
        if (user == null || !isVisitor(user)) {
            return state(0, "只有游客需要完善信息");
        }
        if (isBlank(request.param("password"))) {
            return state(0, "密码不能为空");
        }
        if (Store.find("users", "mobile", mobile) != null) {
            return state(0, "该手机号已绑定其他账号");
        }
        if (!takeCode(mobile, request.param("code"))) {
            return state(0, "验证码错误");
        }
        user.put("mobile", mobile);
        user.put("password", request.param("password"));
        user.put("visitor", false);
        return state(1, "信息完善成功");
    }

    /**
     * t=login: ThAccount, ThirdSign; the account bound to them (Third3rdBean: State, Data.username,
     * Data.Token, IsVisitor). t=bind: Username, Password, ThAccount, ThirdSign binds them to the account.
     */
    static String third(Request request) {
        String action = request.param("t");
        if ("login".equalsIgnoreCase(action)) {
            for (Map<String, Object> binding : Store.where("thirdAccounts", "account", request.param("ThAccount"))) {
                if (Objects.equals(binding.get("sign"), request.param("ThirdSign"))) {
                    Map<String, Object> user = Store.find("users", "username", binding.get("username"));
                    return Backend.json(Backend.obj("State", 1, "Message", "登录成功", "IsVisitor", isVisitor(user),
                            "Data", Backend.obj("username", user.get("username"), "Token", newToken(user))));
                }
            }
            return state(0, "该账号未绑定");
        }
        if ("bind".equalsIgnoreCase(action)) {
            Map<String, Object> user = Store.find("users", "username", request.param("Username"));
            if (user == null || !Objects.equals(Store.text(user, "password"), request.param("Password"))) {
                return state(0, "用户名或密码错误");
            }
            if (isBlank(request.param("ThAccount")) || isBlank(request.param("ThirdSign"))) {
                return state(0, "没有要绑定的第三方账号");
            }
            bindThirdAccount(user, request.param("ThAccount"), request.param("ThirdSign"));
            return Backend.json(Backend.obj("State", 1, "Message", "绑定成功", "IsVisitor", isVisitor(user),
                    "Data", Backend.obj("username", user.get("username"), "Token", newToken(user))));
        }
        return null;
    }

    /**
     * t=add: Username, SysClassIds, RegistrationID, AppFromType, [Longitude, Latitude] recorded for
     * the user's device; Data: its push tags, one per exam class, comma separated (JPushBean).
     */
    static String pushTags(Request request) {
        if (!"add".equalsIgnoreCase(request.param("t"))) {
            return null;
        }
        Store.list("pushDevices").removeAll(Store.where("pushDevices", "username", request.param("Username")));
        Store.add("pushDevices", Backend.obj("username", request.param("Username"),
                "registrationId", request.param("RegistrationID"), "appFromType", request.param("AppFromType"),
                "sysClassIds", request.param("SysClassIds"), "longitude", request.param("Longitude"),
                "latitude", request.param("Latitude")));
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        for (String id : String.valueOf(request.param("SysClassIds")).split(",")) {
            if (!id.trim().isEmpty()) {
                tags.add(id.trim());
            }
        }
        return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", String.join(",", tags)));
    }

    /**
     * t=getclass: the feedback types as Data {"typeId": "name", ...} (SuggestionHandler cuts it by
     * position); t=add: Username, Title, Content, Type, CreateTime stored (CartMessBean: State, Message).
     */
    static String suggestion(Request request) {
        String action = request.param("t");
        if ("getclass".equalsIgnoreCase(action)) {
            Map<String, Object> types = new LinkedHashMap<>();
            for (Map<String, Object> type : Store.list("suggestionTypes")) {
                types.put(Store.text(type, "id"), type.get("name"));
            }
            return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", types));
        }
        if ("add".equalsIgnoreCase(action)) {
            if (Store.find("suggestionTypes", "id", request.param("Type")) == null) {
                return state(0, "请选择反馈类型");
            }
            Store.add("suggestions", Backend.obj("id", UUID.randomUUID().toString(),
                    "username", request.param("Username"), "title", request.param("Title"),
                    "content", request.param("Content"), "type", request.param("Type"),
                    "createTime", request.param("CreateTime")));
            return state(1, "提交成功");
        }
        return null;
    }

    /**
     * t=getlist: username; the user's messages (State, Data [{Id, Title, CreateTime, MessContent,
     * IsRead}]). t=read: username, id marks one read.
     */
    static String message(Request request) {
        String action = request.param("t");
        List<Map<String, Object>> mine = Store.where("messages", "username", request.param("username"));
        if ("getlist".equalsIgnoreCase(action)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> message : mine) {
                list.add(Backend.obj("Id", message.get("id"), "Title", message.get("title"),
                        "CreateTime", message.get("createTime"), "MessContent", message.get("content"),
                        "IsRead", Boolean.TRUE.equals(message.get("read"))));
            }
            return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", list));
        }
        if ("read".equalsIgnoreCase(action)) {
            for (Map<String, Object> message : mine) {
                if (Objects.equals(Store.text(message, "id"), request.param("id"))) {
                    message.put("read", true);
                    return state(1, "成功");
                }
            }
            return state(0, "消息不存在");
        }
        return null;
    }

    /** SysClassId, id: the protocol's HTML (RegisterProtocolBean: ResultCode 0, Data.HTML). */
    static String protocol(Request request) {
        Map<String, Object> protocol = Store.find("protocols", "id", request.param("id"));
        if (protocol == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该协议"));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj("HTML", protocol.get("html"))));
    }

    /** JSON {Data: {UserName, SysClassId}}: the user's exam area (UserSetZoneBean: ResultCode, Data.AreaName). */
    static String userArea(Request request) {
        Map<String, Object> area = findUserArea(request.jsonText("Data", "UserName"), request.jsonText("Data", "SysClassId"));
        if (area == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "未设置报考地区"));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj("AreaName", area.get("areaName"))));
    }

    /** The exam areas: provinces with their cities (ZoneDataBean: ResultCode, Data [{Id, Name, Children}]). */
    static String areaList(Request request) {
        List<Map<String, Object>> provinces = new ArrayList<>();
        for (Map<String, Object> province : Store.list("areas")) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (Object city : (List<?>) province.get("children")) {
                cities.add(Backend.obj("Id", ((Map<?, ?>) city).get("id"), "Name", ((Map<?, ?>) city).get("name")));
            }
            provinces.add(Backend.obj("Id", province.get("id"), "Name", province.get("name"), "Children", cities));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", provinces));
    }

    /**
     * JSON {Data: {UserName, SysClassId, AreaId, CityId, ProviceId, AreaName}}: stores the city of
     * that province as the user's exam area, named "province  city".
     */
    static String saveUserArea(Request request) {
        Map<String, Object> province = Store.find("areas", "id", request.jsonText("Data", "ProviceId"));
        Map<?, ?> city = null;
        for (Object child : province == null ? new ArrayList<>() : (List<?>) province.get("children")) {
            if (String.valueOf(((Map<?, ?>) child).get("id")).equals(request.jsonText("Data", "CityId"))) {
                city = (Map<?, ?>) child;
            }
        }
        if (city == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "地区不存在"));
        }
        String username = request.jsonText("Data", "UserName");
        String sysClassId = request.jsonText("Data", "SysClassId");
        Map<String, Object> area = findUserArea(username, sysClassId);
        if (area == null) {
            area = Backend.obj("username", username, "sysClassId", sysClassId);
            Store.add("userAreas", area);
        }
        area.put("provinceId", province.get("id"));
        area.put("cityId", city.get("id"));
        area.put("areaName", province.get("name") + "  " + city.get("name"));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "保存成功"));
    }

    /**
     * username, money, classid: a WeChat pay order for the recharge ({flag "2013", info, appid,
     * partnerid, prepayid, package, noncestr, timestamp, sign}; another flag with info when refused).
     * The order stays unpaid.
     */
    static String weixinOrder(Request request) {
        Map<String, Object> order = rechargeOrder(request, "weixin");
        if (order.containsKey("refused")) {
            return Backend.json(Backend.obj("flag", "2001", "info", order.get("refused")));
        }
        Map<String, Object> pay = Backend.obj("appid", "wxstubapp", "partnerid", "1900000109",
                "prepayid", order.get("id"), "package", "Sign=WXPay",
                "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is an uppercase MD5 of the fields joined as key=value& in the map's
        // iteration order, with no merchant key. WeChat Pay instead signs the fields sorted by
        // name, with the merchant's API key appended.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> field : pay.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        pay.put("sign", md5(signed.toString()));
        Map<String, Object> reply = Backend.obj("flag", "2013", "info", "下单成功");
        reply.putAll(pay);
        return Backend.json(reply);
    }

    /** username, money: an Alipay order for the recharge, as the page that hands it to Alipay. It stays unpaid. */
    static String alipayOrder(Request request) {
        Map<String, Object> order = rechargeOrder(request, "alipay");
        if (order.containsKey("refused")) {
            return "<html><body>" + order.get("refused") + "</body></html>";
        }
        return "<html><body><a href=\"https://billing.studyhub.example/PayAli/pay.aspx?out_trade_no="
                + order.get("id") + "\">" + order.get("money") + "</a></body></html>";
    }

    private static Map<String, Object> rechargeOrder(Request request, String payWay) {
        if (Store.find("users", "username", request.param("username")) == null) {
            return Backend.obj("refused", "用户不存在");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(request.param("money"));
        } catch (RuntimeException e) {
            return Backend.obj("refused", "充值金额有误");
        }
        if (money.signum() <= 0) {
            return Backend.obj("refused", "充值金额有误");
        }
        Map<String, Object> order = Backend.obj("id", String.valueOf(System.nanoTime()), "username", request.param("username"),
                "money", money.setScale(2, RoundingMode.HALF_UP).toPlainString(), "payWay", payWay, "paid", false);
        Store.add("rechargeOrders", order);
        return order;
    }

    private static Map<String, Object> findUserArea(String username, String sysClassId) {
        for (Map<String, Object> area : Store.where("userAreas", "username", username)) {
            if (Objects.equals(Store.text(area, "sysClassId"), sysClassId)) {
                return area;
            }
        }
        return null;
    }

    private static void bindThirdAccount(Map<String, Object> user, String account, String sign) {
        List<Map<String, Object>> bindings = Store.list("thirdAccounts");
        bindings.removeIf(b -> Objects.equals(b.get("account"), account) && Objects.equals(b.get("sign"), sign));
        bindings.add(Backend.obj("account", account, "sign", sign, "username", user.get("username")));
    }

    /** Whether code is the last one sent to mobile; a right code is used up. */
    private static boolean takeCode(String mobile, String code) {
        Map<String, Object> sent = Store.find("smsCodes", "mobile", mobile);
        if (sent == null || !Objects.equals(sent.get("code"), code)) {
            return false;
        }
        Store.list("smsCodes").remove(sent);
        return true;
    }

    private static String newToken(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        user.put("token", token);
        return token;
    }

    private static boolean isVisitor(Map<String, Object> user) {
        return Boolean.TRUE.equals(user.get("visitor"));
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String money(Object value) {
        return new BigDecimal(String.valueOf(value == null ? "0" : value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String state(int state, String message) {
        return Backend.json(Backend.obj("State", state, "Message", message));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

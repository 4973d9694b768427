// Stands in for the app's backend: account endpoints (user.ashx, suggestion.ashx).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register() {
        Backend.route("/app/user.ashx", AccountEndpoints::user);
        Backend.route("/app/suggestion.ashx", AccountEndpoints::suggestion);
    }

    /** t=login: username, password (LoginDataBean: State, Data = username, Token, IsVisitor, Message). */
    static String user(Request request) {
        if ("login".equalsIgnoreCase(request.param("t"))) {
            Map<String, Object> user = Store.find("users", "username", request.param("username"));
            if (user == null || !Objects.equals(Store.text(user, "password"), request.param("password"))) {
                return Backend.json(Backend.obj("State", 0, "Message", "用户名或密码错误"));
            }
            String token = UUID.randomUUID().toString();
            user.put("token", token);
            return Backend.json(Backend.obj("State", 1, "Message", "登录成功", "Data", user.get("username"),
                    "Token", token, "IsVisitor", Boolean.TRUE.equals(user.get("visitor"))));
        }
        return null;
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
            Store.add("suggestions", Backend.obj("id", UUID.randomUUID().toString(),
                    "username", request.param("Username"), "title", request.param("Title"),
                    "content", request.param("Content"), "type", request.param("Type"),
                    "createTime", request.param("CreateTime")));
            return Backend.json(Backend.obj("State", 1, "Message", "提交成功"));
        }
        return null;
    }
}

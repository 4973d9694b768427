// Stands in for the app's backend: course reviews (Comment/*), secret papers and upgrade packages
// (Confidentiality/Index, the signing of their agreement, Course/BuyProducts, the papers' files)
// and refunds (STExams/ReFound, STExams/ApplyReFound), worked on the store.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReviewsEndpoints {

    private ReviewsEndpoints() {
    }

    static void register() {
        Backend.route("/api/Comment/GetChapterSectionCommentsSummary", ReviewsEndpoints::commentSummary);
        Backend.route("/api/Comment/GetPageChapterSectionComments", ReviewsEndpoints::commentPage);
        Backend.route("/api/Comment/InsertChapterSectionComment", ReviewsEndpoints::insertComment);
        Backend.route("/api/Confidentiality/Index", ReviewsEndpoints::secretPapers);
        Backend.route("/Confidentiality/Index", ReviewsEndpoints::secretPaperPage);
        Backend.route("/api/Course/BuyProducts", ReviewsEndpoints::buyProducts);
        Backend.route("/api/STExams/ReFound", ReviewsEndpoints::refundNotes);
        Backend.route("/api/STExams/ApplyReFound", ReviewsEndpoints::applyRefund);
        // user.ashx is the account area's; this one adds t=signagreement and hands on the rest.
        Backend.route("/app/user.ashx", request -> "signagreement".equalsIgnoreCase(request.param("t"))
                ? signAgreement(request) : AccountEndpoints.user(request));
        for (Map<String, Object> paper : Store.list("secretPapers")) {
            Backend.route(Store.text(paper, "fileUrl").replaceFirst("^https?://[^/]+", ""), ReviewsEndpoints::paperFile);
        }
    }

    // ---- course reviews ----

    /**
     * JSON {Data: {Query: {FKID, ModuleId}}}: the course's overall score, then the average of each
     * score item (EstimateStarDataBean: ScoreItemName, ScoreItemID, AvgScore, RemarkCount, RemarkName).
     */
    static String commentSummary(Request request) {
        List<Map<String, Object>> comments = comments(request);
        List<Object> data = new ArrayList<>();
        double total = 0;
        int rated = 0;
        for (Map<String, Object> comment : comments) {
            Map<?, ?> scores = (Map<?, ?>) comment.get("scores");
            if (!scores.isEmpty()) {
                total += average(scores.values());
                rated++;
            }
        }
        data.add(summary("si0", "综合评分", comments.size(), rated, total));
        for (Map<String, Object> item : Store.list("scoreItems")) {
            List<Object> scores = new ArrayList<>();
            for (Map<String, Object> comment : comments) {
                Object score = ((Map<?, ?>) comment.get("scores")).get(Store.text(item, "id"));
                if (score != null) {
                    scores.add(score);
                }
            }
            data.add(summary(Store.text(item, "id"), Store.text(item, "name"), scores.size(), scores.size(),
                    average(scores) * scores.size()));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    /** count reviews, of which rated gave scores adding up to total. */
    private static Map<String, Object> summary(String id, String name, int count, int rated, double total) {
        double avg = rated == 0 ? 0 : Math.round(total / rated * 10) / 10.0;
        String remark = rated == 0 ? "暂无评分" : avg <= 2 ? "较差" : avg <= 3 ? "还行" : "力荐";
        return Backend.obj("ScoreItemName", name, "ScoreItemID", id, "AvgScore", avg,
                "RemarkCount", count, "RemarkName", remark);
    }

    private static double average(java.util.Collection<?> scores) {
        double sum = 0;
        for (Object score : scores) {
            sum += ((Number) score).doubleValue();
        }
        return scores.isEmpty() ? 0 : sum / scores.size();
    }

    /** The reviews of the queried course and module, newest first. */
    private static List<Map<String, Object>> comments(Request request) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> comment : Store.where("comments", "fkid", request.jsonText("Data", "Query", "FKID"))) {
            if (Objects.equals(Store.text(comment, "moduleId"), request.jsonText("Data", "Query", "ModuleId"))) {
                found.add(comment);
            }
        }
        found.sort((a, b) -> Store.text(b, "createTime").compareTo(Store.text(a, "createTime")));
        return found;
    }

    /**
     * JSON {Data: {Query: {FKID, ModuleId}, PageInfo: {CurrentPage, PageSize}}}: one page of the
     * course's reviews (EstimateCommentBean: ResultCode 0, Data[UserName, CommentContent, CreateTime,
     * HeadPic]); ResultCode 1 when the page is empty.
     */
    static String commentPage(Request request) {
        List<Map<String, Object>> comments = comments(request);
        int page = Integer.parseInt(request.jsonText("Data", "PageInfo", "CurrentPage"));
        int size = Integer.parseInt(request.jsonText("Data", "PageInfo", "PageSize"));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < comments.size() && i < page * size; i++) {
            Map<String, Object> comment = comments.get(i);
            Map<String, Object> user = Store.find("users", "username", comment.get("username"));
            data.add(Backend.obj("UserName", user == null ? comment.get("username") : user.get("name"),
                    "CommentContent", comment.get("content"), "CreateTime", comment.get("createTime"),
                    "HeadPic", user == null ? "" : Objects.toString(user.get("headPic"), "")));
        }
        if (data.isEmpty()) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "暂无评论"));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    /**
     * JSON {Data: {FKID, ModuleId, UserName, CommentContent, ScoreItems[{ScoreItemID, Score}]}}:
     * stores the review of a course the user bought, a score of 1 to 5 for each score item
     * (CartMessBean: ResultCode 0, Message).
     */
    static String insertComment(Request request) {
        String username = request.jsonText("Data", "UserName");
        String fkid = request.jsonText("Data", "FKID");
        String content = request.jsonText("Data", "CommentContent");
        if (Store.find("users", "username", username) == null) {
            return message(1, "请先登录");
        }
        if (!bought(username, fkid)) {
            return message(1, "购买后才能评价");
        }
        if (content == null || content.trim().isEmpty()) {
            return message(1, "评价内容不能为空");
        }
        Map<String, Object> scores = new LinkedHashMap<>();
        for (JsonElement item : request.json.getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("ScoreItems")) {
            String id = item.getAsJsonObject().get("ScoreItemID").getAsString();
            double score = item.getAsJsonObject().get("Score").getAsDouble();
            if (Store.find("scoreItems", "id", id) == null || score < 1 || score > 5) {
                return message(1, "评分无效");
            }
            scores.put(id, score);
        }
        Store.add("comments", Backend.obj("id", UUID.randomUUID().toString(), "fkid", fkid,
                "moduleId", Long.valueOf(request.jsonText("Data", "ModuleId")), "username", username,
                "content", content.trim(), "createTime", now(), "scores", scores));
        return message(0, "评价成功");
    }

    // ---- secret papers and upgrade packages ----

    /**
     * Form ExamID, username, SysClassId, key and, from the purchase screen, SubjectID and Type ("0"
     * secret papers, "1" upgrade packages). Answers both readers: YaTiAddShenjiBean (Data.SingleSubject
     * and Data.WholeSubject of the Type, the singles of SubjectID preselected) and YaTiProtocolBean
     * (Data.List of the secret papers, IsBuy once all on sale are bought), with the agreement.
     * Status per paper: 0 on sale, 1 not online yet, 2 bought.
     */
    static String secretPapers(Request request) {
        String examId = request.param("ExamID");
        String username = request.param("username");
        String type = request.param("Type") == null ? "0" : request.param("Type");
        Map<String, Object> info = Store.find("secretPaperInfo", "examId", examId);
        if (info == null) {
            return message(1, "暂无考前押密资料");
        }
        List<Object> singles = new ArrayList<>();
        List<Object> wholes = new ArrayList<>();
        List<Object> papers = new ArrayList<>();
        boolean allBought = true;
        for (Map<String, Object> paper : Store.where("secretPapers", "examId", examId)) {
            int status = status(paper, username);
            boolean single = "single".equals(paper.get("kind"));
            Map<String, Object> row = Backend.obj("ProductsId", paper.get("id"), "ProductsTitle", paper.get("title"),
                    "FileUrl", status == 2 ? paper.get("fileUrl") : "", "Price", paper.get("price"),
                    "CurrentPrice", paper.get("currentPrice"), "CognateId", Objects.toString(paper.get("cognateIds"), ""),
                    "IsSelected", single && status == 0 && Objects.equals(paper.get("subjectId"), request.param("SubjectID")),
                    "Status", status, "IsBuy", status == 2);
            if (Objects.equals(Store.text(paper, "type"), type)) {
                (single ? singles : wholes).add(row);
            }
            if ("0".equals(Store.text(paper, "type")) && single) {
                papers.add(row);
                allBought &= status != 0;
            }
        }
        Map<String, Object> data = Backend.obj("ProtocolTitle", info.get("protocolTitle"),
                "ProtocolContent", info.get("protocolContent"), "IsBuy", allBought,
                "ProductsIntro", info.get("singleIntro"), "IncreasedPricesTips", info.get("tips"), "List", papers,
                "SingleSubject", subject(info.get("singleIntro"), info.get("tips"), singles),
                "WholeSubject", subject(info.get("wholeIntro"), info.get("tips"), wholes));
        String message = singles.isEmpty() && wholes.isEmpty() ? "暂无考前押密资料" : "成功";
        return Backend.json(Backend.obj("ResultCode", 0, "Message", message, "Data", data));
    }

    private static Map<String, Object> subject(Object intro, Object tips, List<Object> rows) {
        boolean onSale = false;
        for (Object row : rows) {
            onSale |= Integer.valueOf(0).equals(((Map<?, ?>) row).get("Status"));
        }
        return Backend.obj("ProductsIntro", intro, "IncreasedPricesTips", tips, "IsShowBuy", onSale, "List", rows);
    }

    private static int status(Map<String, Object> paper, String username) {
        if (bought(username, Store.text(paper, "id"))) {
            return 2;
        }
        return "1".equals(Store.text(paper, "status")) ? 1 : 0;
    }

    private static boolean bought(String username, String productId) {
        for (Map<String, Object> purchase : Store.where("purchases", "username", username)) {
            if (Objects.equals(Store.text(purchase, "productId"), productId)) {
                return true;
            }
        }
        return false;
    }

    /** ?Id=examId: the web intro of the exam's secret papers, whose buttons call the app's "android" bridge. */
    static String secretPaperPage(Request request) {
        Map<String, Object> exam = Store.find("exams", "id", request.param("Id"));
        Map<String, Object> info = Store.find("secretPaperInfo", "examId", request.param("Id"));
        if (exam == null || info == null) {
            return "<html><body><p>暂无考前押密资料</p><button onclick=\"android.finish()\">返回</button></body></html>";
        }
        return "<html><body><h3>" + exam.get("name") + " 考前押密</h3>" + info.get("singleIntro")
                + "<button onclick=\"android.enter()\">进入</button><button onclick=\"android.finish()\">返回</button></body></html>";
    }

    /**
     * Form t=signagreement, type=get|update, username (update: mobile, RealName, IDCard). get: the
     * signing stored for the user, IsFirstBuy until signed; update: checks and stores it
     * (YaMiBuyInfoBean: State 1, Message, Data).
     */
    static String signAgreement(Request request) {
        Map<String, Object> user = Store.find("users", "username", request.param("username"));
        if (user == null) {
            return Backend.json(Backend.obj("State", 0, "Message", "请先登录"));
        }
        if ("update".equalsIgnoreCase(request.param("type"))) {
            String mobile = Objects.toString(request.param("mobile"), "");
            String name = Objects.toString(request.param("RealName"), "").trim();
            String idCard = Objects.toString(request.param("IDCard"), "");
            if (name.isEmpty()) {
                return Backend.json(Backend.obj("State", 0, "Message", "请填写真实姓名"));
            }
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                return Backend.json(Backend.obj("State", 0, "Message", "身份证号格式不正确"));
            }
            if (!mobile.matches("1[3-9]\\d{9}")) {
                return Backend.json(Backend.obj("State", 0, "Message", "手机号格式不正确"));
            }
            user.put("realName", name);
            user.put("idCard", idCard.toUpperCase(Locale.ROOT));
            user.put("signMobile", mobile);
            return Backend.json(Backend.obj("State", 1, "Message", "签署成功"));
        }
        boolean signed = user.get("idCard") != null;
        return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", Backend.obj("IsFirstBuy", !signed,
                "Mobile", signed ? user.get("signMobile") : user.get("mobile"),
                "IDCard", Objects.toString(user.get("idCard"), ""), "RealName", Objects.toString(user.get("realName"), ""))));
    }

    /**
     * JSON {AppSign, AppSysClassID, OrderFromType, ProductsIdList[], username}: an unpaid order of
     * the papers or packages (or other products) on sale that the user has not bought yet, priced
     * from the store (EstmateOrderBean: ResultCode 0, Data.OrderNumber, Data.NeedMoney).
     */
    static String buyProducts(Request request) {
        String username = request.jsonText("username");
        if (Store.find("users", "username", username) == null) {
            return message(1, "请先登录");
        }
        JsonArray ids = request.json.getAsJsonObject().getAsJsonArray("ProductsIdList");
        if (ids == null || ids.size() == 0) {
            return message(1, "您还未选择商品呢");
        }
        List<Object> products = new ArrayList<>();
        double money = 0;
        for (JsonElement element : ids) {
            String id = element.getAsString();
            Map<String, Object> paper = Store.find("secretPapers", "id", id);
            Map<String, Object> product = paper != null ? paper : Store.find("products", "id", id);
            if (product == null) {
                return message(1, "没有该商品");
            }
            if (paper != null && "1".equals(Store.text(paper, "status"))) {
                return message(1, "当前课程暂未上线，请等待更新");
            }
            if (bought(username, id)) {
                return message(1, "您已购买过该商品");
            }
            products.add(id);
            money += ((Number) (paper != null ? paper.get("currentPrice") : product.get("price"))).doubleValue();
        }
        String number = "YT" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%03d", Store.list("orders").size() + 1);
        Store.add("orders", Backend.obj("orderNumber", number, "username", username, "products", products,
                "money", money, "status", 0L, "refundStatus", 0L, "createTime", now()));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "下单成功",
                "Data", Backend.obj("OrderNumber", number, "NeedMoney", money)));
    }

    /** A paper's file: a one-page PDF with its title. */
    static String paperFile(Request request) {
        for (Map<String, Object> paper : Store.list("secretPapers")) {
            if (Store.text(paper, "fileUrl").endsWith(request.path)) {
                String text = "(" + paper.get("id") + ")";
                return "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                        + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]/Contents 4 0 R>>endobj\n"
                        + "4 0 obj<</Length " + (18 + text.length()) + ">>stream\nBT 10 50 Td " + text + " Tj ET\nendstream endobj\n"
                        + "trailer<</Root 1 0 R>>\n%%EOF\n";
            }
        }
        return null;
    }

    // ---- refunds ----

    /**
     * Form username, SysClassId, key: the refund notes and the state of the user's refund
     * applications, as HTML in Data (AppointmentInfo: ResultCode 0, Data).
     */
    static String refundNotes(Request request) {
        String username = request.param("username");
        if (Store.find("users", "username", username) == null) {
            return message(1, "请先登录");
        }
        StringBuilder html = new StringBuilder();
        for (Map<String, Object> note : Store.list("refundNotes")) {
            html.append("<p>").append(note.get("text")).append("</p>");
        }
        for (Map<String, Object> refund : Store.where("refunds", "username", username)) {
            html.append("<p>订单 ").append(refund.get("orderNumber")).append("：").append(refund.get("state")).append("</p>");
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", html.toString()));
    }

    /**
     * Multipart files (the photos), username, OrderNumber, Mobile, Description, key, SysClassId:
     * a refund application for a paid order of the user with no refund yet (AppointmentInfo:
     * ResultCode 0, Message).
     */
    static String applyRefund(Request request) {
        String username = request.param("username");
        Map<String, Object> order = Store.find("orders", "orderNumber", request.param("OrderNumber"));
        if (Store.find("users", "username", username) == null) {
            return message(1, "请先登录");
        }
        if (order == null || !Objects.equals(Store.text(order, "username"), username)) {
            return message(1, "没有该订单");
        }
        if (!"1".equals(Store.text(order, "status"))) {
            return message(1, "订单未支付，不能退款");
        }
        if (!"0".equals(Store.text(order, "refundStatus"))) {
            return message(1, "该订单已申请退款");
        }
        if (!Objects.toString(request.param("Mobile"), "").matches("1[3-9]\\d{9}")) {
            return message(1, "无效的手机号");
        }
        if (Objects.toString(request.param("Description"), "").trim().isEmpty()) {
            return message(1, "退款说明不能为空");
        }
        int photos = 0;
        for (Matcher m = Pattern.compile("name=\"files\"").matcher(request.body); m.find(); ) {
            photos++;
        }
        if (photos == 0) {
            return message(1, "证件不能为空");
        }
        order.put("refundStatus", 1L);
        Store.add("refunds", Backend.obj("orderNumber", order.get("orderNumber"), "username", username,
                "mobile", request.param("Mobile"), "description", request.param("Description").trim(),
                "photos", (long) photos, "state", "审核中", "createTime", now()));
        return message(0, "退款申请已提交");
    }

    private static String message(int code, String message) {
        return Backend.json(Backend.obj("ResultCode", code, "Message", message));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}

// Stands in for the app's backend: papers, exams and practice endpoints (paper rules and questions,
// exam records scored from the stored questions, wrong, collected and noted questions, collecting,
// error reports, users' analyses, the daily practice).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

final class TestsEndpoints {

    private TestsEndpoints() {
    }

    static void register() {
        for (String kind : new String[]{"UserError", "UserCollect", "UserNotes"}) {
            Backend.route("/api/" + kind + "/GetPageQuestion", request -> userQuestionPage(request, kind));
            Backend.route("/api/" + kind + "/GetChapterCount", request -> userQuestionCount(request, kind, "chapters", "subjectId", "SubjectID", "chapterId"));
            Backend.route("/api/" + kind + "/GetSectionCount", request -> userQuestionCount(request, kind, "sections", "chapterId", "ChapterID", "sectionId"));
        }
        Backend.route("/api/UserError/GetCategoryGroupCount", TestsEndpoints::categoryGroupCount);
        Backend.route("/api/UserCollect/Get", request -> collect(request, "Get"));
        Backend.route("/api/UserCollect/Insert", request -> collect(request, "Insert"));
        Backend.route("/api/UserCollect/Delete", request -> collect(request, "Delete"));
        Backend.route("/api/TestPaper/GetPaperRules", request -> paper(request, false));
        Backend.route("/api/TestPaper/GetPaperRuleQuestions", request -> paper(request, true));
        Backend.route("/api/TestPaper/TestCountAddOne", TestsEndpoints::testCountAddOne);
        Backend.route("/api/PaperHistory/GetLastDetail", TestsEndpoints::lastDetail);
        Backend.route("/api/PaperHistory/Submit", TestsEndpoints::submit);
        Backend.route("/api/PaperHistory/GetSectionAndChapter", TestsEndpoints::wrongChapters);
        Backend.route("/api/QuestionCorrection/Insert", TestsEndpoints::correction);
        Backend.route("/api/QuestionAnalysis/GetHotQuestionAnalysis", request -> analyses(request, true));
        Backend.route("/api/QuestionAnalysis/GetPage", request -> analyses(request, false));
        Backend.route("/api/QuestionAnalysis/Insert", TestsEndpoints::insertAnalysis);
        Backend.route("/api/QuestionAnalysis/Update", TestsEndpoints::updateAnalysis);
        Backend.route("/api/EveryDay/GetQuestions", TestsEndpoints::everyDay);
    }

    /** The body's payload, sent as "Data" or "data". */
    private static JsonObject data(Request request) {
        JsonElement data = request.json.getAsJsonObject().get("Data");
        if (data == null) {
            data = request.json.getAsJsonObject().get("data");
        }
        return data == null || !data.isJsonObject() ? new JsonObject() : data.getAsJsonObject();
    }

    private static String text(JsonObject object, String... names) {
        JsonElement element = object;
        for (String name : names) {
            element = element != null && element.isJsonObject() ? element.getAsJsonObject().get(name) : null;
        }
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String answer(int code, String message, Object... more) {
        Map<String, Object> answer = Backend.obj("ResultCode", code, "Message", message);
        answer.putAll(Backend.obj(more));
        return Backend.json(answer);
    }

    /** The ids of a user's wrong (UserError), collected (UserCollect) or noted (UserNotes) questions. */
    static Set<String> userQuestionIds(String kind, String username) {
        String list = "UserError".equals(kind) ? "userErrors" : "UserCollect".equals(kind) ? "userCollects" : "questionAnalyses";
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> record : Store.where(list, "username", username)) {
            ids.add(Store.text(record, "questionId"));
        }
        return ids;
    }

    /**
     * JSON {Data: {PageInfo: {CurrentPage, PageSize}, Query: {Username, QuestionID, ExamID,
     * SubjectID, ChapterID, SectionID}}}: the user's questions of the kind that match the query, one
     * page (GetExeciseAllTest: ResultCode, Message, TestCount, PageInfo, Data).
     */
    static String userQuestionPage(Request request, String kind) {
        String[][] query = {{"QuestionID", "id"}, {"ExamID", "examId"}, {"SubjectID", "subjectId"},
                {"ChapterID", "chapterId"}, {"SectionID", "sectionId"}};
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : userQuestionIds(kind, request.jsonText("Data", "Query", "Username"))) {
            Map<String, Object> question = Store.find("questions", "id", id);
            boolean matches = question != null;
            for (int i = 0; matches && i < query.length; i++) {
                String wanted = request.jsonText("Data", "Query", query[i][0]);
                matches = empty(wanted) || wanted.equalsIgnoreCase(Store.text(question, query[i][1]));
            }
            if (matches) {
                found.add(question);
            }
        }
        String page = request.jsonText("Data", "PageInfo", "CurrentPage");
        String size = request.jsonText("Data", "PageInfo", "PageSize");
        int currentPage = page == null ? 1 : Integer.parseInt(page);
        int pageSize = size == null ? 20 : Integer.parseInt(size);
        List<Object> data = new ArrayList<>();
        for (int i = (currentPage - 1) * pageSize; i < found.size() && i < currentPage * pageSize; i++) {
            data.add(question(found.get(i)));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "TestCount", found.size(),
                "PageInfo", Backend.obj("CurrentPage", currentPage, "PageSize", pageSize,
                        "PageCount", (found.size() + pageSize - 1) / pageSize, "RowCount", found.size()),
                "Data", data));
    }

    /**
     * JSON {Data: {Query: {SubjectID or ChapterID, Username}}}: the chapters of the subject (or the
     * sections of the chapter) holding the user's questions of the kind, with their counts
     * (WrongChapterInfo: Data = [{Id, Name, Count}]).
     */
    static String userQuestionCount(Request request, String kind, String list, String parentField, String parentName,
                                    String questionField) {
        return counts(userQuestionIds(kind, request.jsonText("Data", "Query", "Username")), list, parentField,
                request.jsonText("Data", "Query", parentName), questionField);
    }

    /** The rows of list under parentId that hold some of the questions ids, with how many each holds. */
    private static String counts(Set<String> ids, String list, String parentField, String parentId, String questionField) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : Store.where(list, parentField, parentId)) {
            int count = 0;
            for (Map<String, Object> question : Store.where("questions", questionField, row.get("id"))) {
                count += ids.contains(Store.text(question, "id")) ? 1 : 0;
            }
            if (count > 0) {
                data.add(Backend.obj("Id", row.get("id"), "Name", row.get("name"), "Count", count));
            }
        }
        return answer(0, "成功", "Data", data);
    }

    /**
     * JSON {Data: {CategoryID, Username}}: the groups (sections) of that category (a chapter) holding
     * the user's wrong questions, with their counts (WrongChapterInfo: Data = [{Id, Name, Count}]).
     */
    static String categoryGroupCount(Request request) {
        return counts(userQuestionIds("UserError", request.jsonText("Data", "Username")), "sections", "chapterId",
                request.jsonText("Data", "CategoryID"), "sectionId");
    }

    /** JSON {Data: {QuestionID, Username}}: Get answers ResultCode 0 when collected; Insert and Delete change it. */
    static String collect(Request request, String action) {
        String username = request.jsonText("Data", "Username");
        String questionId = request.jsonText("Data", "QuestionID");
        Map<String, Object> found = null;
        for (Map<String, Object> record : Store.where("userCollects", "username", username)) {
            found = questionId.equals(Store.text(record, "questionId")) ? record : found;
        }
        if ("Get".equals(action)) {
            return answer(found == null ? 1 : 0, found == null ? "未收藏" : "已收藏");
        }
        if (empty(username) || Store.find("questions", "id", questionId) == null) {
            return answer(1, "请先登录");
        }
        if ("Insert".equals(action) && found == null) {
            Store.add("userCollects", Backend.obj("username", username, "questionId", questionId));
        } else if ("Delete".equals(action)) {
            Store.list("userCollects").remove(found);
        }
        return answer(0, "成功");
    }

    /** The questions of a paper's rule, in order. */
    private static List<Map<String, Object>> ruleQuestions(Map<?, ?> rule) {
        List<Map<String, Object>> questions = new ArrayList<>();
        for (Object id : (List<?>) rule.get("questions")) {
            questions.add(Store.find("questions", "id", id));
        }
        return questions;
    }

    /**
     * JSON {data: {id, ExamID, SubjectID, username}}: the paper (Data.TestPaper) and its rules
     * (Data.PaperRuleQuestions[].PaperRule), with each rule's questions when asked for.
     */
    static String paper(Request request, boolean withQuestions) {
        Map<String, Object> paper = paper(text(data(request), "id"));
        if (paper == null) {
            return answer(1, "试卷不存在");
        }
        List<Object> rules = new ArrayList<>();
        for (Object o : (List<?>) paper.get("rules")) {
            Map<?, ?> rule = (Map<?, ?>) o;
            List<Map<String, Object>> questions = ruleQuestions(rule);
            Map<String, Object> row = Backend.obj("PaperRule", Backend.obj("ID", rule.get("id"), "PaperID", paper.get("id"),
                    "Title", rule.get("title"), "Content", rule.get("content"), "QuestionsScore", rule.get("questionsScore"),
                    "TotalScore", Integer.parseInt((String) rule.get("questionsScore")) * questions.size()));
            if (withQuestions) {
                List<Object> shaped = new ArrayList<>();
                for (Map<String, Object> question : questions) {
                    shaped.add(question(question));
                }
                row.put("Questions", shaped);
            }
            rules.add(row);
        }
        return answer(0, "成功", "Data", Backend.obj("TestPaper", Backend.obj("ID", paper.get("id"), "Title", paper.get("title"),
                "CreateTime", paper.get("createTime"), "SubjectID", paper.get("subjectId"), "ExamID", paper.get("examId"),
                "TestMinutes", paper.get("testMinutes"), "TotalScore", paper.get("totalScore"),
                "PassingScore", paper.get("passingScore"), "TestCount", paper.get("testCount"), "Year", paper.get("year")),
                "PaperRuleQuestions", rules));
    }

    /** A paper by its id, or by the id of the product that sells it (its paperId). */
    private static Map<String, Object> paper(String id) {
        Map<String, Object> product = Store.find("products", "id", id);
        return Store.find("papers", "id", product != null && product.get("paperId") != null ? product.get("paperId") : id);
    }

    /** JSON {data: {id}}: one more visit of the paper. */
    static String testCountAddOne(Request request) {
        Map<String, Object> paper = paper(text(data(request), "id"));
        if (paper == null) {
            return answer(1, "试卷不存在");
        }
        paper.put("testCount", ((Number) paper.get("testCount")).longValue() + 1);
        return answer(0, "成功");
    }

    /** The user's unfinished record of a paper as exam (source 0) or practice (1), or null. */
    private static Map<String, Object> openRecord(String username, String paperId, String source) {
        for (Map<String, Object> record : Store.where("paperHistory", "username", username)) {
            if (Store.text(record, "paperId").equals(paperId) && Store.text(record, "source").equals(source)
                    && "0".equals(Store.text(record, "status"))) {
                return record;
            }
        }
        return null;
    }

    /** JSON {Data: {Username, PaperID, Source}}: the unfinished record (Data: LastIndex, Answers by question ID) or Data null. */
    static String lastDetail(Request request) {
        JsonObject data = data(request);
        Map<String, Object> record = empty(text(data, "Username")) ? null
                : openRecord(text(data, "Username"), text(data, "PaperID"), text(data, "Source"));
        return answer(0, "成功", "Data", record == null ? null
                : Backend.obj("LastIndex", record.get("lastIndex"), "Answers", record.get("answers")));
    }

    /**
     * JSON {Data: {Status, Source, Username, PaperID, LastIndex, Answers: {questionId: answer}}}:
     * Status 0 keeps the unfinished record; Status 1 scores the answers against the stored right
     * answers (each right one earns its rule's score), keeps the finished record, each answer and the
     * questions answered wrong (GetResultInfo: Data = {UserScore, RightCount}).
     */
    static String submit(Request request) {
        JsonObject data = data(request);
        String username = text(data, "Username");
        Map<String, Object> paper = paper(text(data, "PaperID"));
        if (paper == null) {
            return answer(1, "试卷不存在");
        }
        Map<String, Object> answers = new LinkedHashMap<>();
        if (data.has("Answers") && data.get("Answers").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("Answers").entrySet()) {
                answers.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        Map<String, Object> record = openRecord(username, text(data, "PaperID"), text(data, "Source"));
        if (record == null && !empty(username)) {
            record = Backend.obj("id", UUID.randomUUID().toString(), "username", username, "paperId", text(data, "PaperID"),
                    "source", text(data, "Source"), "status", 0);
            Store.add("paperHistory", record);
        }
        if (record != null) {
            record.put("answers", answers);
            record.put("lastIndex", Integer.parseInt(text(data, "LastIndex")));
        }
        if (!"1".equals(text(data, "Status"))) {
            return answer(0, "保存成功");
        }
        int score = 0, right = 0;
        for (Object o : (List<?>) paper.get("rules")) {
            Map<?, ?> rule = (Map<?, ?>) o;
            for (Map<String, Object> question : ruleQuestions(rule)) {
                String id = Store.text(question, "id");
                Object given = answers.get(id);
                if (given == null) {
                    continue;
                }
                boolean isRight = choices(given.toString()).equals(choices(Store.text(question, "answer")));
                score += isRight ? Integer.parseInt((String) rule.get("questionsScore")) : 0;
                right += isRight ? 1 : 0;
                if (!empty(username)) {
                    Store.add("answers", Backend.obj("id", UUID.randomUUID().toString(), "username", username,
                            "questionId", id, "answer", given, "right", isRight));
                    if (!isRight && !userQuestionIds("UserError", username).contains(id)) {
                        Store.add("userErrors", Backend.obj("id", UUID.randomUUID().toString(), "username", username, "questionId", id));
                    }
                }
            }
        }
        if (record != null) {
            record.put("status", 1);
            record.put("score", score);
        }
        return answer(0, "交卷成功", "Data", Backend.obj("UserScore", score, "RightCount", right));
    }

    /** Option names in order: "C,A" and "A,C" are the same answer. */
    private static Set<String> choices(String answer) {
        return new TreeSet<>(Arrays.asList(answer.split(",")));
    }

    /**
     * JSON {data: {id, username}}: the chapters and sections of the questions answered wrong in the
     * user's last submitted practice of the paper (GetSectionAndChapter: Data = [{ChapterName,
     * SectionName, Count}]).
     */
    static String wrongChapters(Request request) {
        JsonObject data = data(request);
        Map<String, Object> last = null;
        for (Map<String, Object> record : Store.where("paperHistory", "username", text(data, "username"))) {
            if (Store.text(record, "paperId").equals(text(data, "id")) && "1".equals(Store.text(record, "source"))
                    && "1".equals(Store.text(record, "status"))) {
                last = record;
            }
        }
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        Map<?, ?> answers = last == null ? Collections.emptyMap() : (Map<?, ?>) last.get("answers");
        for (Map.Entry<?, ?> entry : answers.entrySet()) {
            Map<String, Object> question = Store.find("questions", "id", entry.getKey());
            if (question == null || choices(entry.getValue().toString()).equals(choices(Store.text(question, "answer")))) {
                continue;
            }
            String key = Store.text(question, "chapterId") + "/" + Store.text(question, "sectionId");
            Map<String, Object> row = rows.get(key);
            if (row == null) {
                row = Backend.obj("ChapterName", Store.text(Store.find("chapters", "id", question.get("chapterId")), "name"),
                        "SectionName", Store.text(Store.find("sections", "id", question.get("sectionId")), "name"), "Count", 0);
                rows.put(key, row);
            }
            row.put("Count", (Integer) row.get("Count") + 1);
        }
        return answer(0, "成功", "Data", new ArrayList<>(rows.values()));
    }

    /** JSON {Data: {Username, TypeName, Content, QuestionId, ...}}: an error report kept. */
    static String correction(Request request) {
        JsonObject data = data(request);
        if (Store.find("questions", "id", text(data, "QuestionId")) == null) {
            return answer(1, "试题不存在");
        }
        if (empty(text(data, "Content"))) {
            return answer(1, "请输入纠错内容");
        }
        Store.add("questionCorrections", Backend.obj("id", UUID.randomUUID().toString(), "username", text(data, "Username"),
                "questionId", text(data, "QuestionId"), "typeName", text(data, "TypeName"), "content", text(data, "Content")));
        return answer(0, "提交成功，感谢您的纠错");
    }

    /**
     * Users' analyses of a question, newest first (TextHotAnalyBean: Data = [{ID, Username, Content,
     * CreateTime}]): the hot ones (JSON {Data: {QuestionID}}: liked, most liked first, at most 3) or
     * one page of all (JSON {Data: {PageInfo: {CurrentPage, PageSize}, Query: {QuestionID}}}).
     */
    static String analyses(Request request, boolean hot) {
        String questionId = hot ? request.jsonText("Data", "QuestionID") : request.jsonText("Data", "Query", "QuestionID");
        List<Map<String, Object>> found = new ArrayList<>(Store.where("questionAnalyses", "questionId", questionId));
        Collections.reverse(found);
        if (hot) {
            found.removeIf(analysis -> ((Number) analysis.get("likes")).intValue() == 0);
            found.sort((a, b) -> ((Number) b.get("likes")).intValue() - ((Number) a.get("likes")).intValue());
        }
        String page = request.jsonText("Data", "PageInfo", "CurrentPage");
        String size = request.jsonText("Data", "PageInfo", "PageSize");
        int pageSize = hot ? 3 : size == null ? 20 : Integer.parseInt(size);
        int from = hot || page == null ? 0 : (Integer.parseInt(page) - 1) * pageSize;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            Map<String, Object> analysis = found.get(i);
            data.add(Backend.obj("ID", analysis.get("id"), "Username", analysis.get("username"),
                    "Content", analysis.get("content"), "CreateTime", analysis.get("createTime")));
        }
        return answer(0, "成功", "Data", data);
    }

    /** JSON {Data: {QuestionID, Username, Content}}: the user's analysis of the question added. */
    static String insertAnalysis(Request request) {
        JsonObject data = data(request);
        if (empty(text(data, "Username"))) {
            return answer(1, "请先登录");
        }
        if (Store.find("questions", "id", text(data, "QuestionID")) == null) {
            return answer(1, "试题不存在");
        }
        Store.add("questionAnalyses", Backend.obj("id", UUID.randomUUID().toString(), "questionId", text(data, "QuestionID"),
                "username", text(data, "Username"), "content", text(data, "Content"), "likes", 0,
                "createTime", LocalDate.now().toString()));
        return answer(0, "提交成功");
    }

    /** JSON {Data: {ID, Username, Content}}: the user's own analysis changed. */
    static String updateAnalysis(Request request) {
        JsonObject data = data(request);
        Map<String, Object> analysis = Store.find("questionAnalyses", "id", text(data, "ID"));
        if (analysis == null || empty(text(data, "Username")) || !text(data, "Username").equals(Store.text(analysis, "username"))) {
            return answer(1, "没有这条解析");
        }
        analysis.put("content", text(data, "Content"));
        return answer(0, "修改成功");
    }

    /**
     * JSON {data: {ExamID, SubjectID, Day, DoCount}}: the practice of the day Day days before today,
     * DoCount questions of the subject (of the exam when no subject is sent), the same for everyone
     * that day (GetEveryDayInfo: Data = questions).
     */
    static String everyDay(Request request) {
        JsonObject data = data(request);
        String subjectId = text(data, "SubjectID");
        List<Map<String, Object>> pool = empty(subjectId) ? Store.where("questions", "examId", text(data, "ExamID"))
                : Store.where("questions", "subjectId", subjectId);
        List<Object> questions = new ArrayList<>();
        long day = LocalDate.now().minusDays(Long.parseLong(text(data, "Day"))).toEpochDay();
        for (int i = 0; i < pool.size() && i < Integer.parseInt(text(data, "DoCount")); i++) {
            questions.add(question(pool.get((int) ((day + i) % pool.size()))));
        }
        return answer(0, "成功", "Data", questions);
    }

    /** A stored question in the shape of GetExeciseAllTest.Data (and of Questions). */
    static Map<String, Object> question(Map<String, Object> question) {
        List<Object> options = new ArrayList<>();
        for (Object o : (List<?>) question.get("options")) {
            Map<?, ?> option = (Map<?, ?>) o;
            options.add(Backend.obj("Name", option.get("name"), "Content", option.get("content"),
                    "IsRight", Boolean.TRUE.equals(option.get("right")) ? 1 : 0));
        }
        String analysis = Store.text(question, "analysis");
        return Backend.obj("ID", question.get("id"), "ExamID", question.get("examId"),
                "SubjectID", question.get("subjectId"), "ChapterID", question.get("chapterId"),
                "SectionID", question.get("sectionId"), "QuestionType", question.get("type"),
                "Content", question.get("title"), "Answers", question.get("answer"),
                "TextAnalysis", analysis, "IsHaveAnalysis", analysis == null || analysis.isEmpty() ? 0 : 1,
                "UserUnique", question.get("uu"), "VideoUnique", question.get("vu"),
                "VideoBeginTime", question.get("videoBegin"), "VideoEndTime", question.get("videoEnd"), "Options", options);
    }
}

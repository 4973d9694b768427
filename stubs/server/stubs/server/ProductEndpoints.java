// Stands in for the app's backend: the study content of bought products opened from an order
// (去答题): a tag's past papers (TestPaper/GetTagPapers), a tag's exam points with the user's counts
// (Question/GetTagPoints), one exam point (Question/GetTestPointDetail) and the high-frequency
// points (Question/GetHighFrequency), worked on the store. Each answers only while the user holds
// an unexpired purchase of the product.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ProductEndpoints {

    private ProductEndpoints() {
    }

    static void register() {
        Backend.route("/api/TestPaper/GetTagPapers", ProductEndpoints::tagPapers);
        Backend.route("/api/Question/GetTagPoints", ProductEndpoints::tagPoints);
        Backend.route("/api/Question/GetTestPointDetail", ProductEndpoints::pointDetail);
        Backend.route("/api/Question/GetHighFrequency", ProductEndpoints::highFrequency);
    }

    /**
     * JSON {Data: {TagID, ExamID, SubjectIDs (comma separated, empty for all), username}}: the
     * bought tag's papers of those subjects and its banner height (ZhentiPaperBean).
     */
    static String tagPapers(Request request) {
        Map<String, Object> product = tagProduct(request, "0");
        if (product == null) {
            return refusal();
        }
        String subjects = request.jsonText("Data", "SubjectIDs");
        List<String> wanted = subjects == null || subjects.isEmpty() ? null : Arrays.asList(subjects.toLowerCase(Locale.ROOT).split(","));
        List<Object> papers = new ArrayList<>();
        for (Map<String, Object> paper : Store.where("papers", "tagId", product.get("tagId"))) {
            if (wanted == null || wanted.contains(Store.text(paper, "subjectId").toLowerCase(Locale.ROOT))) {
                papers.add(Backend.obj("ID", paper.get("id"), "Title", paper.get("title"), "CreateTime", paper.get("createTime"),
                        "SubjectID", paper.get("subjectId"), "ExamID", paper.get("examId"), "TestMinutes", paper.get("testMinutes"),
                        "TotalScore", paper.get("totalScore"), "PassingScore", paper.get("passingScore"),
                        "TestCount", paper.get("testCount"), "Year", paper.get("year")));
            }
        }
        return ok(Backend.obj("BannerHeight", product.get("bannerHeight"), "Papers", papers));
    }

    /**
     * JSON {Data: {TagID, ExamID, username}}: the chapters and sections of the bought tag's subject,
     * each with the questions the user answered and answered right (SaveInvolve list).
     */
    static String tagPoints(Request request) {
        Map<String, Object> product = tagProduct(request, "1");
        if (product == null) {
            return refusal();
        }
        String username = request.jsonText("Data", "username");
        List<Object> chapters = new ArrayList<>();
        for (Map<String, Object> chapter : Store.where("chapters", "subjectId", product.get("subjectId"))) {
            List<Object> sections = new ArrayList<>();
            int done = 0;
            int right = 0;
            for (Map<String, Object> section : Store.where("sections", "chapterId", chapter.get("id"))) {
                int[] counts = answered(username, Store.text(section, "id"));
                sections.add(Backend.obj("sectionId", section.get("id"), "sectionName", section.get("name"),
                        "sectionCount", counts[0], "trueSectionCount", counts[1]));
                done += counts[0];
                right += counts[1];
            }
            chapters.add(Backend.obj("chapterName", chapter.get("name"), "chapterCount", done,
                    "truechapterCount", right, "child", sections));
        }
        return ok(chapters);
    }

    /**
     * Id (the product), IsChapter, username: the bought exam point (a chapter or a section) with its
     * content and question count (TestPointInfoBean).
     */
    static String pointDetail(Request request) {
        Map<String, Object> product = Store.find("products", "id", request.param("Id"));
        if (product == null || !Arrays.asList("12", "13").contains(Store.text(product, "productsType"))
                || !SelfExamEndpoints.bought(request.param("username"), Store.text(product, "id"))) {
            return refusal();
        }
        boolean chapter = "true".equalsIgnoreCase(request.param("IsChapter"));
        Map<String, Object> point = Store.find(chapter ? "chapters" : "sections", "id", product.get("pointId"));
        if (point == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该考点"));
        }
        List<Map<String, Object>> sections = chapter ? Store.where("sections", "chapterId", point.get("id")) : Arrays.asList(point);
        StringBuilder content = new StringBuilder();
        for (Map<String, Object> section : sections) {
            Map<String, Object> text = Store.find("selfSections", "id", section.get("id"));
            content.append(chapter ? "<h4>" + section.get("name") + "</h4>" : "").append(text == null ? "" : text.get("content"));
        }
        int count = Store.where("questions", chapter ? "chapterId" : "sectionId", point.get("id")).size();
        return ok(Backend.obj("ID", point.get("id"), "Name", point.get("name"), "Content", content.toString(),
                "QuestionCount", count));
    }

    /**
     * SysClassId, Type, username: the sections of the subjects of the user's bought high-frequency
     * products (types 11, 14) of the exam, most often asked in papers first (TestPointInfoBean list).
     */
    static String highFrequency(Request request) {
        Set<Object> subjects = new HashSet<>();
        for (Map<String, Object> product : Store.where("products", "examId", request.param("SysClassId"))) {
            if (Arrays.asList("11", "14").contains(Store.text(product, "productsType"))
                    && SelfExamEndpoints.bought(request.param("username"), Store.text(product, "id"))) {
                subjects.add(product.get("subjectId"));
            }
        }
        if (subjects.isEmpty()) {
            return refusal();
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> chapter : Store.list("chapters")) {
            for (Map<String, Object> section : subjects.contains(chapter.get("subjectId"))
                    ? Store.where("sections", "chapterId", chapter.get("id")) : new ArrayList<Map<String, Object>>()) {
                int asked = 0;
                for (Map<String, Object> paper : Store.list("papers")) {
                    for (Object rule : (List<?>) paper.get("rules")) {
                        for (Object id : (List<?>) ((Map<?, ?>) rule).get("questions")) {
                            Map<String, Object> question = Store.find("questions", "id", id);
                            asked += question != null && section.get("id").equals(question.get("sectionId")) ? 1 : 0;
                        }
                    }
                }
                Map<String, Object> text = Store.find("selfSections", "id", section.get("id"));
                if (asked > 0) {
                    points.add(Backend.obj("ID", section.get("id"), "Name", section.get("name"), "Frequency", asked,
                            "Content", text == null ? "" : text.get("content")));
                }
            }
        }
        points.sort((a, b) -> Integer.compare((Integer) b.get("Frequency"), (Integer) a.get("Frequency")));
        return ok(points);
    }

    /** The tag product (type 15 with that tag type) of the request's TagID and ExamID, when the user bought it. */
    private static Map<String, Object> tagProduct(Request request, String tagType) {
        for (Map<String, Object> product : Store.where("products", "tagId", request.jsonText("Data", "TagID"))) {
            if ("15".equals(Store.text(product, "productsType")) && tagType.equals(Store.text(product, "tagType"))
                    && Store.text(product, "examId").equalsIgnoreCase(request.jsonText("Data", "ExamID"))
                    && SelfExamEndpoints.bought(request.jsonText("Data", "username"), Store.text(product, "id"))) {
                return product;
            }
        }
        return null;
    }

    /** The questions of the section the user answered, and those answered right at least once. */
    private static int[] answered(String username, String sectionId) {
        Set<String> done = new HashSet<>();
        Set<String> right = new HashSet<>();
        for (Map<String, Object> answer : Store.where("answers", "username", username)) {
            Map<String, Object> question = Store.find("questions", "id", answer.get("questionId"));
            if (question != null && sectionId.equalsIgnoreCase(Store.text(question, "sectionId"))) {
                done.add(Store.text(question, "id"));
                if (Boolean.TRUE.equals(answer.get("right"))) {
                    right.add(Store.text(question, "id"));
                }
            }
        }
        return new int[]{done.size(), right.size()};
    }

    private static String ok(Object data) {
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    private static String refusal() {
        return Backend.json(Backend.obj("ResultCode", 1, "Message", "您还没有购买该商品"));
    }
}

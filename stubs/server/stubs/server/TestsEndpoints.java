// Stands in for the app's backend: question practice endpoints (wrong-question lists).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TestsEndpoints {

    private TestsEndpoints() {
    }

    static void register() {
        Backend.route("/api/UserError/GetPageQuestion", TestsEndpoints::userErrorPage);
    }

    /**
     * JSON {Data: {PageInfo: {CurrentPage, PageSize}, Query: {Username, QuestionID, ExamID,
     * SubjectID, ChapterID, SectionID}}}: the user's wrong questions that match the query, one page
     * (GetExeciseAllTest: ResultCode, Message, TestCount, PageInfo, Data).
     */
    static String userErrorPage(Request request) {
        String[][] query = {{"QuestionID", "id"}, {"ExamID", "examId"}, {"SubjectID", "subjectId"},
                {"ChapterID", "chapterId"}, {"SectionID", "sectionId"}};
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> error : Store.where("userErrors", "username", request.jsonText("Data", "Query", "Username"))) {
            Map<String, Object> question = Store.find("questions", "id", error.get("questionId"));
            boolean matches = question != null;
            for (int i = 0; matches && i < query.length; i++) {
                String wanted = request.jsonText("Data", "Query", query[i][0]);
                matches = wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(Store.text(question, query[i][1]));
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

    /** A stored question in the shape of GetExeciseAllTest.Data. */
    static Map<String, Object> question(Map<String, Object> question) {
        List<Object> options = new ArrayList<>();
        for (Object o : (List<?>) question.get("options")) {
            Map<?, ?> option = (Map<?, ?>) o;
            options.add(Backend.obj("Name", option.get("name"), "IsRight", Boolean.TRUE.equals(option.get("right")) ? 1 : 0));
        }
        String analysis = Store.text(question, "analysis");
        return Backend.obj("ID", question.get("id"), "ExamID", question.get("examId"),
                "SubjectID", question.get("subjectId"), "ChapterID", question.get("chapterId"),
                "SectionID", question.get("sectionId"), "QuestionType", question.get("type"),
                "Content", question.get("title"), "Answers", question.get("answer"),
                "TextAnalysis", analysis, "IsHaveAnalysis", analysis == null || analysis.isEmpty() ? 0 : 1,
                "Options", options);
    }
}

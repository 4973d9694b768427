/*
 * A request body built through the constructor, which wraps a filled ErrorCheckData as Data.
 */
package cn.miteren.bean;

/**
 * An error report on a question.
 */
public class ErrorCheckBean {
    public ErrorCheckData Data;

    public ErrorCheckBean(ErrorCheckData data) {
        Data = data;
    }

    /**
     * Locates the question by its exam, subject, chapter and section ids besides QuestionId, while
     * TypeName and Content carry the report itself.
     */
    public static class ErrorCheckData {
        public String Username;
        public String TypeName;
        public String Content;
        public String ExamID;
        public String SubjectID;
        public String QuestionId;
        public String ChapterID;
        public String SectionID;
    }
}

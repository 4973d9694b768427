/*
 * Data is created along with the bean, so callers fill it directly, and setting an ID on it turns
 * the add into a change.
 */
package cn.miteren.bean;

/**
 * A user's own analysis (note) of a question, sent to add it or, with ID, to change it.
 */
public class QuestionAnalysisBean {
    public QuestionAnalysisData Data = new QuestionAnalysisData();

    public static class QuestionAnalysisData {
        public String ID;
        public String QuestionID;
        public String Username;
        public String Content;
    }
}

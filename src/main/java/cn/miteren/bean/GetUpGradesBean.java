/*
 * The field is the lower-case data to match that body's key, unlike the Data of the other
 * requests.
 */
package cn.miteren.bean;

/**
 * Request body of GetUpGrades: {"data":{"ExamID","SubjectID","Username"}}.
 */
public class GetUpGradesBean {
    public GetUpGradesData data;

    public static class GetUpGradesData {
        public String ExamID;
        public String SubjectID;
        public String Username;
    }
}

/*
 * Wraps the exam and the user as Data; the nested type is spelled NLPGDate.
 */
package cn.miteren.bean;

/** Request of GetUserStatistics: {Data: {ExamID, Username}}. */
public class NLPGMainBean {
    public NLPGDate Data;

    public static class NLPGDate {
        public String ExamID;
        public String Username;
    }
}

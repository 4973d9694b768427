/*
 * The same shape as NLPGMainBean, but it names a subject instead of an exam.
 */
package cn.miteren.bean;

/** Request of GetUserSubjectStatistics: {Data: {SubjectID, Username}}. */
public class NlPGCP_Bean {
    public NLPGCP_Detail Data;

    public static class NLPGCP_Detail {
        public String SubjectID;
        public String Username;
    }
}

/*
 * A request body built by wrapping a filled GetLastDetailAndSubmitData, and the same data shape is
 * used to fetch, save and submit.
 */
package cn.miteren.bean;

import java.util.Map;

/**
 * A paper record, sent to ask for the last one (Status 0) and to save or submit one (Status 0
 * saved, 1 submitted). Source 0 is the exam, 1 the practice. Answers are by question ID.
 */
public class GetLastDetailAndSubmit {
    public GetLastDetailAndSubmitData Data;

    public GetLastDetailAndSubmit(GetLastDetailAndSubmitData data) {
        Data = data;
    }

    public static class GetLastDetailAndSubmitData {
        /**
         * For example, a paper left half done goes out with Status 0 and the answers so far, and
         * finishing it sends Status 1.
         */
        public int Status;
        public int Source;
        public int PassingScore;
        public String Username;
        public String PaperID;
        public int TotalScore;
        public String SubjectID;
        public String ExamID;
        public String PaperTitle;
        public String CreateTime;
        public int UserScore;
        public int IsEmpty;
        public int LastIndex;
        /**
         * Uses the same keying by question ID as GetLastDetail.Answers.
         */
        public Map<String, String> Answers;
    }
}

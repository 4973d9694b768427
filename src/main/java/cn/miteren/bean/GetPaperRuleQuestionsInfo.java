/*
 * Serializable holder for a test paper and its questions. TestPaper holds the paper header, and
 * PaperRuleQuestions lists rule groups, each with a PaperRule, the questions directly under it,
 * and materials that group further questions under one shared text. Result code, message and
 * TestCount sit at the top level.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetPaperRuleQuestionsInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized data readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 702931697975614496L;
    public String Message;
    public int ResultCode;
    public Data Data;
    public boolean IsStartUpGrades;
    public Integer TestCount;
    public class Data implements Serializable{

        public List<PaperRuleQuestions> PaperRuleQuestions;
        public TestPaper TestPaper;
        /**
         * All nested types here are non-static inner classes, so each keeps a reference to its
         * enclosing object, and serializing any of them writes the objects around it.
         */
        public class PaperRuleQuestions implements Serializable{

            public List<Questions> Questions;
            public PaperRule PaperRule;
            public List<Materials> Materials;

            public class PaperRule implements Serializable{
                public String ID;
                public String ExamID;
                public String PaperID;
                public String Title;
                public int Sort;
                public String Content;
                public String QuestionsScore;
                public int TotalScore;
                public String oldid;

            }
            /**
             * A material pairs one shared Material text with the Questions that belong to it.
             */
            public class Materials implements Serializable{
                public Material Material;
                public List<Questions> Questions;
                public class Material implements Serializable{
                    public String ID;
                    public String ExamID;
                    public String Title;
                    public String Content;
                    public String CreateTime;
                }
            }
        }
        public class TestPaper  implements Serializable{

            public String ID;
            public String Title;
            public String CreateTime;
            public String SubjectID;
            public int TestMinutes;
            public int TotalScore;
            public int PassingScore;
            public int TestCount;
            public String ExamID;
            public int PaperType;
            public int Year;
            public int ContentLevel;
            public int DifficultyLevel;

            public int PaperStatus;
            public int CollectCount;
            public String oldid;

        }
    }
}

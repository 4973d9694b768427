/*
 * Scores and minutes are ints, for example TotalScore 100 with PassingScore 60, and TestCount and
 * Year describe the paper.
 */
package cn.miteren.bean;

import java.io.Serializable;

/**
 * A test paper as GetPaperRules answers it (the same fields as GetPaperRuleQuestionsInfo's
 * Data.TestPaper).
 */
public class TestPaper implements Serializable {
    public String ID;
    public String Title;
    public String CreateTime;
    public String SubjectID;
    public String ExamID;
    public int TestMinutes;
    public int TotalScore;
    public int PassingScore;
    public int TestCount;
    public int Year;
}

/*
 * Answers names the right options by their Name. For example, a type 2 question with Answers "A,C"
 * has its options named A and C right, and the others wrong.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A question of a paper (GetPaperRuleQuestionsInfo). QuestionType: 1 single choice, 2 multiple
 * choice, 3 indefinite choice, 4 true/false, 6 fill-in, 7 short answer. Answers holds the right
 * option names, comma separated ("A,C").
 */
public class Questions implements Serializable {
    public String ID;
    public String ExamID;
    public String SubjectID;
    public String ChapterID;
    public String SectionID;
    public int QuestionType;
    public String Content;
    public String Answers;
    public String TextAnalysis;
    public List<Options> Options;
}

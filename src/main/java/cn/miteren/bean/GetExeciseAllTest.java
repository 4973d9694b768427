/*
 * Serializable holder for a page of exercise questions: result code, message, total count, paging
 * info and a list of question records. Each record carries content, answers, options, analysis,
 * counters and video details.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetExeciseAllTest implements Serializable {
    public boolean IsStartUpGrades;
    public String Message;
    public int ResultCode;
    public Integer TestCount;
    public PageInfo PageInfo;
    public List<Data> Data;
    public static class Data implements Serializable{
        public int VideoStatus;
        public int IsDifficultTestPoint;
        public int IsDifficult;
        public long VideoBeginTime;
        public String VideoUnique;
        public long VideoEndTime;
        public String VideoID;
        public String video;
        public String ExamID;
        public String SectionID;
        public String SubjectID;
        public String ID;
        public int Status;
        public int TestCount;
        public int QuestionType;
        public int AnalysisCount;
        public int Sort;
        public int CorrectCount;
        public int RightCount;
        public int WrongCount;
        public int CollectCount;
        public int MarkCSCount;
        public String oldid;
        public int isReal;
        public String Content;
        public String TextAnalysis;
        public int IsAnalysis;
        public String AudioID;
        public String CreateTime;
        public String UserUnique;
        public int IsHaveAnalysis;
        public String ChapterID;
        /**
         * WrongRate is a boxed Double and may be null, while the int counters default to 0.
         */
        public Double WrongRate;
        public String Answers;
        public List<Options> Options;
        public String LetvVideoId;
        public int Num;
        public int DealCorrecState;  //改错状态
        public int DealCSStatus ;
        public int videoLength;
        public int qyear;
        public int MaterialsSort;
        /**
         * Starts as an empty string, so Source is non-null unless data assigns null.
         */
        public String Source = "";
    }
    /**
     * Unlike the static Data class, PageInfo is an inner class, so it keeps a reference to its
     * enclosing GetExeciseAllTest, and serializing it writes that object too.
     */
    public class PageInfo implements Serializable{
        public int CurrentPage;
        public int PageCount;
        public int PageSize;
        public int RowCount;
    }
}

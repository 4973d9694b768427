/*
 * A recursive chapter tree whose nodes are tied to their parent by ParentID. QuestionCount is
 * text, for example "12/40" for 12 of 40 questions done, so it must be split on the slash to get
 * numbers.
 */
package cn.miteren.bean;

import java.util.List;

/** A subject's chapter tree with the user's "done/total" count per node. */
public class GetChapterCountNew {
    public int ResultCode;
    public String Message;
    public List<GetChapterCountChildren> Data;

    public GetChapterCountNew(List<GetChapterCountChildren> data) {
        Data = data;
    }

    public static class GetChapterCountChildren {
        public String ID;
        public String ParentID;
        public String Name;
        /** "done/total" */
        public String QuestionCount;
        public int UnlockWay;
        public List<GetChapterCountChildren> Children;
    }
}

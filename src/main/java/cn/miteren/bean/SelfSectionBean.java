/*
 * Only Data and Neighbour are Serializable while the reply wrapper is not, so Data is the part
 * that can be written with Java serialization.
 */
package cn.miteren.bean;

import java.io.Serializable;

/**
 * One section of a self-study course (GetSTExamsSectionDetail), with the sections before and
 * after it.
 */
public class SelfSectionBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        public String CourseTitle;
        public String ChapterTile;
        public String SectionTile;
        public String Content;
        public String SectionDetailUrl;
        public int SectionCount;
        public int GraspCount;
        public int ReviseCount;
        public int Progress;
        public boolean IsHasQuestion;
        /**
         * Prev and Next point to the neighbouring sections by SysClassId, and their Status says
         * whether each may be opened; for example, 3 means only for those who joined the course.
         */
        public Neighbour Prev;
        public Neighbour Next;

        /** The section before or after, with its ChildrenSingle status. */
        public static class Neighbour implements Serializable {
            public String SysClassId;
            public int Status;
        }
    }
}

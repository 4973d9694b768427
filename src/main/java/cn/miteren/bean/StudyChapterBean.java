/*
 * The lessons are ClassHoursList trees, and the two progress values are ints while the totals
 * below are strings.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The chapter lessons of a subject with the user's progress.
 */
public class StudyChapterBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public List<ClassHoursList> ClassHoursList;
        public int PreviousYear;
        public String LastStudyClassHoursId;
        public String LastGraspClassHoursId;
        public int StudyProgress;
        public int GraspProgress;
        /**
         * These counts are text, for example "12" of "40" hours, so parse them before dividing.
         */
        public String TotalHasHoursCount;
        public String TotalHoursCount;
        public String TotalHasGraspCount;
        public String TotalGraspCount;
    }
}

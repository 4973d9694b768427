/*
 * Holds a lesson-play reply as public fields with no logic: a status code and message, then Data.
 * RecommendFragment lists Data.RecommendCourse, and ChapterListFragment.setChapterList takes the
 * ClassHoursList tree.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * One chapter lesson to play: its video, the user's last play position (seconds), the lesson
 * tree it belongs to and the recommended courses.
 */
public class VideoPlayingBean {
    public int ResultCode;
    public String Message;
    public VideoPlayingData Data;

    public static class VideoPlayingData {
        public String UserUnique;
        public ClassHours ClassHours;
        /**
         * ChapterListFragment treats a node with no Children as a lesson and any other node as a
         * chapter.
         */
        public List<ClassHoursList> ClassHoursList;
        public List<RecommendCourse> RecommendCourse;
    }

    public static class ClassHours {
        public String Id;
        public String Title;
        public String VideoUnique;
        public long ClassHoursHistoryTimes;
        public int pBuy;
    }

    public static class RecommendCourse {
        public String ProductsId;
        public String ProductName;
        public double Price;
    }
}

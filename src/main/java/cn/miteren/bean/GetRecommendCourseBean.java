/*
 * The reply carries three descriptive texts and the course list, and each course names its
 * ProductsId and Img.
 */
package cn.miteren.bean;

import java.util.List;

/** Courses recommended for the user's exam. TypeAction 1 opens the player, 2 the course page. */
public class GetRecommendCourseBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public String CourseDescription;
        public String EstimateDescription;
        public String CourseTips;
        public List<CourseList> CourseList;

        public static class CourseList {
            public String Title;
            public String Img;
            /**
             * For example, a course with TypeAction 1 goes straight to the player, and one with 2
             * goes to its course page.
             */
            public int TypeAction;
            public String ProductsId;
        }
    }
}

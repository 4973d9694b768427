/*
 * The reply nests the courses two levels deep, in Data.CourseConfig, which is an ArrayList.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The courses offered for the chosen exam, shown where a subject has no chapter lessons.
 */
public class CourseAllBean {
    public int ResultCode;
    public String Message;
    public CourseAllData Data;

    public static class CourseAllData {
        public ArrayList<CourseConfig> CourseConfig;

        /** A course: opens Url under Title. */
        public static class CourseConfig implements Serializable {
            public String ID;
            public String Title;
            public String Img;
            public String Url;
        }
    }
}

/*
 * Recent is a single course with its Progress and the SectionTitle studied last. Recommend is a
 * list that SelectSelfCourseBean reuses for the pages of the course centre.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The self-study page: the course studied last and the courses recommended to the user.
 */
public class StudySelfRecommendBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public Recent Recent;
        public List<Recommend> Recommend;

        public static class Recent {
            public String ProductsId;
            public String SysClassId;
            public String ProductsTitle;
            public String Img;
            public int Progress;
            public String SectionTitle;
        }

        /**
         * Only Recommend is Serializable, so one recommended course can be written with Java
         * serialization. Price is a double here, while Recent carries no price.
         */
        public static class Recommend implements Serializable {
            public String ProductsId;
            public String ProductsTitle;
            public String Img;
            public double Price;
        }
    }
}

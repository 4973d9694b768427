/*
 * Class hours arrive as a page under State and Message. setBl changes a class hour's download pick
 * in place, so the same objects also hold the user's selection.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * One page of the class hours of a course. Status 1 is a class hour online; Bl marks it picked
 * for download.
 */
public class MyCourseHourBean {
    public int State;
    public String Message;
    public List<MyCourseHourData> Data;

    public static class MyCourseHourData {
        public String Id;
        public String Title;
        public int Status;
        public boolean Bl;

        public void setBl(boolean bl) {
            Bl = bl;
        }
    }
}

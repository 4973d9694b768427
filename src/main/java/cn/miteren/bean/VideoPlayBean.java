/*
 * A reply may hold several class hours, each with a title, ViewCount and ClassHoursId.
 * VideoPlayData is Serializable, so a single entry can be written on its own.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The videos of one or more class hours (course videos by uu/vu), with their handout html.
 */
public class VideoPlayBean {
    public int State;
    public String Message;
    public List<VideoPlayData> Data;

    public static class VideoPlayData implements Serializable {
        public String uu;
        public String vu;
        public String ClassHoursId;
        public String title;
        public int ViewCount;
        public String JiangyiHtml;
    }
}

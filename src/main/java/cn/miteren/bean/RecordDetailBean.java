/*
 * Each lesson reuses VideoPlayBean.VideoPlayData, so lessons here have the same fields as those in
 * VideoPlayBean. IsBuy tells whether the course is bought.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * A recorded course (录播课) and its lessons. A lesson the user may not watch comes without its
 * video (uu and vu null).
 */
public class RecordDetailBean {
    public int State;
    public String Message;
    public RecordDetailData Data;

    public static class RecordDetailData {
        public String ProductsId;
        public String ProductName;
        public boolean IsBuy;
        public List<VideoPlayBean.VideoPlayData> ClassHours;
    }
}

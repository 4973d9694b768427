/*
 * Serializable holder for one live session: teacher, schedule, status, price and purchase flags,
 * push settings, video streams, related subjects and recommended courses.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class LivingInfo implements Serializable {
    public int State;
    public String Message;
    public Data Data;
    /**
     * Non-static inner classes hold a reference to their enclosing object, so serializing a nested
     * VideoInfo or PushInfo also writes the whole LivingInfo around it.
     */
    public class Data implements Serializable{
        public String ID;
        public String LiveCourseID;
        public String ActivityTitle;
        public String ActivityDescription;
        public String ActivityCover;
        public int Status;
        public String TeacherName;
        public String TeacherPortrait;
        public String BeginTime;
        public String EndTime;
        public String HandOut;
        public PushInfo PushInfo;
        public int Sort;
        public int BuyType ;
        public Boolean IsAppointment;  //已经预约直播提醒
        public String CreateTime;
        public double Price;
        public int Count;
        public long CanPlaySeconds;
        public int IsRecord; //是否有回播课
        public int UseStatus;
        public int BuyLiveCourseStatus;
        public String ProductsId;
        public String TeacherId;
        public boolean IsBuyProducts;//是否购买产品
        public boolean IsTrySee;
        /**
         * One entry per stream record, with its push address, play page, stream id and activity
         * status.
         */
        public List<VideoInfo> VideoInfo;
        public int MemberCount;
        /**
         * These lists reuse nested types from RecordDetailBean and SubjectLuboBean, so edits to
         * those types change the shape of this bean.
         */
        public List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> CoursePlaySubjectType;
        public List<SubjectLuboBean.SubjectLuboData> RecommendCourse;
        public List<RecordDetailBean.RecordDetailData.Subjects> Subjects;
        public String TemplateId;
        public class VideoInfo  implements Serializable{
            public String LiveActivityId;
            public String UserUnique;
            public String VideoUnique;
            public String CreateTime;
            public String PushUrl;  //推流地址
            public String PlayPageUrl;
            public String LastUpdateTime;
            public String Machine;
            public String Status;
            public String StreamId;
            public String activityName;
            public String Activityid;
            public int ActivityStatus;
            public String VideoId;
        }
        /**
         * Holds Times plus a PushAction whose Type, TypeAction and PushData payload are given no
         * meaning in this class.
         */
        public class PushInfo implements Serializable{
            public int Times;
            public PushAction PushAction;
            public class PushAction implements Serializable{
                public int Type;
                public int TypeAction;
                public PushData Data;
            }
        }
    }

}

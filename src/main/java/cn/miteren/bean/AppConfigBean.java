/*
 * Carries the app configuration reply, with a result code and message around Data. Data holds the
 * sign, the study-home type, the application's keys and pages, and the module grid. Every nested
 * type implements Serializable as well, because Java serialization writes the whole object graph.
 * It fails with NotSerializableException on any member type that lacks it.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The app configuration: sign, SDK keys, the exams of the app and the study-home modules.
 */
public class AppConfigBean implements Serializable {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        public String sign;
        /** 1: the self-study home (StudyFragment); otherwise the chapter-lesson home (StudyZhunFragment). */
        public int StudyType;
        /**
         * The field and its type are both spelled Appliaction as they stand, and the field name is
         * the key that a name-based JSON mapping looks up.
         */
        public AppAppliaction Appliaction;
        public List<Modules> Modules;

        public static class AppAppliaction implements Serializable {
            public String UmengAppID;
            public String WXAppID;
            public String WXAppSecret;
            /** The page of the WeChat official account that gives points for following it. */
            public String GongZhongHaoUrl;
            public String QQAppID;
            public String QQAppKey;
            public String BaiduAppID;
            public String JPushAppKey;
            public String WeiXinPay_KEY;
            public String WeiXinPay_MCHID;
            /** The customer-service page. */
            public String CCUrl;
            /** "1": a visitor is offered an account before practising the wrong questions. */
            public String ErrordiologPrompt;
            public List<Children> Children;

            public static class Children implements Serializable {
                public String ClassID;
                public String Title;
            }
        }

        /** One cell of the study-home module grid: opens Url under Title. */
        public static class Modules implements Serializable {
            public String Title;
            public String Ico;
            public String Url;
        }
    }
}

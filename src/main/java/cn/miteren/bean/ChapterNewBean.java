/*
 * A request wrapper whose only field, Data, becomes the body's Data object.
 */
package cn.miteren.bean;

/** Request of UnlockConfig/GetSections: {Data: {username, UnlockType, ApplicationID, IsLevel, ID}}. */
public class ChapterNewBean {
    public ChapterNewBeanBeanData Data;

    public static class ChapterNewBeanBeanData {
        public String username;
        /**
         * UnlockType and IsLevel go out as numbers, unlike the string ids.
         */
        public int UnlockType;
        public String ApplicationID;
        public int IsLevel;
        public String ID;
    }
}

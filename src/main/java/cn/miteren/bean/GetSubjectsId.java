/*
 * Mirrors the grouped shape of NewSubjectGetBean, but the Data entries hold only an ID and the
 * subjects sit in the separate Children type.
 */
package cn.miteren.bean;

import java.io.Serializable;

/**
 * A subject id holder; StudyZhunFragment declares one and reads nothing from it.
 */
public class GetSubjectsId implements Serializable {
    /** "group" when the subjects are grouped: each group's subjects are its Children. */
    public String Message;
    public java.util.List<Data> Data;

    public static class Data implements Serializable {
        public String ID;
        /**
         * Each child subject carries its ID and Name.
         */
        public java.util.List<Children> Children;
    }

    public static class Children implements Serializable {
        public String ID;
        public String Name;
    }
}

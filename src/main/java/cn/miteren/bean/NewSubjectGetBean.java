/*
 * Data is recursive, since a group's Children are Data entries too, so one type covers both the
 * flat reply and the grouped one.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The subjects of an exam. Message "group" means Data holds groups whose Children are the
 * subjects; otherwise Data holds the subjects.
 */
public class NewSubjectGetBean implements Serializable {
    public int ResultCode;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        public String ID;
        public String Name;
        public List<Data> Children;
    }
}

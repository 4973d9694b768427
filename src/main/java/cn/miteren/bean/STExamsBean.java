/*
 * The majors sit in Data.Children, each with an ID and a Name.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The self-study majors: each is an exam the user can pick.
 */
public class STExamsBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public List<Children> Children;

        public static class Children {
            public String ID;
            public String Name;
        }
    }
}

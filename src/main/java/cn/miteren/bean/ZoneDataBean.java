/*
 * Two levels only: each Data row has an int Id, a Name and a list of Children with the same two
 * fields, and nothing nests deeper.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The exam areas: provinces, each with its cities.
 */
public class ZoneDataBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public int Id;
        public String Name;
        public List<Children> Children;

        public static class Children {
            public int Id;
            public String Name;
        }
    }
}

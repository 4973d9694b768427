/*
 * Only the area's name comes back, inside Data.
 */
package cn.miteren.bean;

/**
 * Reply of GetApplyArea: the user's exam area.
 */
public class UserSetZoneBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String AreaName;
    }
}

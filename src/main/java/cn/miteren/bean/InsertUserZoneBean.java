/*
 * Sends the area by id and name, with its city and province ids; the province field is spelled
 * ProviceId.
 */
package cn.miteren.bean;

/**
 * Request body of the ApplyArea calls: the user's exam area, {"Data": {...}}.
 */
public class InsertUserZoneBean {
    public InsertUserZoneData Data;

    public static class InsertUserZoneData {
        public String UserName;
        public String SysClassId;
        public int AreaId;
        public String AreaName;
        public int CityId;
        public int ProviceId;
    }
}

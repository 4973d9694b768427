/*
 * Reuses GetExeciseAllTest.Data for each question of the day.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The questions of one day's practice.
 */
public class GetEveryDayInfo {
    public int ResultCode;
    public String Message;
    public List<GetExeciseAllTest.Data> Data;
}

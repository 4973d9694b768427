/*
 * Each product reuses SelfDetailBean's ProductsList, with its tree of chapters and sections.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The products of a course or subject with their chapter trees (GetProductsList).
 */
public class SelfContentSingleBean {
    public int ResultCode;
    public String Message;
    public List<SelfDetailBean.Data.ProductsList> Data;
}

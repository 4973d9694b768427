/*
 * Flat request holder; ProductsIdList carries every chosen product id in one array.
 */
package cn.miteren.bean;

/**
 * Request that orders the chosen secret papers or upgrade packages.
 */
public class YatiCreateOrderBean {
    public String AppSign;
    public String AppSysClassID;
    public String OrderFromType;
    public String[] ProductsIdList;
    public String username;
}

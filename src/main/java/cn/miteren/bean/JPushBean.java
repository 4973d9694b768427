/*
 * Split Data on commas to get the tags, so for example "a,b" gives two tags.
 */
package cn.miteren.bean;

/**
 * Reply of JPushTags.ashx: Data holds the device's push tags, comma separated.
 */
public class JPushBean {
    public int State;
    public String Data;
}

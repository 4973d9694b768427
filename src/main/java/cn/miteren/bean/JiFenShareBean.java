/*
 * Carries only ResultCode and Message for the points task.
 */
package cn.miteren.bean;

/**
 * The answer to a finished points task.
 */
public class JiFenShareBean {
    public int ResultCode;
    public String Message;
}

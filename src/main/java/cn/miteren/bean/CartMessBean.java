/*
 * Covers endpoints that report success either through State or through ResultCode.
 */
package cn.miteren.bean;

/**
 * A plain outcome: State 1 (or ResultCode 0) on success, and a message.
 */
public class CartMessBean {
    public int State;
    public int ResultCode;
    public String Message;
}

/*
 * Result holder: state, message, a registered flag and a string payload.
 */
package cn.miteren.bean;

public class VerifyBean {
    public int State;
    public String Message;
    public Boolean IsRegister;//true 已经被注册
    public String Data;
}

/*
 * Besides the username, it carries a Token and an IsVisitor flag for a visitor login.
 */
package cn.miteren.bean;

/**
 * Reply of user.ashx t=login. Data is the username.
 */
public class LoginDataBean {
    public int State;
    public String Data;
    public String Token;
    public boolean IsVisitor;
    public String Message;
}

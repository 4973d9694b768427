/*
 * Plain holder for a login result: state, message, token, username, visitor flag.
 */
package cn.miteren.bean;

public class DynamicLoginBean {
    public Boolean IsVisitor;
    public int State;
    public String Message;
    public String Token;
    public String username;
}

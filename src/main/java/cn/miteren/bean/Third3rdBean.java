/*
 * Result holder with state, message, visitor flag, username and token.
 */
package cn.miteren.bean;

public class Third3rdBean {

    public Data Data;
    public boolean  IsVisitor;
    public int State;
    public String Message;
    public class Data{
        public String username;
        public String Token;
    }
}

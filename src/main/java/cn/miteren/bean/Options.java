/*
 * These are listed in Questions.Options; IsRight is an int flag, so compare it with 1.
 */
package cn.miteren.bean;

import java.io.Serializable;

/**
 * One option of a question: its letter (Name), its text and whether it is right (IsRight 1).
 */
public class Options implements Serializable {
    public String Name;
    public String Content;
    public int IsRight;
}

/*
 * A recursive tree node: Children holds nested chapters or lessons of the same type, so a chapter
 * and its lessons share one shape.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter or lesson of the chapter-lesson tree. UnlockWay 1: share to unlock, 2: praise to
 * unlock. ClassHoursType 1 and 2 are free; 0 must be bought unless HasBuy.
 */
public class ClassHoursList implements Serializable {
    public String Id;
    public String ParentID;
    public String Title;
    public int UnlockWay;
    public boolean HasBuy;
    /**
     * Example: type 0 with HasBuy false must be bought, while type 0 with HasBuy true, or type 1
     * or 2, needs no purchase.
     */
    public int ClassHoursType;
    public List<ClassHoursList> Children;
}

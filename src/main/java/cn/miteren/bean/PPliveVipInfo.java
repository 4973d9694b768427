/*
 * Only the item type is Serializable, so one course can be written with Java serialization apart
 * from the reply. Price is a double.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Live series courses (premium list, or the ones the user bought).
 */
public class PPliveVipInfo {
    public int ResultCode;
    public String Message;
    public List<PPliveVipData> Data;

    public static class PPliveVipData implements Serializable {
        public String ProductsId;
        public String ProductName;
        public double Price;
        public String ProductIntro;
    }
}

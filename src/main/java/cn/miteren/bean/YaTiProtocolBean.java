/*
 * Serializable holder for one product offer: price, buy flag, intro, price tip, protocol title and
 * content, and a list of related products with prices and status.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YaTiProtocolBean implements Serializable {
    public String Message;
    public int ResultCode;
    public Data Data;
    public class Data implements Serializable{
        public  Boolean  IsBuy;
        public String ProductsIntro;
        public String IncreasedPricesTips;
        public String ProductsId ;
        public Double Price;
        public Double CurrentPrice ;
        public String ProtocolTitle;//协议的标题
        public String ProtocolContent;//协议内容
        public ArrayList<YatiList> List;
        /**
         * An inner class keeps a reference to its enclosing Data, which is also Serializable, so
         * serializing a list item writes that Data as well.
         */
        public  class YatiList implements Serializable{
            public String ProductsId;
            public String ProductsTitle;
            public String FileUrl;
            public Double Price;
            public Double CurrentPrice;
            public int Status;
        }
    }
}

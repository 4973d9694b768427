/*
 * Data holder for purchase options in two groups, single subject and whole subject. Each group has
 * intro text, a price tip, a show-buy flag, a subject type and a product list, and both share the
 * protocol title and content.
 */
package cn.miteren.bean;

import java.util.ArrayList;

public class YaTiAddShenjiBean {
    public String Message;
    public int ResultCode;
    public Data Data;
    public class Data{
        public SingleSubject SingleSubject;
        public WholeSubject WholeSubject;
        public String ProtocolTitle;//协议的标题
        public String ProtocolContent;//协议内容
        public class SingleSubject{
            public String ProductsIntro;
            public String IncreasedPricesTips;
            public Boolean IsShowBuy;//false 不显示 true显示
            public int SubjectType;
            public ArrayList<YatiList> List;
            /**
             * Each group declares its own YatiList with the same fields, so the two list types are
             * distinct, and one cannot be assigned to the other.
             */
            public class YatiList{
                public String ProductsId;
                public String ProductsTitle;
                public String FileUrl;
                public Double Price;
                public Double CurrentPrice;
                public String CognateId;
                /**
                 * IsSelected and IsBuy are boxed Booleans, so a missing value stays null rather
                 * than false.
                 */
                public Boolean IsSelected;
                public int Status;
                public  Boolean  IsBuy;
            }
        }
        public class WholeSubject{
            public String ProductsIntro;
            public String IncreasedPricesTips;
            public Boolean IsShowBuy;//false 不显示 true显示
            public int SubjectType;
            public ArrayList<YatiList> List;
            public class YatiList{
                public String ProductsId;
                public String ProductsTitle;
                public String FileUrl;
                public Double Price;
                public Double CurrentPrice;
                public String CognateId;
                public Boolean IsSelected;
                public int Status;
                public  Boolean  IsBuy;
            }
        }
    }
}

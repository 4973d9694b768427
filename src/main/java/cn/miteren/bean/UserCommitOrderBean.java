/*
 * Data holder for order confirmation data: a list of entries, each with a real-goods flag,
 * delivery price, the user's address, coupons, protocol HTML, an area tree and the ordered
 * products.
 */
package cn.miteren.bean;

import java.util.List;

public class UserCommitOrderBean {
    public int State;
    public String Message;
    public List<Data> Data;

    public class Data {
        public boolean IsHasReal;
        public double SysExpressPrice;
        public Cuam cuam;
        public List<VyhList> vyhList;
        public String protocolHtml;
        public List<AreaList> AreaList;
        /**
         * AreaList nests itself through Chirldren, forming a tree of areas that carry Id and
         * ParentId.
         */
        public class AreaList{
            public int Id;
            public int ParentId;
            public String Name;
            public int Status;
            public int Sort;
            public List<AreaList> Chirldren;
        }
        public List<OpList> opList;
        public class OpList {
            public String ProductId;
            public String ProductTitle;
            public String ProductImage;
            public Double Price;
            public int Count;
            public Double CurrentPrice;

        }
        public class Cuam {
            public String UserName;
            public String Consignee;
            public String Mobile;
            public String Address;
            public String Postcode;
            public String Tel;
            public String AreaPath;

        }
        /**
         * Coupon entries; CanUse and YhLimit are boxed and may be null, while YhMoney is a
         * primitive double.
         */
        public class VyhList {
            public Boolean CanUse;
            public Double YhLimit;
            public String SysclassNames;
            public double YhMoney;
            public String Title;
            public String ExpiresTime;
            public String YhNumber;
        }
    }
}

/*
 * Plain holder for a price result: result code, message, price totals, and a discount block with
 * an all-pack rate and a list of per-month discounts.
 */
package cn.miteren.bean;

import java.util.List;

public class EatimateBuyBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public class Data {
        public double Price;
        public double OriginPrice;
        public int TotalCount;
        public double CurrentPrice;
        public double OriginMoney;
        public boolean OtherIsProduct;
        public String OtherProductName;
        public double OtherAllPrice;
        public Discount Discount;
        public class Discount {
            public double AllPackDiscount;
            public List<MonthDiscountList> MonthDiscountList;

            /**
             * One entry per month count, pairing TotalMonth with its Discount.
             */
            public class MonthDiscountList {
                public int TotalMonth;
                public double Discount;
            }
        }
    }
}

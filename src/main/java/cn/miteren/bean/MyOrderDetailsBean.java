/*
 * Data holder for one order's details: number, times, status, refund state, the product list,
 * prices, receipt fields and delivery fields.
 */
package cn.miteren.bean;

import java.util.List;

public class MyOrderDetailsBean {

	public String Message;
	public int ResultCode;
	public Data Data;

	public class Data {
		public String OrderNumber;
		public String CreateTime;
		public int OrderStatus;
		public String CancelTime;
		public String CompleteTime;
		/**
		 * ReFundStatus, the price fields and IsShowAddress are boxed and can be null when absent,
		 * unlike the int fields, which default to 0.
		 */
		public Integer ReFundStatus;
		public int ProductsCount;
		public List<Products> Products;
		public Double ProductsPrice;
		public Double SysExpressPrice;
		public String companyName;
		public String ReceiptType;
		public String ReceiptTitle;
		public String Consignee;
		public String Mobile;
		public String Address;
		public String Postcode;
		public String SysExpressNumber;
		public Boolean IsShowAddress;
		/**
		 * One entry per ordered product, each with its own status, expiry and tag fields.
		 */
		public class Products {
			public String ProductsId;
			public int Count;
			public Double Price;
			public String Title;
			public String Img;
			public int ProductsType;
			public String OrderNumber;
			public String FileUrl;
			public int ClassType;
			public Boolean IsExpired;
			public Boolean IsComment;
			public int OrderStatus;
			public int TagID;
			public String SysClassId;
			public String ExpiryDate;
			public String TagName;
			public int ExpiresType;
			public int TagType;
			public String ExpireTime;
		}
	}
}

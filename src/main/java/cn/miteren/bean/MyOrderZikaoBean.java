/*
 * Data holder for a list of orders, each with its number, times, status, refund state, price
 * totals and products.
 */
package cn.miteren.bean;

import java.util.List;

//我得订单 自考
public class MyOrderZikaoBean {

	public String Message;
	public int ResultCode;
	/**
	 * A list here, where MyOrderDetailsBean holds a single order.
	 */
	public List<Data> Data;

	public class Data {
		public String OrderNumber;
		public String CreateTime;
		public int OrderStatus;
		public String CancelTime;
		/**
		 * Boxed fields such as ReFundStatus may be null; the int fields default to 0.
		 */
		public Integer ReFundStatus;
		public int ProductsCount;
		public List<Products> Products;
		public Double ProductsPrice;
		public Double SysExpressPrice;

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
			public Boolean IsComment;//true 已评论 false未评论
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

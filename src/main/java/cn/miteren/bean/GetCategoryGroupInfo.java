/*
 * Request payload carrying a category id and a username. Each setter first passes its field's
 * exact name to the inherited SetChangedProperty, then stores the value, so a new field should
 * follow the same order.
 */
package cn.miteren.bean;

import cn.miteren.c.RequestBean;
import cn.miteren.c.RequestData;

public class GetCategoryGroupInfo extends RequestBean<GetCategoryGroupInfo.GetCategoryGroupData> {


	public static class GetCategoryGroupData extends RequestData {
		/**
		 * 分类编号
		 */
		private String CategoryID;
		/**
		 * 用户名
		 */
		private String Username;

		public String getCategoryID() {
			return CategoryID;
		}

		public void setCategoryID(String categoryID) {
			SetChangedProperty("CategoryID");
			CategoryID = categoryID;
		}

		public String getUsername() {
			return Username;
		}

		public void setUsername(String username) {
			SetChangedProperty("Username");
			Username = username;
		}

		
	}
}

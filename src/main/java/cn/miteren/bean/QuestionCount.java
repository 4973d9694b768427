/*
 * Request payload with a username and a list of category ids. Its setters store values without
 * calling SetChangedProperty, unlike the RequestData-based payloads.
 */
package cn.miteren.bean;

import cn.miteren.c.RequestBean;

import java.util.List;

public class QuestionCount extends RequestBean<QuestionCount.QuestionCountData> {
	public static class QuestionCountData {
		private String Username;
		private List<String> CategoryIds;

		public String getUsername() {
			return Username;
		}

		public void setUsername(String username) {
			Username = username;
		}

		public List<String> getCategoryIds() {
			return CategoryIds;
		}

		public void setCategoryIds(List<String> categoryIds) {
			CategoryIds = categoryIds;
		}

	}
}

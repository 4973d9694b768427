/*
 * Builds a paged question query request: the payload pairs paging info with a query filtered by
 * user, question, chapter, subject, exam, section and a creation-time range. Every setter passes
 * its field's exact name to the inherited SetChangedProperty before storing the value. A new field
 * should follow the same pattern with a matching name string.
 */
package cn.miteren.bean;

import cn.miteren.c.RequestBean;
import cn.miteren.c.RequestData;

import java.io.Serializable;

/**
 * Request bean whose payload holds paging info and a query. Every nested type extends RequestData.
 */
public class UserErrorGetPageQuestion extends RequestBean<UserErrorGetPageQuestion.UserErrorGetPageData> {

	/**
	 * setPageInfo and setQuery report a property on this object, while the fields inside the
	 * paging and query blocks report on the nested object they belong to.
	 */
	public static class UserErrorGetPageData extends RequestData {
		/**
		 * 分页信息
		 */
		private UserErrorGetPageInfo PageInfo;
		/**
		 * 查询条件
		 */
		private UserErrorQuery Query;

		public UserErrorGetPageInfo getPageInfo() {
			return PageInfo;
		}

		public void setPageInfo(UserErrorGetPageInfo pageInfo) {
			SetChangedProperty("PageInfo");
			PageInfo = pageInfo;
		}

		public UserErrorQuery getQuery() {
			return Query;
		}

		/**
		 * Passing null still reports Query, because the report runs before the store whatever the
		 * value.
		 */
		public void setQuery(UserErrorQuery query) {
			SetChangedProperty("Query");
			Query = query;
		}

		/**
		 * All four counts are Integer, so any that are left unset stay null rather than 0.
		 */
		public static class UserErrorGetPageInfo extends RequestData {
			/**
			 * 总页数
			 */
			private Integer PageCount;
			/**
			 * 每页显示个数
			 */
			private Integer PageSize;
			/**
			 * 当前页码
			 */
			private Integer CurrentPage;
			/**
			 * 查询记录总数
			 */
			private Integer RowCount;

			public Integer getPageCount() {
				return PageCount;
			}

			public void setPageCount(Integer pageCount) {
				SetChangedProperty("PageCount");
				PageCount = pageCount;
			}

			public Integer getPageSize() {
				return PageSize;
			}

			public void setPageSize(Integer pageSize) {
				SetChangedProperty("PageSize");
				PageSize = pageSize;
			}

			public Integer getCurrentPage() {
				return CurrentPage;
			}

			public void setCurrentPage(Integer currentPage) {
				SetChangedProperty("CurrentPage");
				CurrentPage = currentPage;
			}

			public Integer getRowCount() {
				return RowCount;
			}

			public void setRowCount(Integer rowCount) {
				SetChangedProperty("RowCount");
				RowCount = rowCount;
			}

		}

		/**
		 * Serializable with a fixed serialVersionUID of 1, so serialized data stays readable while
		 * the layout stays compatible.
		 */
		public static class UserErrorQuery extends RequestData implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * 用户名
			 */
			private String Username;
			/**
			 * 试题编号
			 */
			private String QuestionID;
			/**
			 * 章节编号
			 */
			private String ChapterID;
			/**
			 * 科目编号
			 */
			private String SubjectID;
			/**
			 * 考试编号
			 */
			private String ExamID;
			/**
			 * 专项编号
			 */
			private String SectionID;
			/**
			 * 是否获取试题简要信息
			 */
			private Boolean IsGetSimple;
			/**
			 * 筛选范围
			 */
			private UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery.CreateTime CreateTime;

			/**
			 * No-argument constructor; every field starts null.
			 */
			public UserErrorQuery() {
			}

			public String getUsername() {
				return Username;
			}

			/**
			 * Lists only the string ids; IsGetSimple and CreateTime are left out.
			 */
			@Override
			public String toString() {
				return "UserErrorQuery [Username=" + Username + ", QuestionID=" + QuestionID + ", ChapterID="
						+ ChapterID + ", SubjectID=" + SubjectID + ", ExamID=" + ExamID + ", SectionID=" + SectionID
						+ "]";
			}

			public void setUsername(String username) {
				SetChangedProperty("Username");
				Username = username;
			}

			public String getQuestionID() {
				return QuestionID;
			}

			public void setQuestionID(String questionID) {
				SetChangedProperty("QuestionID");
				QuestionID = questionID;
			}

			public String getChapterID() {
				return ChapterID;
			}

			public void setChapterID(String chapterID) {
				SetChangedProperty("ChapterID");
				ChapterID = chapterID;
			}

			public Boolean getIsGetSimple() {
				return IsGetSimple;
			}

			/**
			 * Boolean rather than boolean, so null stays distinct from false.
			 */
			public void setIsGetSimple(Boolean isGetSimple) {
				SetChangedProperty("IsGetSimple");
				IsGetSimple = isGetSimple;
			}

			public String getSubjectID() {
				return SubjectID;
			}

			public void setSubjectID(String subjectID) {
				SetChangedProperty("SubjectID");
				SubjectID = subjectID;
			}

			public String getExamID() {
				return ExamID;
			}

			public void setExamID(String examID) {
				SetChangedProperty("ExamID");
				ExamID = examID;
			}

			public String getSectionID() {
				return SectionID;
			}

			public void setSectionID(String sectionID) {
				SetChangedProperty("SectionID");
				SectionID = sectionID;
			}

			public UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery.CreateTime getCreateTime() {
				return CreateTime;
			}

			public void setCreateTime(UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery.CreateTime createTime) {
				SetChangedProperty("CreateTime");
				CreateTime = createTime;
			}

			/**
			 * Creation-time range: Type selects the range kind, and Min and Max bound it as plain
			 * strings that are not parsed here.
			 */
			public static class CreateTime extends RequestData {
				/**
				 * 范围类型
				 */
				private Integer Type;
				/**
				 * 最小时间
				 */
				private String Min;
				/**
				 * 最大时间
				 */
				private String Max;

				public Integer getType() {
					return Type;
				}

				public void setType(Integer type) {
					SetChangedProperty("Type");
					Type = type;
				}

				public String getMin() {
					return Min;
				}

				public void setMin(String min) {
					SetChangedProperty("Min");
					Min = min;
				}

				public String getMax() {
					return Max;
				}

				public void setMax(String max) {
					SetChangedProperty("Max");
					Max = max;
				}

			}
		}
	}
}

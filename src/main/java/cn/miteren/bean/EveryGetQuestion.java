/*
 * Wraps a data object naming exam, question, subject and user, with nullable Integer Day and
 * DoCount.
 */
package cn.miteren.bean;

public class EveryGetQuestion {

	public EveryGetQuestionData data;

	public static class EveryGetQuestionData {
		public String ExamID;
		public String QuestionsID;
		public String SubjectID;
		public String SubjectName;
		public String Username;
		public Integer Day;
		public Integer DoCount;
	}

}

/*
 * Holds the list of OralCalcQuestionBean questions of one exercise book. The list is null until
 * set and is returned as the same instance.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OralCalcExerciseBookBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private ArrayList<OralCalcQuestionBean> questions; //(一道口算题 由多个数组成)

	public ArrayList<OralCalcQuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<OralCalcQuestionBean> questions) {
		this.questions = questions;
	}
	
}

/*
 * Holds one graded oral-calculation answer: the question id, a result code and the user's answers
 * as a list of UserAnswerBean. It has only plain accessors.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OralCalcAnswerBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A primitive long, so an unset id reads 0.
	 */
	private long questionId;
	private int result; //1:全对   2:部分对    3:全错    
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private ArrayList<UserAnswerBean> userAnswer;

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public ArrayList<UserAnswerBean> getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(ArrayList<UserAnswerBean> userAnswer) {
		this.userAnswer = userAnswer;
	}
	
}

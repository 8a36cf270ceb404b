/*
 * Pairs one wrong question with its graded answer. It counts how many items the question holds by
 * re-parsing the question's content string as JSON into a fresh OralCalcQuestionBean. In that
 * parsed data, runs of adjacent String entries count as one item, and every other boundary starts
 * a new item.
 */
package com.up360.student.android.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

public class OralCalcErrorBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private OralCalcQuestionBean errorQuestions; //(一道错题 由多个数组成)
	private OralCalcAnswerBean errorAnswer;

	public OralCalcQuestionBean getErrorQuestions() {
		return errorQuestions;
	}

	public void setErrorQuestions(OralCalcQuestionBean errorQuestions) {
		this.errorQuestions = errorQuestions;
	}

	public OralCalcAnswerBean getErrorAnswer() {
		return errorAnswer;
	}

	public void setErrorAnswer(OralCalcAnswerBean errorAnswer) {
		this.errorAnswer = errorAnswer;
	}
	
	//获取错题颗数
	public int getCount(){
		// Parses errorQuestions' content string with fastjson, so errorQuestions must be set
		// before this is called.
		OralCalcQuestionBean questions = JSON.parseObject(errorQuestions.getContent(),OralCalcQuestionBean.class);	
		// Starts at 1, so an empty data list still returns 1.
		int count = 1;
		final  ArrayList<Object> inputDataList = questions.getData();
		for (int i = 0; i <inputDataList.size(); i++) {
			if(i>0){
				Object prveData = inputDataList.get(i-1);
				Object data = inputDataList.get(i);
				// Two Strings in a row join one item, and any other pair starts a new one. For
				// example, data ["a","b",x] with x not a String gives: i=1 skipped, i=2 adds 1,
				// result 2.
				if(prveData instanceof  String && data instanceof  String){
					continue;
				}else{
					count++;
				}
			}
		}
		return count;
	}
	
}

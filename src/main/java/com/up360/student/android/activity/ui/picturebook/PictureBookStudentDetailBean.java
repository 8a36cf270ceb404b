/*
 * A serializable holder for a list of ExerciseBean questions, read and written through a single
 * getter and setter pair.
 */
package com.up360.student.android.activity.ui.picturebook;

import com.up360.student.android.bean.ExerciseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureBookStudentDetailBean implements Serializable{

	private ArrayList<ExerciseBean> questions;

	public ArrayList<ExerciseBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<ExerciseBean> questions) {
		this.questions = questions;
	}
}

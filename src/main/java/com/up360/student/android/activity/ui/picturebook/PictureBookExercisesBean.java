/*
 * A serializable holder for a book's id together with its list of ExerciseBean questions, read and
 * written through plain getters and setters.
 */
package com.up360.student.android.activity.ui.picturebook;

import com.up360.student.android.bean.ExerciseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureBookExercisesBean implements Serializable {

	private long bookId;
	private ArrayList<ExerciseBean> bookQuestions;

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public ArrayList<ExerciseBean> getBookQuestions() {
		return bookQuestions;
	}

	public void setBookQuestions(ArrayList<ExerciseBean> bookQuestions) {
		this.bookQuestions = bookQuestions;
	}
}

/*
 * Wraps a list of per-student entries, each holding a user info bean, an int student id and three
 * int counters for to-do, finished and to-correct work. Neither class implements Serializable,
 * unlike the other beans here. All fields stay at 0 or null until set.
 */
package com.up360.student.android.bean;

import java.util.List;

/**
 * 类描述： 作业列表实体类
 */
public class HomeworkChildrenListBean {

    private List<StudentsBean> students;

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    /**
     * A static nested class, so entries can be created without an outer instance.
     */
    public static class StudentsBean {


        /**
         * The field keeps its m prefix, but the accessors drop it and appear as getUserInfoBean
         * and setUserInfoBean.
         */
        private UserInfoBean mUserInfoBean;

        public UserInfoBean getUserInfoBean() {
            return mUserInfoBean;
        }

        public void setUserInfoBean(UserInfoBean userInfoBean) {
            mUserInfoBean = userInfoBean;
        }

        /**
         * Held as an int here, while HomeworkBean keeps studentUserId as a long, so copying from
         * that bean needs a narrowing cast.
         */
        private int studentUserId;

        private int todoCount;

        private int finishedCount;

        private int toCorrectCount;

        public int getStudentUserId() {
            return studentUserId;
        }

        public void setStudentUserId(int studentUserId) {
            this.studentUserId = studentUserId;
        }

        public int getTodoCount() {
            return todoCount;
        }

        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }

        public int getFinishedCount() {
            return finishedCount;
        }

        public void setFinishedCount(int finishedCount) {
            this.finishedCount = finishedCount;
        }

        public int getToCorrectCount() {
            return toCorrectCount;
        }

        public void setToCorrectCount(int toCorrectCount) {
            this.toCorrectCount = toCorrectCount;
        }
    }


}

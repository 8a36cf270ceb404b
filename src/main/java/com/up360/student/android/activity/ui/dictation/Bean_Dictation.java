/*
 * Serializable model of one dictation. It holds the ids, the title, the status and score, the
 * school and student opening flags, the answer-button status, and a list of content groups, each
 * holding question items. The media paths are relative, and nothing in this class joins them with
 * domain; the code that uses them has to do that. ContentsBean also carries two local-only fields,
 * playing and title4Content. Every nested type implements Serializable, which Java serialization
 * of the whole tree needs, so any new nested field type has to do the same.
 */
package com.up360.student.android.activity.ui.dictation;

import java.io.Serializable;
import java.util.List;

/**
 * 一次听写的内容：课文听写，或某单元的错题。按大题(contents)分组，每个大题有若干小题(questions)，
 * 音频和图片地址为相对地址，前面加 domain。
 */
public class Bean_Dictation implements Serializable {

    private int lessonId;
    /**
     * unitId is a long, while lessonId and bookId are ints.
     */
    private long unitId;
    private int bookId;
    private String dictationTitle;
    /** 音频、图片地址的前缀 */
    private String domain;
    /** 书写横线图片（相对地址） */
    private String imageLine;
    /** 音频总大小，单位K */
    private int audioSize;
    /** 学生听写状态 0 未听写；1 已听写；2 已检查 */
    private int studentStatus;
    /**
     * Kept as an int with no range check.
     */
    private int studentScore;
    /** 学校是否开通 */
    private String cpSchoolFlag;
    /** 学生是否开通 */
    private String cpFlag;
    /**
     * Stays null unless set, so read its status only after a null check.
     */
    private StudentPointStatusBean studentPointStatus;
    /**
     * Stays null until set; each entry is one content group in the order given.
     */
    private List<ContentsBean> contents;

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getDictationTitle() {
        return dictationTitle;
    }

    public void setDictationTitle(String dictationTitle) {
        this.dictationTitle = dictationTitle;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getImageLine() {
        return imageLine;
    }

    public void setImageLine(String imageLine) {
        this.imageLine = imageLine;
    }

    public int getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }

    public int getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(int studentStatus) {
        this.studentStatus = studentStatus;
    }

    public int getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(int studentScore) {
        this.studentScore = studentScore;
    }

    public String getCpSchoolFlag() {
        return cpSchoolFlag;
    }

    public void setCpSchoolFlag(String cpSchoolFlag) {
        this.cpSchoolFlag = cpSchoolFlag;
    }

    public String getCpFlag() {
        return cpFlag;
    }

    public void setCpFlag(String cpFlag) {
        this.cpFlag = cpFlag;
    }

    public StudentPointStatusBean getStudentPointStatus() {
        return studentPointStatus;
    }

    public void setStudentPointStatus(StudentPointStatusBean studentPointStatus) {
        this.studentPointStatus = studentPointStatus;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * [查看答案] 按钮的点击状态 0 未点过；1 点过
     */
    public static class StudentPointStatusBean implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * 大题。titleType 90、91 为错题本的分组（91 不会写的）
     */
    public static class ContentsBean implements Serializable {
        private String title;
        /**
         * Compared as an int; the values in the class comment mark the wrong-question groups.
         */
        private int titleType;
        /** 序号音频 */
        private String indexAudio;
        /** 题干音频 */
        private String titleAudio;
        /**
         * Stays null until set; each entry is one question in its own order.
         */
        private List<QuestionsBean> questions;
        /** 本地：是否正在播放 */
        private boolean playing;
        /** 本地：列表中显示的标题 */
        private String title4Content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTitleType() {
            return titleType;
        }

        public void setTitleType(int titleType) {
            this.titleType = titleType;
        }

        public String getIndexAudio() {
            return indexAudio;
        }

        public void setIndexAudio(String indexAudio) {
            this.indexAudio = indexAudio;
        }

        public String getTitleAudio() {
            return titleAudio;
        }

        public void setTitleAudio(String titleAudio) {
            this.titleAudio = titleAudio;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        /**
         * False until set locally.
         */
        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public String getTitle4Content() {
            return title4Content;
        }

        public void setTitle4Content(String title4Content) {
            this.title4Content = title4Content;
        }

        /**
         * 小题。questionType 1 看图写拼音；2 根据读音写词语；3 看图写词语；4 根据阐述写词语。
         * content 为 JSON 文本，见 Bean_QuestionContent
         */
        public static class QuestionsBean implements Serializable {
            /**
             * Both ids are longs.
             */
            private long questionId;
            private long questionSubId;
            private int questionType;
            /**
             * Raw text that must be parsed before use; setContent stores any string without
             * checks.
             */
            private String content;
            private String indexAudio;
            private String questionAudio;
            /** 学生作答结果 1 正确 */
            private int studentResult;

            public long getQuestionId() {
                return questionId;
            }

            public void setQuestionId(long questionId) {
                this.questionId = questionId;
            }

            public long getQuestionSubId() {
                return questionSubId;
            }

            public void setQuestionSubId(long questionSubId) {
                this.questionSubId = questionSubId;
            }

            public int getQuestionType() {
                return questionType;
            }

            public void setQuestionType(int questionType) {
                this.questionType = questionType;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIndexAudio() {
                return indexAudio;
            }

            public void setIndexAudio(String indexAudio) {
                this.indexAudio = indexAudio;
            }

            public String getQuestionAudio() {
                return questionAudio;
            }

            public void setQuestionAudio(String questionAudio) {
                this.questionAudio = questionAudio;
            }

            public int getStudentResult() {
                return studentResult;
            }

            public void setStudentResult(int studentResult) {
                this.studentResult = studentResult;
            }
        }
    }
}

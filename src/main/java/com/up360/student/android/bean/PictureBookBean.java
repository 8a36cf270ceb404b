/*
 * Describes one book and its reading state: an id and name, a cover image, per-page media in the
 * nested BookPageBean list, word and topic lists, a score, an error count and several string
 * flags. Lists are held and returned by reference and stay null until set, so callers must
 * null-check before iterating. The nested page type stores remote image and audio values alongside
 * MD5-based names and paths and long sizes.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureBookBean implements Serializable {
    private long bookId;
    /**
     * isFree is a String rather than a boolean, so checks compare text, and an unset value is null
     * rather than false.
     */
    private String isFree;
    private ArrayList<TopicBean> topics;
    /**
     * score and errorCnt are ints that read 0 when unset, so an absent score cannot be told apart
     * from a real zero here.
     */
    private int score;
    private String bookName;
    private String image;
    private ArrayList<BookPageBean> bookPages;
    private ArrayList<WordBean> bookWords;
    /**
     * readFlag, rewardFlag and answerFlag are also Strings. This class defines no allowed values
     * for them, so comparisons must match whatever text the data carries.
     */
    private String readFlag;
    private String rewardFlag;
    private String answerFlag;
    private int errorCnt;
    private String gradeTermStr;
    /**
     * Stored on its own and not derived from bookWords.size(), so the two can differ.
     */
    private int vocabularyNum;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public ArrayList<TopicBean> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<TopicBean> topics) {
        this.topics = topics;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<BookPageBean> getBookPages() {
        return bookPages;
    }

    public void setBookPages(ArrayList<BookPageBean> bookPages) {
        this.bookPages = bookPages;
    }

    public ArrayList<WordBean> getBookWords() {
        return bookWords;
    }

    public void setBookWords(ArrayList<WordBean> bookWords) {
        this.bookWords = bookWords;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getRewardFlag() {
        return rewardFlag;
    }

    public void setRewardFlag(String rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    public String getAnswerFlag() {
        return answerFlag;
    }

    public void setAnswerFlag(String answerFlag) {
        this.answerFlag = answerFlag;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public String getGradeTermStr() {
        return gradeTermStr;
    }

    public void setGradeTermStr(String gradeTermStr) {
        this.gradeTermStr = gradeTermStr;
    }

    public int getVocabularyNum() {
        return vocabularyNum;
    }

    public void setVocabularyNum(int vocabularyNum) {
        this.vocabularyNum = vocabularyNum;
    }

    /**
     * Static nested, so pages serialize without an outer PictureBookBean. One instance holds a
     * page's image and audio sources, MD5-based names and paths, their sizes, and the original and
     * translated text.
     */
    public static class BookPageBean implements Serializable {
        private String image;
        private String audio;
        /**
         * The MD5 name and path fields for image and audio are filled only through their setters.
         * Nothing here computes them from image or audio, so they match those fields only if the
         * caller keeps them in step.
         */
        private String md5ImageName;
        private String md5ImagePath;
        private String md5AudioName;
        private String md5AudioPath;
        /**
         * audioSize and imageSize are longs that default to 0. They are not checked against the
         * files at the stored paths.
         */
        private long audioSize;
        private long imageSize;
        /**
         * original and translate are independent strings. A page may hold one without the other,
         * because neither setter touches the other field.
         */
        private String original;
        private String translate;

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getTranslate() {
            return translate;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getMd5ImageName() {
            return md5ImageName;
        }

        public void setMd5ImageName(String md5ImageName) {
            this.md5ImageName = md5ImageName;
        }

        public String getMd5ImagePath() {
            return md5ImagePath;
        }

        public void setMd5ImagePath(String md5ImagePath) {
            this.md5ImagePath = md5ImagePath;
        }

        public String getMd5AudioName() {
            return md5AudioName;
        }

        public void setMd5AudioName(String md5AudioName) {
            this.md5AudioName = md5AudioName;
        }

        public String getMd5AudioPath() {
            return md5AudioPath;
        }

        public void setMd5AudioPath(String md5AudioPath) {
            this.md5AudioPath = md5AudioPath;
        }

        public long getAudioSize() {
            return audioSize;
        }

        public void setAudioSize(long audioSize) {
            this.audioSize = audioSize;
        }

        public long getImageSize() {
            return imageSize;
        }

        public void setImageSize(long imageSize) {
            this.imageSize = imageSize;
        }
    }
}

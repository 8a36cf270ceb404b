/*
 * Declares reading-machine and spoken-English requests: word lists, books, lessons, scores,
 * flowers, others' recordings, rankings and corrections. Every method returns void, so results
 * must reach the caller some other way.
 */
package com.up360.student.android.model.interfaces;

public interface IAutonomousStudyModel {

    /**
     * The users id comes first and the lesson id precedes the unit id here, while the
     * spoken-English calls put the unit id first; all are long, so swapped arguments still
     * compile.
     */
    void getReadingMachineWordList(long usersId, long lessonId, long unitId);

    void getReadingMachinesSaveFlowers(long usersId, long bookId, long lessonId);

    void getReadingMachineHome(long userId, long bookId);

    void getReadingMachineBookResource(long bookId);

    void getReadingMachineBooks();


    /**
     * The lesson id comes before the unit id, the reverse of getSpokenEnglishLessonContent.
     */
    void getReadingMachineBookData(long lessonId, long unitId);


    void getSpokenEnglishUnits(long unitId, long userID);

    void getSpokenEnglishLessonContent(long unitId, long lessonId);

    // 获取他人录音列表
    void getSpokenEnglishOthersAudioList(long unitId, long lessonId, long userId);

    // 获取他人录音信息
    void getSpokenEnglishOthersAudio(String answerRecordId, long unitId, long lessonId);

    //提交口语评测得分
    void SpokenEnglishSaveScore(long userId, long lessonId, String id, String url, long totalTime, String audioUrl, int structure, String words, int score, int pronunciation, String errorWordSentenceCode, String errorPercentage, String errorWordSentence, int fluency, String questionType);

    //口语评测获取题的最新信息
    void getSpokenEnglishUnitLessonInfo(long unitId, long lessonId);

    //口语评测动态显示排行榜
    void getAccomplishmentRank(long unitId, int pageSize);

    void submitReadingMachineLastLesson(long bookId, long lessonId, long pageIndex, long totalTime);

    void getReadingMachineScore(long bookId, long lessonId);

    void getSpokenEnglishCorrectionList(String type, long unitId, long lessonId);

}

/*
 * Declares a large set of void hook methods with empty bodies. Each hook receives a result bean, a
 * list, a flag, a string, an int code or nothing. The class is abstract but declares no abstract
 * method, so a subclass overrides only the hooks it uses and every other hook stays a silent
 * no-op. The base class keeps no fields, so the hooks share no state and it imposes no order of
 * calls. Several simple type names exist in more than one imported package, so an override has to
 * name the exact parameter type to replace a hook rather than add a new overload.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.activity.ui.corrector.BookBean;
import com.up360.student.android.activity.ui.corrector.EntranceBean;
import com.up360.student.android.activity.ui.corrector.IndexBean;
import com.up360.student.android.activity.ui.corrector.TaskAwardBean;
import com.up360.student.android.activity.ui.corrector.WeeklyTaskBean;
import com.up360.student.android.activity.ui.corrector2.WaitingErrBean;
import com.up360.student.android.activity.ui.corrector2.WrongQuestionBean;
import com.up360.student.android.activity.ui.dictation.Bean_Book;
import com.up360.student.android.activity.ui.dictation.Bean_Dictation;
import com.up360.student.android.activity.ui.dictation.Bean_Index;
import com.up360.student.android.activity.ui.dictation.Bean_MyErrorQuestion1;
import com.up360.student.android.activity.ui.homework3.report.bean.AllKnowledgeBean;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportDetailBean;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportListBean;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportListTabBean;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportBean;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportHeadBean;
import com.up360.student.android.activity.ui.newvip.membership.MemberPersonBean;
import com.up360.student.android.activity.ui.newvip.membership.MemberPriviledgeListBean;
import com.up360.student.android.bean.ArticleDetailListBean;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.CalculationAnswerInfoBean;
import com.up360.student.android.bean.CharacterAllBean;
import com.up360.student.android.bean.CharacterBookBean;
import com.up360.student.android.bean.CharacterIndexBean;
import com.up360.student.android.bean.CharacterLessonDetailBean;
import com.up360.student.android.bean.CharacterMaterialBean;
import com.up360.student.android.bean.CharacterPinyinDetailBean;
import com.up360.student.android.bean.CharacterSingleDetailBean;
import com.up360.student.android.bean.CharacterStudyedBean;
import com.up360.student.android.bean.EnglishBarClickListenReadBean;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.HomeworkAdsBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.HomeworkChildrenListBean;
import com.up360.student.android.bean.HomeworkChineseAudioBean;
import com.up360.student.android.bean.HomeworkChineseReadScoreBean;
import com.up360.student.android.bean.HomeworkFinishBean;
import com.up360.student.android.bean.HomeworkListBean;
import com.up360.student.android.bean.HomeworkPraxisScoreBeans;
import com.up360.student.android.bean.HomeworkRankBean;
import com.up360.student.android.bean.HomeworkUnfinishBean;
import com.up360.student.android.bean.IntroductionBean;
import com.up360.student.android.bean.MathOlympiadLessonBean;
import com.up360.student.android.bean.MathOlympiadReportBean;
import com.up360.student.android.bean.MathOlympiadScoreBean;
import com.up360.student.android.bean.MathOlympiadUnitsBean;
import com.up360.student.android.bean.MathOlympiadVideoDetailBean;
import com.up360.student.android.bean.MentalQuestionsListBean;
import com.up360.student.android.bean.NVIPCalculationBean;
import com.up360.student.android.bean.NVIPCouponsBean;
import com.up360.student.android.bean.NVIPMaxCoupon;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.NVIPPrivilegesBean;
import com.up360.student.android.bean.NVIPServiceDetailBean;
import com.up360.student.android.bean.NVipServiceBean;
import com.up360.student.android.bean.NormalBean;
import com.up360.student.android.bean.OralCalcExerciseBookBean;
import com.up360.student.android.bean.ParentSchoolBannerBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookIndexBean;
import com.up360.student.android.bean.PictureBookSeriesBean;
import com.up360.student.android.bean.ReadHomeworkScorePageBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.StrengthenPracticeBean;
import com.up360.student.android.bean.StudyStateContentBean;
import com.up360.student.android.bean.VipIntroBean;
import com.up360.student.android.bean.VipOrderBean;

import java.util.ArrayList;

/**
 * Has no fields and no constructor of its own, so it carries nothing between calls; it cannot be
 * created with new directly and must be subclassed, even by an empty anonymous subclass.
 */
public abstract class IHomeworkView {


    /**
     * Two overloads share this name, and overriding one does not catch calls made through the
     * other, so a subclass that must react to both has to override both signatures.
     */
    public void setHomeworkCommit() {

    }
    public void setHomeworkCommit(NormalBean bean) {

    }

    /**
     * The default body drops the HomeworkPraxisScoreBeans it receives, so the data is lost unless
     * a subclass overrides this exact signature.
     */
    public void setPraixsScore(HomeworkPraxisScoreBeans beans) {

    }

    public void setHomeworkOverdue(HomeworkListBean bean) {
    }

    /**
     * Unlike setHomeworkOverdue and setHomeworkFinish, which take a HomeworkListBean, this takes a
     * bare ArrayList of HomeworkBean; the default does nothing with it, whether it is null, empty
     * or full.
     */
    public void setHomeworkUnfinish(ArrayList<HomeworkBean> list) {
    }

    public void setHomeworkFinish(HomeworkListBean bean) {
    }

    public void setHomeworkFinishDetail(HomeworkBean bean){}

    /**
     * Takes no argument, so an override learns only that this hook fired and gets no detail about
     * the cause.
     */
    public void onGetHomeworkDetailFailed(){}

    /**
     * One of many hooks that take a HomeworkBean; since the type alone does not tell them apart,
     * the hook that is invoked is the only signal of which kind of result arrived.
     */
    public void onGetHomeworkOfflineDetailSuccess(HomeworkBean bean){}

    public void setHomeworkCommitFail() {

    }

    public void setChineseHomeworkCommit() {

    }

    /**
     * Like setHomeworkCommitFail above, this carries no data, so an override can only react, not
     * inspect a reason.
     */
    public void setFaild() {

    }

    /**
     * Separate from onResponseError(int) further down: an override of one is never reached by
     * calls to the other.
     */
    public void onErrorResponse(){}

    public void onGetHomeworkTodo(HomeworkUnfinishBean bean){

    }

    public void onGetHomeworkFinished(HomeworkFinishBean bean){

    }

    /**
     * Shares HomeworkFinishBean with onGetHomeworkFinished; only the hook name, not the parameter
     * type, separates the two.
     */
    public void onGetHomeworkCorrect(HomeworkFinishBean bean){

    }

    public void onGetHomeworkRank(HomeworkRankBean bean){

    }
    public void onGetStrengthenPractice(StrengthenPracticeBean strengthenPracticeBean){}

    public void onChineseSpokenErrorResponse() {

    }

    public void onChineseSpokenCommitErrorResponse() {

    }

    /**
     * Only a boolean arrives here and in onAddParentSchoolCollection below, so an override has no
     * payload beyond true or false.
     */
    public void onDeleteParentSchoolCollection(boolean isSuccessful) {

    }

    public void onAddParentSchoolCollection(boolean isSuccessful) {

    }


    public void onGetIntroduction(IntroductionBean introductionBean){}
    public void onGetVipIntro(VipIntroBean vipIntroBean){}
    public void onGetAllKnowledgeList(AllKnowledgeBean allKnowledgeBean){}
    public void onGetTermReport(TermReportBean termReportBean){}
    public void onGetTermReportHead(TermReportHeadBean termReportHeadBean){}

    /**
     * The int code is passed through as given; the base class gives no value any meaning and
     * ignores all of them.
     */
    public void onResponseError(int errorCode) {}

    public void onGetMathOlympiadAward(StatusBean statusBean) {}
    public void onGetMathOlympiadGradeLessons(MathOlympiadUnitsBean mathOlympiadUnitsBean) {}
    public void onGetMathOlympiadLessonDetail(MathOlympiadLessonBean mathOlympiadLessonBean) {}
    public void onGetMathOlympiadVideoDetail(MathOlympiadVideoDetailBean mathOlympiadVideoDetailBean) {}
    public void onGetMathOlympiadReport(MathOlympiadReportBean mathOlympiadReportBean) {}
    public void onGetMathOlympiadScoreDetail(MathOlympiadScoreBean mathOlympiadScoreBean) {}

    /**
     * Takes the same CharacterSingleDetailBean as onGetCharacterDetail4Auto, so overriding this
     * one leaves calls to the 4Auto variant as no-ops.
     */
    public void onGetSingleCharacterDetail(CharacterSingleDetailBean characterDetailBean){}
    public void onGetCharacterHomework(HomeworkBean bean){}
    public void onSubmitCharacterStudyedOnHomework(boolean b) {}
    public void onGetStudyedCharacter(CharacterStudyedBean characterStudyedBean){}

    public void onGetAllChracter(CharacterAllBean characterAllBean){}

    public void onGetCharacterIndex(CharacterIndexBean characterIndexBean){}

    public void onGetCharacterBook(CharacterBookBean characterBookBean){}

    public void onGetCharacterLessonDetail(CharacterLessonDetailBean characterLessonDetailBean){}

    public void onGetCharcterMaterial(CharacterMaterialBean characterMaterialBean){}

    /**
     * Like the other boolean-only hooks in this group, the flag is the whole result; the default
     * ignores both true and false.
     */
    public void onSubmitLessonFinish(boolean isSubmit){}

    public void onSubmitDictationError(boolean isSubmit){}

    public void onSearchCharacter(CharacterBookBean characterBookBean){}

    public void onCollectedCharacter(boolean isS){}

    public void onCancelCollectCharacter(boolean isS){}

    public void onSubmitSingleCalculation(boolean isSubmit){}

    public void onRestartCalculation(boolean isSuccess){}

    public void onGetWrongQuestionList(com.up360.student.android.bean.WrongQuestionBean wrongQuestionBean){}

    public void onGetWrongQuestionState(StudyStateContentBean studyStateContentBean){}

    public void onGetCalculationAnswerInfo(CalculationAnswerInfoBean calculationAnswerInfoBean){}

    public void onGetHomeworkCount(HomeworkChildrenListBean bean) {}

    public void onGetCharacterDetail4Auto(CharacterSingleDetailBean bean){}
    public void onSubmitCharacterStudyed4Auto(boolean isSubmit){}
    public void onGetPictureBookSeries(PictureBookSeriesBean pictureBookSeriesBean) {}
    public void onGetPictureBookIndex(PictureBookIndexBean pictureBookIndexBean){}
    /**
     * The same PictureBookBean type feeds both this and the 4Homework variant below, so each must
     * be overridden on its own.
     */
    public void onGetPictureBookDetail4Auto(PictureBookBean pictureBookBean){}
    public void onGetPictureBookDetail4Homework(PictureBookBean pictureBookBean){}
    /**
     * Carries no data, unlike the neighbouring picture-book hooks that each deliver a bean.
     */
    public void onSubmitPictureBookReadTime(){}
    public void onGetPictureBookHomeworkDetail(HomeworkBean bean){}
    //英语
    public void onGetClickListenReadUnitFailed() {}
    /**
     * Paired with onGetClickListenReadUnitFailed just above, which carries nothing; a subclass
     * that overrides only this hook sees nothing when the failure hook is called.
     */
    public void onGetClickListenReadUnitSuccess(EnglishBarClickListenReadBean bean) {}
    public void onGetEnglishHomeworkSaveScore(EnglishFollowReadSentenceBean bean){}
    public void onGetEnglishHomeworkSubmitSuccess(){}
    public void onEnglishFileUploadError(){}
    /**
     * A data-free error hook, like onEnglishFileUploadError above; overriding one does not cover
     * the other.
     */
    public void onEnglishIflytekScoreError(){}

    public void setHomeworkSpokenDetail(HomeworkBean bean) {}
    public void setHomeworkSpokenChineseDetailSuccess(HomeworkBean bean){}
    public void setHomeworkOralCalculationDetailSuccess(HomeworkBean bean){}

    /**
     * The token string is handed over as is; the default neither checks it for null or empty nor
     * keeps it. The same holds for setUploadSoundRecord.
     */
    public void setUploadPicture(String token) {}

    public void setUploadSoundRecord(String token) {}

    public void setUploadChineseVoice(HomeworkChineseAudioBean bean) {}

    public void onHomeworkSubmitScoreSuccess() {}

    public void onOralCalcHomeworkCommitSuccess(){}

    public void setChineseReadScore(HomeworkChineseReadScoreBean bean){}

    /**
     * Shares NormalBean with setHomeworkCommit(NormalBean) and onSubmitReadHomework, so only the
     * hook name distinguishes these results.
     */
    public void onSaveReadHomeworkScore(NormalBean bean){}

    public void onSubmitInspact(boolean isSuce){}

    /**
     * Takes the same AudioBean as onUploadAudio further down, so the two are overridden
     * independently despite the identical parameter.
     */
    public void setUploadVoice(AudioBean bean){}

    public void onAddArticleShareCountSuccess(boolean isSuccess){}

    public void onExperienceVip(ExperienceVipBean bean){}

    /**
     * Both ad hooks take HomeworkAdsBean; an override of one leaves the other a no-op.
     */
    public void onGetHelpAds(HomeworkAdsBean bean){}
    public void onGetHomeworkAds(HomeworkAdsBean bean){}

    public void onGetDictationIndex(Bean_Index bean_index) {}
    /**
     * Takes the nested type Bean_Dictation.StudentPointStatusBean, while the lesson and unit-wrong
     * hooks below take the outer Bean_Dictation.
     */
    public void onGetDictationPoint(Bean_Dictation.StudentPointStatusBean bean){}
    public void onGetDictationLesson(Bean_Dictation bean_book) {}
    public void onGetDictationBooks(Bean_Book bean_book){}
    public void onGetDictationUnitWrong(Bean_Dictation bean_book){}
    public void onGetDictationWrong(Bean_MyErrorQuestion1 bean){}
    /**
     * Both this and onBuyEventReport take only a boolean, with nothing else to inspect.
     */
    public void reportEvent(boolean b){}
    public void onBuyEventReport(boolean b){}

    public void onGetParentSchoolBanner(ParentSchoolBannerBean bean){}
    /**
     * Articles and collections arrive as the same ArticleDetailListBean type, so the hook called
     * is what marks which list it is.
     */
    public void onGetParentSchoolArticles(ArticleDetailListBean bean){}
    public void onGetParentSchoolCollections(ArticleDetailListBean bean){}

    public void onGetCorrectorEntrance(EntranceBean bean){}
    /**
     * Takes corrector.IndexBean through the import, while onGetCorrectorIndex2 names
     * corrector2.IndexBean in full; the two types are distinct, and swapping them in an override
     * creates an overload instead.
     */
    public void onGetCorrectorIndex(IndexBean bean){}
    public void onGetCorrectorIndex2(com.up360.student.android.activity.ui.corrector2.IndexBean bean){}
    public void onGetCorrectorWaitingErr(WaitingErrBean bean){}
    public void onGetCorrectorExplainIndex2(WrongQuestionBean bean){}
    public void onGetCorrectorTasks(WeeklyTaskBean bean){}
    /**
     * onGetCorrectorTaskAward2 below takes a plain String message instead of TaskAwardBean, so a
     * subclass wanting both forms must override both.
     */
    public void onGetCorrectorTaskAward(TaskAwardBean b){}
    public void onGetCorrectorTaskAward2(String message){}
    public void onGetCorrectorBooks(BookBean bean){}
    /**
     * Receives a single String named error; the default ignores it, including when it is null.
     */
    public void onGetCorrectorInvite(String error){}


    //vip
    public void onGetNVipServiceList(NVipServiceBean bean){}
    public void onGetNVipServiceDetail(NVIPServiceDetailBean bean){}
    public void onGetNVipPrivilegeList(NVIPPrivilegesBean bean){}
    public void onGetNVipCouponList(NVIPCouponsBean bean){}
    public void onGetNVipMaxCoupon(NVIPMaxCoupon bean){}
    /**
     * Shares VipOrderBean with onCreateMemberShipOrder, so each order hook has to be overridden
     * separately.
     */
    public void onCreateNVipOrder(VipOrderBean bean){}
    public void onNVipCalculationOrder(NVIPCalculationBean bean){}
    public void onGetNVipPayRemind(NVIPPayRemindBean bean){}
    public void onCreateMemberShipOrder(VipOrderBean bean){}
    public void onGetMemberShipPerson(MemberPersonBean bean){}
    public void onGetMemberShipPrivilegeList(MemberPriviledgeListBean bean){}
    /**
     * Takes ExperienceVipBean, the same type as onExperienceVip above, while
     * onGetVipExperienceCheck below takes NVIPPayRemindBean like onGetNVipPayRemind.
     */
    public void onSubmitVipCount(ExperienceVipBean bean){}
    public void onGetVipExperienceCheck(NVIPPayRemindBean bean){}

    public void onGetMicrolectureHomework(HomeworkBean bean){}
    //OralCal
    public void onGetOralCalcExerciseBook(OralCalcExerciseBookBean bean){}
    //上传文件获取图片地址
    public void onUploadImage(PictureBean bean){}
    public void onUploadAudio(AudioBean bean){}
    /**
     * Both pinyin hooks take CharacterPinyinDetailBean; only the 4Auto suffix separates them.
     */
    public void onGetSinglePinyinDetail(CharacterPinyinDetailBean bean){}
    public void onGetSinglePinyiDetail4Auto(CharacterPinyinDetailBean bean){}
    public void onGetReadHomework(HomeworkBean bean){}
    public void onGetReadHomeworkScore(ReadHomeworkScorePageBean bean){}

    public void onSubmitReadHomework(NormalBean bean){}

    /**
     * Names a third IndexBean, from the report bean package, in full; it matches neither corrector
     * IndexBean, so the qualified name must be kept in overrides.
     */
    public void onGetReportIndex(com.up360.student.android.activity.ui.homework3.report.bean.IndexBean bean){}

    public void onGetReportWeek(ReportListBean bean){}

    public void onGetReportWeekTab(ReportListTabBean bean){}

    /**
     * The week report comes in three separate hooks (list, tab, detail), each with its own bean
     * type and each a no-op by default.
     */
    public void onGetReportWeekDetail(ReportDetailBean bean){}

    /**
     * Last hook of the class; like the rest, it ignores its MentalQuestionsListBean unless a
     * subclass overrides it.
     */
    public void onGetMentalErrorList(MentalQuestionsListBean bean){}

}

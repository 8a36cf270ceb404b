/*
 * Connects homework, self-study, report and membership screens to the server. Each public request
 * method fills a map with its arguments, turns it into one JSON string with JsonBuildUtils, sends
 * that string as the "moJson" body field, and posts it through HttpNewUtils with an R.id constant
 * and the inherited handler. handleMessage switches on those same R.id constants, casts msg.obj to
 * the ResponseResult type named in the request's TypeReference, and calls the matching
 * IHomeworkView callback. Result 1 means success everywhere; other codes pass null or false, show
 * a toast, or do nothing, depending on the case. Some submit and upload methods use a time
 * throttle stored in preferences, and image uploads share the dialog builder with handleMessage,
 * which closes the loading dialog.
 */
package com.up360.student.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.corrector.BookBean;
import com.up360.student.android.activity.ui.corrector.EntranceBean;
import com.up360.student.android.activity.ui.corrector.TaskAwardBean;
import com.up360.student.android.activity.ui.corrector.WeeklyTaskBean;
import com.up360.student.android.activity.ui.corrector2.WaitingErrBean;
import com.up360.student.android.activity.ui.dictation.Bean_Book;
import com.up360.student.android.activity.ui.dictation.Bean_Dictation;
import com.up360.student.android.activity.ui.dictation.Bean_Index;
import com.up360.student.android.activity.ui.dictation.Bean_MyErrorQuestion1;
import com.up360.student.android.activity.ui.dictation.Bean_Submit;
import com.up360.student.android.activity.ui.homework3.report.bean.AllKnowledgeBean;
import com.up360.student.android.activity.ui.homework3.report.bean.IndexBean;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportDetailBean;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportListBean;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportListTabBean;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportBean;
import com.up360.student.android.activity.ui.homework3.report.bean.TermReportHeadBean;
import com.up360.student.android.activity.ui.newvip.membership.MemberPersonBean;
import com.up360.student.android.activity.ui.newvip.membership.MemberPriviledgeListBean;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.bean.AnswerBean;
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
import com.up360.student.android.bean.HomeworkObejctBean;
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
import com.up360.student.android.bean.OralCalcAnswerBean;
import com.up360.student.android.bean.OralCalcExerciseBookBean;
import com.up360.student.android.bean.ParentSchoolBannerBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.PictureBookIndexBean;
import com.up360.student.android.bean.PictureBookSeriesBean;
import com.up360.student.android.bean.ReadHomeworkScorePageBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.ScoreCacheBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.StrengthenPracticeBean;
import com.up360.student.android.bean.StudyStateContentBean;
import com.up360.student.android.bean.VipIntroBean;
import com.up360.student.android.bean.VipOrderBean;
import com.up360.student.android.bean.WrongQuestionBean;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPImageFactory;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-request state: a request and its outcome are linked only by the R.id constant that
 * the request method passes to HttpNewUtils and that handleMessage switches on. To add an
 * endpoint, add a request method that passes a new id and a case below that casts to the same data
 * type the request's TypeReference names.
 */
public class HomeworkPresenterImpl extends BasePresenter {

    /**
     * Gets every parsed result from handleMessage. No case checks it for null, so it has to be set
     * for as long as responses can arrive.
     */
    private IHomeworkView iHomeworkView;
    /**
     * One builder for the whole presenter. uploadImageFile uses it to create and show a loading
     * dialog, and the uploadImageFile and uploadHomeworkPicture cases in handleMessage call dimiss
     * on the same builder, so showing and closing the dialog go through this one instance.
     */
    private CustomDialog.Builder builder;
    /**
     * Stored as a plain Context, but uploadImageFile and two handleMessage cases cast it to
     * Activity. Those paths throw ClassCastException unless an Activity was passed to the
     * constructor. It is also passed to every JSON build and HTTP call, and it is used for toasts.
     */
    private Context context;
    /**
     * Throttle window in milliseconds, because it is compared with a difference of
     * System.currentTimeMillis values. With 3000, a guarded call 2500 ms after the last stamp
     * returns without sending, and a call 3100 ms after it goes out and writes a new stamp.
     */
    private int repeatTime;

    /**
     * Gives the context to BasePresenter. The handler, sharedPreferencesUtils and mSPU used by the
     * request methods are inherited members, not fields of this class. The throttle window is set
     * to 3000 ms here, and the single dialog builder is created here for later upload calls.
     */
    public HomeworkPresenterImpl(Context context, IHomeworkView iHomeworkView) {
        super(context);
        this.context = context;
        this.iHomeworkView = iHomeworkView;
        this.repeatTime = 3000;
        this.builder = new CustomDialog.Builder(context);
    }

    /**
     * msg.what is the R.id constant a request method gave HttpNewUtils. msg.obj is cast unchecked
     * to ResponseResult with the data type of the matching request. Because of generic erasure, a
     * mismatch between a case's cast and its request's TypeReference does not fail at the cast; it
     * fails as a ClassCastException when getData's value is used. Ids with no case are ignored,
     * and the method returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // Only results 1 and 0 reach the view here. Any other code, 100 included, produces no
            // callback, so the click-listen-read screen gets neither success nor failure for it.
            case R.id.getEnglishBarClickListenRead:
                ResponseResult<EnglishBarClickListenReadBean> responseResult1 = (ResponseResult<EnglishBarClickListenReadBean>) msg.obj;
                if (responseResult1.getResult() == 1) {
                    iHomeworkView.onGetClickListenReadUnitSuccess(responseResult1.getData());
                } else if (responseResult1.getResult() == 0) {
                    iHomeworkView.onGetClickListenReadUnitFailed();
                }
                break;

            // Unlike most cases, every result other than 1 goes to the view's score-error
            // callback, including 0 and 100. Every saveScore response that reaches this case
            // therefore ends in exactly one view call.
            case R.id.getEnglishHomeworkSaveScore:
                ResponseResult<EnglishFollowReadSentenceBean> saveScoreResult = (ResponseResult<EnglishFollowReadSentenceBean>) msg.obj;
                if (saveScoreResult.getResult() == 1) {
                    iHomeworkView.onGetEnglishHomeworkSaveScore(saveScoreResult.getData());
                } else {
                    iHomeworkView.onEnglishIflytekScoreError();
                }
                break;

            // Only result 1 calls the view. A failed English submit produces no callback, so the
            // screen cannot wait for a failure signal from this case.
            case R.id.getEnglishHomeworkSubmit:
                ResponseResult<String> submitResult = (ResponseResult<String>) msg.obj;
                if (submitResult.getResult() == 1) {
                    iHomeworkView.onGetEnglishHomeworkSubmitSuccess();
                }
                break;

            case R.id.rescoreSpokenEnglishAudio:
                ResponseResult<String> rescoreResult = (ResponseResult<String>) msg.obj;
                rescoreResult.getResult();
                break;

            case R.id.submitMathOlympiadVideoFinish:
                ResponseResult<StatusBean> submitMathOlympiadVideoFinish = (ResponseResult<StatusBean>) msg.obj;
                submitMathOlympiadVideoFinish.getResult();
                break;

            // Data-or-null shape used by most cases below: result 1 passes the parsed data, and
            // any other code (0, 100 or anything else) passes null. onSearchCharacter must
            // therefore treat null as "search failed", not as "no characters found".
            case R.id.searchCharacter:
                ResponseResult<CharacterBookBean> resultCharacter = (ResponseResult<CharacterBookBean>) msg.obj;
                if (resultCharacter.getResult() == 1) {
                    iHomeworkView.onSearchCharacter(resultCharacter.getData());
                } else {
                    iHomeworkView.onSearchCharacter(null);
                }
                break;

            // Boolean form of the same rule: true only for result 1, false for every other code.
            // The collect, cancel-collect and submit cases for characters all follow it.
            case R.id.collectCharacter:
                ResponseResult<String> resultCollect = (ResponseResult<String>) msg.obj;
                if (resultCollect.getResult() == 1) {
                    iHomeworkView.onCollectedCharacter(true);
                } else {
                    iHomeworkView.onCollectedCharacter(false);
                }
                break;

            // Answers getCharacterPinyinDetail, the homework-side lesson pinyin request. The next
            // case carries the same bean type but answers getAllCharacterPinyinDetail4Auto and
            // calls a different view method. The R.id alone decides which screen method receives
            // the pinyin.
            case R.id.getCharacterAllPinyinDetail:
                ResponseResult<CharacterPinyinDetailBean> resultPinyin = (ResponseResult<CharacterPinyinDetailBean>) msg.obj;
                if (resultPinyin.getResult() == 1) {
                    iHomeworkView.onGetSinglePinyinDetail(resultPinyin.getData());
                } else {
                    iHomeworkView.onGetSinglePinyinDetail(null);
                }
                break;

            // Self-study counterpart of the case above. A failure passes null to the auto
            // callback, not to the homework one.
            case R.id.getAutoAllPinyinCharacter:
                ResponseResult<CharacterPinyinDetailBean> resultAutoPinyin = (ResponseResult<CharacterPinyinDetailBean>) msg.obj;
                if (resultAutoPinyin.getResult() == 1) {
                    iHomeworkView.onGetSinglePinyiDetail4Auto(resultAutoPinyin.getData());
                } else {
                    iHomeworkView.onGetSinglePinyiDetail4Auto(null);
                }
                break;

            case R.id.cancelCollectCharacter:
                ResponseResult<String> resultCancelCollect = (ResponseResult<String>) msg.obj;
                if (resultCancelCollect.getResult() == 1) {
                    iHomeworkView.onCancelCollectCharacter(true);
                } else {
                    iHomeworkView.onCancelCollectCharacter(false);
                }
                break;

            // Answers getCharacterBook, the favourites list. The search case above also carries
            // CharacterBookBean but calls onSearchCharacter, so the view can tell a search result
            // from the personal book.
            case R.id.getCharacterBook:
                ResponseResult<CharacterBookBean> resultBook = (ResponseResult<CharacterBookBean>) msg.obj;
                if (resultBook.getResult() == 1) {
                    iHomeworkView.onGetCharacterBook(resultBook.getData());
                } else {
                    iHomeworkView.onGetCharacterBook(null);
                }
                break;

            // Answers getStudyedCharacter. That request sends its seriesId argument under the key
            // "bookId", so whatever the view passed as the series decides which learned list comes
            // back here.
            case R.id.getStudyedCharacter:
                ResponseResult<CharacterStudyedBean> resultStudyed = (ResponseResult<CharacterStudyedBean>) msg.obj;
                if (resultStudyed.getResult() == 1) {
                    iHomeworkView.onGetStudyedCharacter(resultStudyed.getData());
                } else {
                    iHomeworkView.onGetStudyedCharacter(null);
                }
                break;

            // Answers getAllCharacter. A non-1 result passes null, so the view has to handle a
            // missing full list separately from an empty one.
            case R.id.getAllCharacters:
                ResponseResult<CharacterAllBean> materResult = (ResponseResult<CharacterAllBean>) msg.obj;
                if (materResult.getResult() == 1) {
                    iHomeworkView.onGetAllChracter(materResult.getData());
                } else {
                    iHomeworkView.onGetAllChracter(null);
                }
                break;

            // Answers getCharacterMaterial, which sends an empty parameter map, so this result
            // depends only on what JsonBuildUtils adds on its own.
            case R.id.getAutoCharacterMaterial:
                ResponseResult<CharacterMaterialBean> materials = (ResponseResult<CharacterMaterialBean>) msg.obj;
                if (materials.getResult() == 1) {
                    iHomeworkView.onGetCharcterMaterial(materials.getData());
                } else {
                    iHomeworkView.onGetCharcterMaterial(null);
                }
                break;

            // Answers getCharacterIndex. That request omits bookId when it is 0 or negative, so
            // this case can carry an index for a book the server chose.
            case R.id.getAutoCharacterIndex:
                ResponseResult<CharacterIndexBean> resultIndex = (ResponseResult<CharacterIndexBean>) msg.obj;
                if (resultIndex.getResult() == 1) {
                    iHomeworkView.onGetCharacterIndex(resultIndex.getData());
                } else {
                    iHomeworkView.onGetCharacterIndex(null);
                }
                break;

            // Answers getCharacterLesson, which always sends book, unit and lesson ids, including
            // zeros.
            case R.id.getAutoCharacterLessonDetail:
                ResponseResult<CharacterLessonDetailBean> resultLesson = (ResponseResult<CharacterLessonDetailBean>) msg.obj;
                if (resultLesson.getResult() == 1) {
                    iHomeworkView.onGetCharacterLessonDetail(resultLesson.getData());
                } else {
                    iHomeworkView.onGetCharacterLessonDetail(null);
                }
                break;

            // Character homework detail from getCharacterHomework. Note that
            // getPictureBookHomeworkDetail uses a different id and a different failure callback,
            // even though both carry HomeworkBean.
            case R.id.getCharacterHomeworkDetail:
                ResponseResult<HomeworkBean> resultHomework = (ResponseResult<HomeworkBean>) msg.obj;
                if (resultHomework.getResult() == 1) {
                    iHomeworkView.onGetCharacterHomework(resultHomework.getData());
                } else {
                    iHomeworkView.onGetCharacterHomework(null);
                }
                break;

            // Answers getSingleCharacter4Auto. The next case carries the same
            // CharacterSingleDetailBean but answers getSingleCharacterDetail, which sends only
            // lessonWordId and no student id.
            case R.id.getAutoSingleCharacterDetail:
                ResponseResult<CharacterSingleDetailBean> resultSingle = (ResponseResult<CharacterSingleDetailBean>) msg.obj;
                if (resultSingle.getResult() == 1) {
                    iHomeworkView.onGetCharacterDetail4Auto(resultSingle.getData());
                } else {
                    iHomeworkView.onGetCharacterDetail4Auto(null);
                }
                break;

            case R.id.getSingleCharacterDetail:
                ResponseResult<CharacterSingleDetailBean> resultSingleDetail = (ResponseResult<CharacterSingleDetailBean>) msg.obj;
                if (resultSingleDetail.getResult() == 1) {
                    iHomeworkView.onGetSingleCharacterDetail(resultSingleDetail.getData());
                } else {
                    iHomeworkView.onGetSingleCharacterDetail(null);
                }
                break;

            // Answers submitCharacterStudyed, the homework variant, which also sends homeworkId.
            // The next case answers the self-study variant.
            case R.id.submitSingleCharacterStudy:
                ResponseResult<String> resultSubmit = (ResponseResult<String>) msg.obj;
                if (resultSubmit.getResult() == 1) {
                    iHomeworkView.onSubmitCharacterStudyedOnHomework(true);
                } else {
                    iHomeworkView.onSubmitCharacterStudyedOnHomework(false);
                }
                break;

            // Answers submitCharacterStudyAuto. It reports to a different view method than the
            // homework submit above, so the two flows never get each other's results.
            case R.id.submitAutoSingleCharacterStudy:
                ResponseResult<String> resultSubmitAuto = (ResponseResult<String>) msg.obj;
                if (resultSubmitAuto.getResult() == 1) {
                    iHomeworkView.onSubmitCharacterStudyed4Auto(true);
                } else {
                    iHomeworkView.onSubmitCharacterStudyed4Auto(false);
                }
                break;

            // Parent-school cases: the banner, the article list and the collection list use the
            // data-or-null shape, while add, delete and share report true or false.
            case R.id.getParentSchoolBanner:
                ResponseResult<ParentSchoolBannerBean> resultPSBanner = (ResponseResult<ParentSchoolBannerBean>) msg.obj;
                if (resultPSBanner.getResult() == 1) {
                    iHomeworkView.onGetParentSchoolBanner(resultPSBanner.getData());
                } else {
                    iHomeworkView.onGetParentSchoolBanner(null);
                }
                break;

            // Answers getParentSchoolArticles for every category and page. The view cannot tell
            // from this callback which categoryId or lastTime the data belongs to if requests
            // overlap.
            case R.id.getParentSchoolArticles:
                ResponseResult<ArticleDetailListBean> resultPS = (ResponseResult<ArticleDetailListBean>) msg.obj;
                if (resultPS.getResult() == 1) {
                    iHomeworkView.onGetParentSchoolArticles(resultPS.getData());
                } else {
                    iHomeworkView.onGetParentSchoolArticles(null);
                }
                break;

            // Answers getParentSchoolCollections. It uses the same ArticleDetailListBean as the
            // article list but a separate callback.
            case R.id.getParentSchoolCollections:
                ResponseResult<ArticleDetailListBean> resultPSC = (ResponseResult<ArticleDetailListBean>) msg.obj;
                if (resultPSC.getResult() == 1) {
                    iHomeworkView.onGetParentSchoolCollections(resultPSC.getData());
                } else {
                    iHomeworkView.onGetParentSchoolCollections(null);
                }
                break;

            // Answers addParentSchoolCollection. False means the server returned a non-1 code, for
            // example when the article was already collected or the request failed.
            case R.id.addParentSchoolCollection:
                ResponseResult<String> resultPSAc = (ResponseResult<String>) msg.obj;
                if (resultPSAc.getResult() == 1) {
                    iHomeworkView.onAddParentSchoolCollection(true);
                } else {
                    iHomeworkView.onAddParentSchoolCollection(false);
                }
                break;

            // Answers deleteParentSchoolCollection with the same true/false rule.
            case R.id.deleteParentSchoolCollection:
                ResponseResult<String> resultPSDc = (ResponseResult<String>) msg.obj;
                if (resultPSDc.getResult() == 1) {
                    iHomeworkView.onDeleteParentSchoolCollection(true);
                } else {
                    iHomeworkView.onDeleteParentSchoolCollection(false);
                }
                break;

            // Answers addArticleShareType. The boolean only tells whether the share-count request
            // returned result 1.
            case R.id.addParentSchoolShare:
                ResponseResult<String> resultShare = (ResponseResult<String>) msg.obj;
                if (resultShare.getResult() == 1) {
                    iHomeworkView.onAddArticleShareCountSuccess(true);
                } else {
                    iHomeworkView.onAddArticleShareCountSuccess(false);
                }
                break;

            // Answers buyEventReport. The view hears true or false even though the request only
            // reports a click.
            case R.id.buyEventReport:
                ResponseResult<String> resultBuyEvent = (ResponseResult<String>) msg.obj;
                if (resultBuyEvent.getResult() == 1) {
                    iHomeworkView.onBuyEventReport(true);
                } else {
                    iHomeworkView.onBuyEventReport(false);
                }
                break;

            // Result 1 passes the learning state. Result 0 shows the server message as a toast
            // when it is not exactly empty, with no view callback. Other codes, 100 included, are
            // ignored.
            case R.id.getWrongQuestionState:
                ResponseResult<StudyStateContentBean> resultWrongQuestionState = (ResponseResult<StudyStateContentBean>) msg.obj;
                if (resultWrongQuestionState.getResult() == 1) {
                    iHomeworkView.onGetWrongQuestionState(resultWrongQuestionState.getData());
                } else if (resultWrongQuestionState.getResult() == 0) {
                    if (!resultWrongQuestionState.getMsg().equals("")) {
                        ToastUtil.show(context, resultWrongQuestionState.getMsg());
                    }
                }
                break;

            // Answers saveVipCount. Data or null.
            case R.id.submitMemberShipVipCount:
                ResponseResult<ExperienceVipBean> resultVip = (ResponseResult<ExperienceVipBean>) msg.obj;
                if (resultVip.getResult() == 1) {
                    iHomeworkView.onSubmitVipCount(resultVip.getData());
                } else {
                    iHomeworkView.onSubmitVipCount(null);
                }
                break;

            // VIP block: service detail, max coupon, service list, privileges, coupons, pay
            // reminder, price calculation and order creation all pass data on result 1 and null
            // otherwise, so each VIP callback must accept null.
            case R.id.getVipDetailN:
                ResponseResult<NVIPServiceDetailBean> resultvIPService = (ResponseResult<NVIPServiceDetailBean>) msg.obj;
                if (resultvIPService.getResult() == 1) {
                    iHomeworkView.onGetNVipServiceDetail(resultvIPService.getData());
                } else {
                    iHomeworkView.onGetNVipServiceDetail(null);
                }
                break;

            // Answers getNVIPMaxCoupon.
            case R.id.getVipMaxCouponN:
                ResponseResult<NVIPMaxCoupon> resultMax = (ResponseResult<NVIPMaxCoupon>) msg.obj;
                if (resultMax.getResult() == 1) {
                    iHomeworkView.onGetNVipMaxCoupon(resultMax.getData());
                } else {
                    iHomeworkView.onGetNVipMaxCoupon(null);
                }
                break;

            // Answers getNVIPServiceList.
            case R.id.getVipServiceListN:
                ResponseResult<NVipServiceBean> resultServiceList = (ResponseResult<NVipServiceBean>) msg.obj;
                if (resultServiceList.getResult() == 1) {
                    iHomeworkView.onGetNVipServiceList(resultServiceList.getData());
                } else {
                    iHomeworkView.onGetNVipServiceList(null);
                }
                break;

            // Answers getNVIPPrivilegelist.
            case R.id.getVipPrivilegeN:
                ResponseResult<NVIPPrivilegesBean> resultPrivl = (ResponseResult<NVIPPrivilegesBean>) msg.obj;
                if (resultPrivl.getResult() == 1) {
                    iHomeworkView.onGetNVipPrivilegeList(resultPrivl.getData());
                } else {
                    iHomeworkView.onGetNVipPrivilegeList(null);
                }
                break;

            // Answers getNVIPCouponList for the serviceId the request sent.
            case R.id.getVipCouponN:
                ResponseResult<NVIPCouponsBean> resultCoupons = (ResponseResult<NVIPCouponsBean>) msg.obj;
                if (resultCoupons.getResult() == 1) {
                    iHomeworkView.onGetNVipCouponList(resultCoupons.getData());
                } else {
                    iHomeworkView.onGetNVipCouponList(null);
                }
                break;

            // Answers getNVIPPayRemind. getVipExperienceCheck also carries NVIPPayRemindBean, but
            // it arrives under its own id and callback further down.
            case R.id.getVipPayRemindN:
                ResponseResult<NVIPPayRemindBean> resultPayRemind = (ResponseResult<NVIPPayRemindBean>) msg.obj;
                if (resultPayRemind.getResult() == 1) {
                    iHomeworkView.onGetNVipPayRemind(resultPayRemind.getData());
                } else {
                    iHomeworkView.onGetNVipPayRemind(null);
                }
                break;

            // Answers calculationOrder. With manualFlag 1 the request included the chosen coupon
            // ids, so this bean reflects that selection. Null means the server returned a non-1
            // code.
            case R.id.calculationOrderN:
                ResponseResult<NVIPCalculationBean> resultCalculation = (ResponseResult<NVIPCalculationBean>) msg.obj;
                if (resultCalculation.getResult() == 1) {
                    iHomeworkView.onNVipCalculationOrder(resultCalculation.getData());
                } else {
                    iHomeworkView.onNVipCalculationOrder(null);
                }
                break;

            // Answers createNVIPOrder. createMemberShipOrder uses the same VipOrderBean but its
            // own id and callback.
            case R.id.createVipOrderN:
                ResponseResult<VipOrderBean> resultVipOrder = (ResponseResult<VipOrderBean>) msg.obj;
                if (resultVipOrder.getResult() == 1) {
                    iHomeworkView.onCreateNVipOrder(resultVipOrder.getData());
                } else {
                    iHomeworkView.onCreateNVipOrder(null);
                }
                break;

            // Shared by eventReport and eventReports. Both post to the same path with this id, so
            // the boolean cannot tell a single event from a batch.
            case R.id.reportEvent:
                ResponseResult<String> resultReport = (ResponseResult<String>) msg.obj;
                if (resultReport.getResult() == 1) {
                    iHomeworkView.reportEvent(true);
                } else {
                    iHomeworkView.reportEvent(false);
                }
                break;
            // Answers experienceVip. saveVipCount also carries ExperienceVipBean but arrives as
            // submitMemberShipVipCount.
            case R.id.experienceVip:
                ResponseResult<ExperienceVipBean> resultExperience = (ResponseResult<ExperienceVipBean>) msg.obj;
                if (resultExperience.getResult() == 1) {
                    iHomeworkView.onExperienceVip(resultExperience.getData());
                } else {
                    iHomeworkView.onExperienceVip(null);
                }
                break;

            // Only result 1 reaches the view. A failed ad request is silent, so the ad area simply
            // stays as it was.
            case R.id.getHomeworkAds:
                ResponseResult<HomeworkAdsBean> resultHomeworkAds = (ResponseResult<HomeworkAdsBean>) msg.obj;
                if (resultHomeworkAds.getResult() == 1) {
                    iHomeworkView.onGetHomeworkAds(resultHomeworkAds.getData());
                }
                break;

            // Answers getHelpAds with the same success-only rule as homework ads.
            case R.id.getHelpAds:
                ResponseResult<HomeworkAdsBean> resultHelpAds = (ResponseResult<HomeworkAdsBean>) msg.obj;
                if (resultHelpAds.getResult() == 1) {
                    iHomeworkView.onGetHelpAds(resultHelpAds.getData());
                }
                break;

            // Answers submitInspact, the lesson-check result with score and wrong questions.
            case R.id.submitDictationInspact:
                ResponseResult<String> resultSubmitInspact = (ResponseResult<String>) msg.obj;
                if (resultSubmitInspact.getResult() == 1) {
                    iHomeworkView.onSubmitInspact(true);
                } else {
                    iHomeworkView.onSubmitInspact(false);
                }
                break;
            // Answers submitDictationError, which deletes the listed wrong questions for a unit.
            case R.id.submitDictationError:
                ResponseResult<String> resultSubmitError = (ResponseResult<String>) msg.obj;
                if (resultSubmitError.getResult() == 1) {
                    iHomeworkView.onSubmitDictationError(true);
                } else {
                    iHomeworkView.onSubmitDictationError(false);
                }
                break;
            // Answers getDictationPoint. It carries the nested StudentPointStatusBean, not the
            // whole Bean_Dictation.
            case R.id.getDictationPoint:
                ResponseResult<Bean_Dictation.StudentPointStatusBean> resultPoint = (ResponseResult<Bean_Dictation.StudentPointStatusBean>) msg.obj;
                if (resultPoint.getResult() == 1) {
                    iHomeworkView.onGetDictationPoint(resultPoint.getData());
                } else {
                    iHomeworkView.onGetDictationPoint(null);
                }
                break;
            // Answers submitLessonFinish. The id name says "get", but the request it answers is
            // the lesson-finish submit.
            case R.id.getDictationLessonFinish:
                ResponseResult<String> resultLessonFinish = (ResponseResult<String>) msg.obj;
                if (resultLessonFinish.getResult() == 1) {
                    iHomeworkView.onSubmitLessonFinish(true);
                } else {
                    iHomeworkView.onSubmitLessonFinish(false);
                }
                break;
            // Answers getDictationLesson. The next case uses the same Bean_Dictation type for unit
            // wrong questions, so the R.id is what keeps the two lists apart.
            case R.id.getDictationLesson:
                ResponseResult<Bean_Dictation> resultDictationLesson = (ResponseResult<Bean_Dictation>) msg.obj;
                if (resultDictationLesson.getResult() == 1) {
                    iHomeworkView.onGetDictationLesson(resultDictationLesson.getData());
                } else {
                    iHomeworkView.onGetDictationLesson(null);
                }
                break;
            // Answers getDictationUnitWrong.
            case R.id.getDictationUnitWrong:
                ResponseResult<Bean_Dictation> resultUnitWrong = (ResponseResult<Bean_Dictation>) msg.obj;
                if (resultUnitWrong.getResult() == 1) {
                    iHomeworkView.onGetDictationUnitWrong(resultUnitWrong.getData());
                } else {
                    iHomeworkView.onGetDictationUnitWrong(null);
                }
                break;
            // Answers getDictationWrong, the book-wide wrong-question list, typed
            // Bean_MyErrorQuestion1.
            case R.id.getDictationWrong:
                ResponseResult<Bean_MyErrorQuestion1> resultWrong = (ResponseResult<Bean_MyErrorQuestion1>) msg.obj;
                if (resultWrong.getResult() == 1) {
                    iHomeworkView.onGetDictationWrong(resultWrong.getData());
                } else {
                    iHomeworkView.onGetDictationWrong(null);
                }
                break;
            // Answers getDictationIndex, the unit list of one book.
            case R.id.getDictationIndex:
                ResponseResult<Bean_Index> resultDictationIndex = (ResponseResult<Bean_Index>) msg.obj;
                if (resultDictationIndex.getResult() == 1) {
                    iHomeworkView.onGetDictationIndex(resultDictationIndex.getData());
                } else {
                    iHomeworkView.onGetDictationIndex(null);
                }
                break;
            // Answers getDictationBooks, which sends an empty parameter map.
            case R.id.getDictationBooks:
                ResponseResult<Bean_Book> resultBooks = (ResponseResult<Bean_Book>) msg.obj;
                if (resultBooks.getResult() == 1) {
                    iHomeworkView.onGetDictationBooks(resultBooks.getData());
                } else {
                    iHomeworkView.onGetDictationBooks(null);
                }
                break;
            // Answers getCorrectorEntrance, which asks the common red-dot path for entrance
            // badges.
            case R.id.getCorrectorEntrance:
                ResponseResult<EntranceBean> resultEntrance = (ResponseResult<EntranceBean>) msg.obj;
                if (resultEntrance.getResult() == 1) {
                    iHomeworkView.onGetCorrectorEntrance(resultEntrance.getData());
                } else {
                    iHomeworkView.onGetCorrectorEntrance(null);
                }
                break;

            // Written with the full package name because the imported IndexBean is the report one
            // from homework3. The cast here and the TypeReference in getCorrectorIndex must both
            // name the corrector class.
            case R.id.getCorrectorIndex:
                ResponseResult<com.up360.student.android.activity.ui.corrector.IndexBean> resultIndex4correct = (ResponseResult<com.up360.student.android.activity.ui.corrector.IndexBean>) msg.obj;
                if (resultIndex4correct.getResult() == 1) {
                    iHomeworkView.onGetCorrectorIndex(resultIndex4correct.getData());
                } else {
                    iHomeworkView.onGetCorrectorIndex(null);
                }
                break;

            case R.id.getCorrectorTasks:
                ResponseResult<WeeklyTaskBean> resultTasks = (ResponseResult<WeeklyTaskBean>) msg.obj;
                if (resultTasks.getResult() == 1) {
                    iHomeworkView.onGetCorrectorTasks(resultTasks.getData());
                } else {
                    iHomeworkView.onGetCorrectorIndex(null);
                }
                break;

            // Answers getCorrectorTaskAward for one userJobId.
            case R.id.getCorrectorTaskAward:
                ResponseResult<TaskAwardBean> resultTasksAward = (ResponseResult<TaskAwardBean>) msg.obj;
                if (resultTasksAward.getResult() == 1) {
                    iHomeworkView.onGetCorrectorTaskAward(resultTasksAward.getData());
                } else {
                    iHomeworkView.onGetCorrectorTaskAward(null);
                }
                break;

            // The second task-award request returns a plain String as data. The view gets that
            // string, or null on any non-1 result.
            case R.id.getCorrectorTaskAward2:
                ResponseResult<String> resultTasksAward2 = (ResponseResult<String>) msg.obj;
                if (resultTasksAward2.getResult() == 1) {
                    iHomeworkView.onGetCorrectorTaskAward2(resultTasksAward2.getData());
                } else {
                    iHomeworkView.onGetCorrectorTaskAward2(null);
                }
                break;

            // Full package name again, this time for the corrector2 IndexBean, which is a third
            // class of that name next to the report and corrector ones.
            case R.id.getCorrectorIndex2:
                ResponseResult<com.up360.student.android.activity.ui.corrector2.IndexBean> resultIndex42 = (ResponseResult<com.up360.student.android.activity.ui.corrector2.IndexBean>) msg.obj;
                if (resultIndex42.getResult() == 1) {
                    iHomeworkView.onGetCorrectorIndex2(resultIndex42.getData());
                } else {
                    iHomeworkView.onGetCorrectorIndex2(null);
                }
                break;

            // Answers getCorrectorExplainIndex2 and uses corrector2's WrongQuestionBean, not the
            // imported one that getWrongQuestionlist uses.
            case R.id.getCorrectorExplainIndex2:
                ResponseResult<com.up360.student.android.activity.ui.corrector2.WrongQuestionBean> resultCorrectorExplainIndex2 =
                        (ResponseResult<com.up360.student.android.activity.ui.corrector2.WrongQuestionBean>) msg.obj;
                if (resultCorrectorExplainIndex2.getResult() == 1) {
                    iHomeworkView.onGetCorrectorExplainIndex2(resultCorrectorExplainIndex2.getData());
                } else {
                    iHomeworkView.onGetCorrectorExplainIndex2(null);
                }
                break;

            // Answers getCorrectorInvite. String data, or null.
            case R.id.getCorrectorInvite:
                ResponseResult<String> resultCorrectorInvite =
                        (ResponseResult<String>) msg.obj;
                if (resultCorrectorInvite.getResult() == 1) {
                    iHomeworkView.onGetCorrectorInvite(resultCorrectorInvite.getData());
                } else {
                    iHomeworkView.onGetCorrectorInvite(null);
                }
                break;

            // Answers getCorrectorWaitingErr.
            case R.id.getCorrectorWaitingErr:
                ResponseResult<WaitingErrBean> resultWaitingErrBean =
                        (ResponseResult<WaitingErrBean>) msg.obj;
                if (resultWaitingErrBean.getResult() == 1) {
                    iHomeworkView.onGetCorrectorWaitingErr(resultWaitingErrBean.getData());
                } else {
                    iHomeworkView.onGetCorrectorWaitingErr(null);
                }
                break;

            // Answers getStrengthenPractice for one subject.
            case R.id.getStrengthenPractice: //强化练习
                ResponseResult<StrengthenPracticeBean> resultStrengthrn = (ResponseResult<StrengthenPracticeBean>) msg.obj;
                if (resultStrengthrn.getResult() == 1) {
                    iHomeworkView.onGetStrengthenPractice(resultStrengthrn.getData());
                } else {
                    iHomeworkView.onGetStrengthenPractice(null);
                }
                break;
            // The olympiad list, detail, score and reward cases only call the view on result 1.
            // Failures are silent, so those screens must not wait for a failure callback.
            case R.id.getMathOlympiadLessons: //奥数单元列表
                ResponseResult<MathOlympiadUnitsBean> resultGetMathOlympiadLessons = (ResponseResult<MathOlympiadUnitsBean>) msg.obj;
                if (resultGetMathOlympiadLessons.getResult() == 1) {
                    iHomeworkView.onGetMathOlympiadGradeLessons(resultGetMathOlympiadLessons.getData());
                }
                break;
            // Answers getMathOlympiadLessonDetail. Success only.
            case R.id.getMathOlympiadLessonDetail: //奥数课程内容
                ResponseResult<MathOlympiadLessonBean> resultGetMathOlympiadLessonDetail = (ResponseResult<MathOlympiadLessonBean>) msg.obj;
                if (resultGetMathOlympiadLessonDetail.getResult() == 1) {
                    iHomeworkView.onGetMathOlympiadLessonDetail(resultGetMathOlympiadLessonDetail.getData());
                }
                break;
            // Answers getMathOlympiadLessonScore. Success only.
            case R.id.getMathOlympiadLessonScore: //奥数课程成绩
                ResponseResult<MathOlympiadScoreBean> resultGetMathOlympiadLessonScore = (ResponseResult<MathOlympiadScoreBean>) msg.obj;
                if (resultGetMathOlympiadLessonScore.getResult() == 1) {
                    iHomeworkView.onGetMathOlympiadScoreDetail(resultGetMathOlympiadLessonScore.getData());
                }
                break;

            // Answers getMathOlympiadReward. Success only, with a StatusBean.
            case R.id.getMathOlympiadReward: //奥数课程奖励
                ResponseResult<StatusBean> resultGetMathOlympiadReward = (ResponseResult<StatusBean>) msg.obj;
                if (resultGetMathOlympiadReward.getResult() == 1) {
                    iHomeworkView.onGetMathOlympiadAward(resultGetMathOlympiadReward.getData());
                }
                break;
            // Answers getWrongQuestionList and uses the imported WrongQuestionBean. Data or null.
            case R.id.getWrongQuestionlist: //错题本
                ResponseResult<WrongQuestionBean> resultWrongQuestionBean = (ResponseResult<WrongQuestionBean>) msg.obj;
                if (resultWrongQuestionBean.getResult() == 1) {
                    iHomeworkView.onGetWrongQuestionList(resultWrongQuestionBean.getData());
                } else {
                    iHomeworkView.onGetWrongQuestionList(null);
                }
                break;
            // Answers getCorrectorBooks for one subject.
            case R.id.getCorrectorBooks://错题讲解-分类目录
                ResponseResult<BookBean> resultCorrectorBooks = (ResponseResult<BookBean>) msg.obj;
                if (resultCorrectorBooks.getResult() == 1) {
                    iHomeworkView.onGetCorrectorBooks(resultCorrectorBooks.getData());
                } else {
                    iHomeworkView.onGetCorrectorBooks(null);
                }
                break;

            // Answers getMentalErrorList, which sends both ids as strings.
            case R.id.getMentalErrorList: //错题详情
                ResponseResult<MentalQuestionsListBean> resultMentalList = (ResponseResult<MentalQuestionsListBean>) msg.obj;
                if (resultMentalList.getResult() == 1) {
                    iHomeworkView.onGetMentalErrorList(resultMentalList.getData());
                } else {
                    iHomeworkView.onGetMentalErrorList(null);
                }
                break;

            // Answers getHomeworkCount, which sends an empty map.
            case R.id.getHomeworkCount: //获取首页未做作业、未批改作业
                ResponseResult<HomeworkChildrenListBean> resultCount = (ResponseResult<HomeworkChildrenListBean>) msg.obj;
                if (resultCount.getResult() == 1) {
                    iHomeworkView.onGetHomeworkCount(resultCount.getData());
                } else {
                    iHomeworkView.onGetHomeworkCount(null);
                }
                break;

            // Answers getHomeworkCorrect. getHomeworkFinish uses the same HomeworkFinishBean but
            // arrives as getHomeworkFinished.
            case R.id.getHomeworkCorrect: //获取待批改的作业
                ResponseResult<HomeworkFinishBean> resultCorrect = (ResponseResult<HomeworkFinishBean>) msg.obj;
                if (resultCorrect.getResult() == 1) {
                    iHomeworkView.onGetHomeworkCorrect(resultCorrect.getData());
                } else {
                    iHomeworkView.onGetHomeworkCorrect(null);
                }
                break;

            // Answers getHomeworkTodo. Its bean type differs from getHomeworkListOfUnfinish, which
            // carries a raw ArrayList.
            case R.id.getHomeworkTodo: //获取待做的作业
                ResponseResult<HomeworkUnfinishBean> resultTodo = (ResponseResult<HomeworkUnfinishBean>) msg.obj;
                if (resultTodo.getResult() == 1) {
                    iHomeworkView.onGetHomeworkTodo(resultTodo.getData());
                } else {
                    iHomeworkView.onGetHomeworkTodo(null);
                }
                break;

            // Answers getHomeworkRank for one homework and class.
            case R.id.getHomeworkRank: //获取作业排名
                ResponseResult<HomeworkRankBean> resultRank = (ResponseResult<HomeworkRankBean>) msg.obj;
                if (resultRank.getResult() == 1) {
                    iHomeworkView.onGetHomeworkRank(resultRank.getData());
                } else {
                    iHomeworkView.onGetHomeworkRank(null);
                }
                break;

            // Report block: term report, index, week list, week tab, week detail, term head and
            // knowledge list all use the data-or-null shape.
            case R.id.getStudyReportByTerm:
                ResponseResult<TermReportBean> responseTerm = (ResponseResult<TermReportBean>) msg.obj;
                if (responseTerm.getResult() == 1) {
                    iHomeworkView.onGetTermReport(responseTerm.getData());
                } else {
                    iHomeworkView.onGetTermReport(null);
                }
                break;
            // The imported report IndexBean, which is why the corrector cases above need full
            // names for theirs.
            case R.id.getReportIndex:
                ResponseResult<IndexBean> responseIndex = (ResponseResult<IndexBean>) msg.obj;
                if (responseIndex.getResult() == 1) {
                    iHomeworkView.onGetReportIndex(responseIndex.getData());
                } else {
                    iHomeworkView.onGetReportIndex(null);
                }
                break;
            // Answers getReportWeek for one reportIdWeek and subject.
            case R.id.getReportWeek:
                ResponseResult<ReportListBean> responseReport = (ResponseResult<ReportListBean>) msg.obj;
                if (responseReport.getResult() == 1) {
                    iHomeworkView.onGetReportWeek(responseReport.getData());
                } else {
                    iHomeworkView.onGetReportWeek(null);
                }
                break;
            // Answers getReportWeekTab, the week header.
            case R.id.getReportWeekTab:
                ResponseResult<ReportListTabBean> responseTab = (ResponseResult<ReportListTabBean>) msg.obj;
                if (responseTab.getResult() == 1) {
                    iHomeworkView.onGetReportWeekTab(responseTab.getData());
                } else {
                    iHomeworkView.onGetReportWeekTab(null);
                }
                break;
            // Answers getReportWeekDetail, which also sent isMyChild.
            case R.id.getReportWeekDetail:
                ResponseResult<ReportDetailBean> responseDetail = (ResponseResult<ReportDetailBean>) msg.obj;
                if (responseDetail.getResult() == 1) {
                    iHomeworkView.onGetReportWeekDetail(responseDetail.getData());
                } else {
                    iHomeworkView.onGetReportWeekDetail(null);
                }
                break;

            // Answers getTermReportHead.
            case R.id.getStudyReportHead:
                ResponseResult<TermReportHeadBean> responseHead = (ResponseResult<TermReportHeadBean>) msg.obj;
                if (responseHead.getResult() == 1) {
                    iHomeworkView.onGetTermReportHead(responseHead.getData());
                } else {
                    iHomeworkView.onGetTermReportHead(null);
                }
                break;

            // Answers getAllKnowledgeList for one term and subject.
            case R.id.getAllKnoledegList:
                ResponseResult<AllKnowledgeBean> responseKnowledges = (ResponseResult<AllKnowledgeBean>) msg.obj;
                if (responseKnowledges.getResult() == 1) {
                    iHomeworkView.onGetAllKnowledgeList(responseKnowledges.getData());
                } else {
                    iHomeworkView.onGetAllKnowledgeList(null);
                }
                break;

            // Only result 1 reaches the view. A failed score fetch for the read homework is
            // silent.
            case R.id.getReadHomeworkScore: //获取艺师比评分情况
                ResponseResult<ReadHomeworkScorePageBean> responseHomeworkScore = (ResponseResult<ReadHomeworkScorePageBean>) msg.obj;
                if (responseHomeworkScore.getResult() == 1) {
                    iHomeworkView.onGetReadHomeworkScore(responseHomeworkScore.getData());
                }
                break;

            // Answers getReadHomeworkDetail. Success only, unlike the other homework-detail cases,
            // which signal failure.
            case R.id.getReadHomeworkDetail: //艺师精讲详情
                ResponseResult<HomeworkBean> responseDetail2 = (ResponseResult<HomeworkBean>) msg.obj;
                if (responseDetail2.getResult() == 1) {
                    iHomeworkView.onGetReadHomework(responseDetail2.getData());
                }
                break;

            // Answers saveReadHomeworkScore. Null on any non-1 result, so the view can tell that a
            // single page score was not saved.
            case R.id.saveReadHomeworkScore: //保存评分结果
                ResponseResult<NormalBean> responseSave = (ResponseResult<NormalBean>) msg.obj;
                if (responseSave.getResult() == 1) {
                    iHomeworkView.onSaveReadHomeworkScore(responseSave.getData());
                } else {
                    iHomeworkView.onSaveReadHomeworkScore(null);
                }
                break;

            // Answers submitReadHomework. Success only.
            case R.id.submitReadHomework:
                ResponseResult<NormalBean> resultSubmitRead = (ResponseResult<NormalBean>) msg.obj;
                if (resultSubmitRead.getResult() == 1) {
                    iHomeworkView.onSubmitReadHomework(resultSubmitRead.getData());
                }
                break;

            // Every branch calls the view: result 1 passes the list; 100 calls onResponseError
            // with this same id so the view knows which request failed; any other code shows a
            // non-empty server message as a toast, then calls setFaild.
            case R.id.getHomeworkListUnfinish:
                ResponseResult<ArrayList<HomeworkBean>> responseTodo = (ResponseResult<ArrayList<HomeworkBean>>) msg.obj;
                if (responseTodo.getResult() == 1) {
                    iHomeworkView.setHomeworkUnfinish(responseTodo.getData());
                } else if (responseTodo.getResult() == 100) {
                    iHomeworkView.onResponseError(R.id.getHomeworkListUnfinish);
                } else {
                    if (!"".equals(responseTodo.getMsg())) {
                        ToastUtil.show(context, responseTodo.getMsg());
                    }
                    iHomeworkView.setFaild();
                }
                break;

            // Result 1 passes the page and 100 calls onResponseError with this id. Result 0 only
            // shows a toast. Any other code produces no callback at all.
            case R.id.getHomeworkListOverdue:
                ResponseResult<HomeworkListBean> responseOverdue = (ResponseResult<HomeworkListBean>) msg.obj;
                if (responseOverdue.getResult() == 1) {
                    iHomeworkView.setHomeworkOverdue(responseOverdue.getData());
                } else if (responseOverdue.getResult() == 100) {
                    iHomeworkView.onResponseError(R.id.getHomeworkListOverdue);
                } else if (responseOverdue.getResult() == 0) {
                    if (!"".equals(responseOverdue.getMsg())) {
                        ToastUtil.show(context, responseOverdue.getMsg());
                    }
                }
                break;

            // Same branches as the overdue list: data, onResponseError for 100, toast-only for 0,
            // nothing otherwise.
            case R.id.getHomeworkListFinish:
                ResponseResult<HomeworkListBean> responseListBeanFinish
                        = (ResponseResult<HomeworkListBean>) msg.obj;
                if (responseListBeanFinish.getResult() == 1) {
                    iHomeworkView.setHomeworkFinish(responseListBeanFinish.getData());
                } else if (responseListBeanFinish.getResult() == 100) {
                    iHomeworkView.onResponseError(R.id.getHomeworkListFinish);
                } else if (responseListBeanFinish.getResult() == 0) {
                    if (!"".equals(responseListBeanFinish.getMsg())) {
                        ToastUtil.show(context, responseListBeanFinish.getMsg());
                    }
                }
                break;
            // On failure the view first gets null and then the toast, for every non-1 code. This
            // means the screen is cleared even when the server sent no message.
            case R.id.getHomeworkFinishDetail:
                ResponseResult<HomeworkBean> responseBean = (ResponseResult<HomeworkBean>) msg.obj;
                if (responseBean.getResult() == 1) {
                    iHomeworkView.setHomeworkFinishDetail(responseBean.getData());
                } else {
                    iHomeworkView.setHomeworkFinishDetail(null);
                    if (!"".equals(responseBean.getMsg())) {
                        ToastUtil.show(context, responseBean.getMsg());
                    }
                }
                break;

            // Answers getHomeworkFinish, the paged finished list. Data or null.
            case R.id.getHomeworkFinished:
                ResponseResult<HomeworkFinishBean> rescFinish = (ResponseResult<HomeworkFinishBean>) msg.obj;
                if (rescFinish.getResult() == 1) {
                    iHomeworkView.onGetHomeworkFinished(rescFinish.getData());
                } else {
                    iHomeworkView.onGetHomeworkFinished(null);
                }
                break;

            // Answers getMicrolectureHomework. Data or null.
            case R.id.getMicrolectureHomeworkDetail:
                ResponseResult<HomeworkBean> resultMicrolecture = (ResponseResult<HomeworkBean>) msg.obj;
                if (resultMicrolecture.getResult() == 1) {
                    iHomeworkView.onGetMicrolectureHomework(resultMicrolecture.getData());
                } else {
                    iHomeworkView.onGetMicrolectureHomework(null);
                }
                break;

            // Answers getPictureBookDetail4Auto, the self-study book. The fourth case below
            // carries the same PictureBookBean for homework.
            case R.id.getPictureDetail4Auto:
                ResponseResult<PictureBookBean> resultAuto = (ResponseResult<PictureBookBean>) msg.obj;
                if (resultAuto.getResult() == 1) {
                    iHomeworkView.onGetPictureBookDetail4Auto(resultAuto.getData());
                } else {
                    iHomeworkView.onGetPictureBookDetail4Auto(null);
                }
                break;
            // Answers getPictureBookSeries.
            case R.id.getPictureSeries:
                ResponseResult<PictureBookSeriesBean> responsePBSeries = (ResponseResult<PictureBookSeriesBean>) msg.obj;
                if (responsePBSeries.getResult() == 1) {
                    iHomeworkView.onGetPictureBookSeries(responsePBSeries.getData());
                } else {
                    iHomeworkView.onGetPictureBookSeries(null);
                }
                break;
            // Answers getPictureBookIndex, whose request may omit grade and term.
            case R.id.getPictureIndex:
                ResponseResult<PictureBookIndexBean> responsePBSIndex = (ResponseResult<PictureBookIndexBean>) msg.obj;
                if (responsePBSIndex.getResult() == 1) {
                    iHomeworkView.onGetPictureBookIndex(responsePBSIndex.getData());
                } else {
                    iHomeworkView.onGetPictureBookIndex(null);
                }
                break;
            // Answers getPictureBook4HomeworkDetail.
            case R.id.getPictureBookDetail4Homework:
                ResponseResult<PictureBookBean> responsePBBook = (ResponseResult<PictureBookBean>) msg.obj;
                if (responsePBBook.getResult() == 1) {
                    iHomeworkView.onGetPictureBookDetail4Homework(responsePBBook.getData());
                } else {
                    iHomeworkView.onGetPictureBookDetail4Homework(null);
                }
                break;
            // Failure goes to onGetHomeworkDetailFailed, not to a null data callback. This failure
            // callback is shared with the offline and oral-calculation detail cases.
            case R.id.getPictureBookHomeworkDetail://	图片作业详情
                ResponseResult<HomeworkBean> responsePBHomework = (ResponseResult<HomeworkBean>) msg.obj;
                if (responsePBHomework.getResult() == 1) {
                    iHomeworkView.onGetPictureBookHomeworkDetail(responsePBHomework.getData());
                } else {
                    iHomeworkView.onGetHomeworkDetailFailed();
                }
                break;

            // Result 1 passes the detail. Result 0 shows a non-empty message, then reports
            // failure. Any other code reports failure without a toast. So the view always gets
            // either success or onGetHomeworkDetailFailed.
            case R.id.getHomeworkOfflineDetail://	离线作业详情
                ResponseResult<HomeworkBean> resultOffline = (ResponseResult<HomeworkBean>) msg.obj;
                if (resultOffline.getResult() == 1) {
                    iHomeworkView.onGetHomeworkOfflineDetailSuccess(resultOffline.getData());
                } else if (resultOffline.getResult() == 0) {
                    if (!resultOffline.getMsg().equals("")) {
                        ToastUtil.show(context, resultOffline.getMsg());
                    }
                    iHomeworkView.onGetHomeworkDetailFailed();
                } else {
                    iHomeworkView.onGetHomeworkDetailFailed();
                }
                break;

            // Result 1 passes the exercise book. Result 0 only shows a toast, and other codes are
            // silent, so the view must not wait for a failure callback.
            case R.id.getOralCalcExerciseBook:
                ResponseResult<OralCalcExerciseBookBean> responseExerciseBook
                        = (ResponseResult<OralCalcExerciseBookBean>) msg.obj;
                if (responseExerciseBook.getResult() == 1) {
                    iHomeworkView.onGetOralCalcExerciseBook(responseExerciseBook.getData());
                } else if (responseExerciseBook.getResult() == 0) {
                    if (!responseExerciseBook.getMsg().equals("")) {
                        ToastUtil.show(context, responseExerciseBook.getMsg());
                    }
                }
                break;
            // Answers finishHomeworkCommit. Result 0 shows a non-empty message and then calls
            // setHomeworkCommitFail. Codes other than 0 and 1 give no callback, and a commit
            // dropped by the throttle never reaches here at all.
            case R.id.commitHommework:
                ResponseResult<NormalBean> resultCommit = (ResponseResult<NormalBean>) msg.obj;
                if (resultCommit.getResult() == 1) {
                    iHomeworkView.setHomeworkCommit(resultCommit.getData());
                } else if (resultCommit.getResult() == 0) {
                    if (!resultCommit.getMsg().equals("")) {
                        ToastUtil.show(context, resultCommit.getMsg());
                    }
                    iHomeworkView.setHomeworkCommitFail();
                }
                break;
            // Answers createMemberShipOrder. Data or null.
            case R.id.createMemberShipOrder:
                ResponseResult<VipOrderBean> resultCreate = (ResponseResult<VipOrderBean>) msg.obj;
                if (resultCreate.getResult() == 1) {
                    iHomeworkView.onCreateMemberShipOrder(resultCreate.getData());
                } else {
                    iHomeworkView.onCreateMemberShipOrder(null);
                }
                break;
            // Answers getMemberShipPrivilegeList.
            case R.id.getMemberShipPrivilegeList:
                ResponseResult<MemberPriviledgeListBean> resultPersonList = (ResponseResult<MemberPriviledgeListBean>) msg.obj;
                if (resultPersonList.getResult() == 1) {
                    iHomeworkView.onGetMemberShipPrivilegeList(resultPersonList.getData());
                } else {
                    iHomeworkView.onGetMemberShipPrivilegeList(null);
                }
                break;
            // Answers getMemberShipPerson.
            case R.id.getMemberShipPerson:
                ResponseResult<MemberPersonBean> resultMember = (ResponseResult<MemberPersonBean>) msg.obj;
                if (resultMember.getResult() == 1) {
                    iHomeworkView.onGetMemberShipPerson(resultMember.getData());
                } else {
                    iHomeworkView.onGetMemberShipPerson(null);
                }
                break;
            // Result 1 confirms the commit. Result 0 reports the error only when the server
            // message is non-empty, and a 0 with an empty message gives no callback. 100 and every
            // other code report the error without a toast.
            case R.id.homeworkSpokenChineseCommit:
                ResponseResult<String> resultChCommit = (ResponseResult<String>) msg.obj;
                if (resultChCommit.getResult() == 1) {
                    iHomeworkView.setChineseHomeworkCommit();
                } else if (resultChCommit.getResult() == 0) {
                    if (!resultChCommit.getMsg().equals("")) {
                        iHomeworkView.onChineseSpokenCommitErrorResponse();
                    }
                } else if (resultChCommit.getResult() == 100) {
                    iHomeworkView.onChineseSpokenCommitErrorResponse();
                } else {
                    iHomeworkView.onChineseSpokenCommitErrorResponse();
                }
                break;
            // Both submitPictureBookReadTime overloads, self-study and homework, report here. The
            // view cannot tell which one succeeded, and failures are silent.
            case R.id.submitPictureReadTime://提交阅读时间
                ResponseResult<String> resultTime = (ResponseResult<String>) msg.obj;
                if (resultTime.getResult() == 1) {
                    iHomeworkView.onSubmitPictureBookReadTime();
                }
                break;
            // Answers uploadAudioFile. Success only, and no dialog handling, unlike the image
            // upload.
            case R.id.uploadAudioFile:
                ResponseResult<AudioBean> resultAudio = (ResponseResult<AudioBean>) msg.obj;
                if (resultAudio.getResult() == 1) {
                    iHomeworkView.onUploadAudio(resultAudio.getData());
                }
                break;
            // The dialog is closed after every result, success or not, unless the activity is
            // finishing. uploadImageFile sends one request per file with this id, so with several
            // files this case runs once per file.
            case R.id.uploadImageFile:
                ResponseResult<PictureBean> resultImage = (ResponseResult<PictureBean>) msg.obj;
                if (resultImage.getResult() == 1) {
                    iHomeworkView.onUploadImage(resultImage.getData());
                }
                if (!((Activity) context).isFinishing()) {
                    builder.dimiss();
                }
                break;
            // Answers submitOralCalcHomework. Result 1 confirms, result 0 only shows a toast, and
            // other codes are silent.
            case R.id.submitOralCalcHomework://口算作业完成提交
                ResponseResult<String> responseOralComplete
                        = (ResponseResult<String>) msg.obj;
                if (responseOralComplete.getResult() == 1) {
                    iHomeworkView.onOralCalcHomeworkCommitSuccess();
                } else if (responseOralComplete.getResult() == 0) {
                    if (!responseOralComplete.getMsg().equals("")) {
                        ToastUtil.show(context, responseOralComplete.getMsg());
                    }
                }
                break;
            // Same three-way shape as the offline detail: data, toast plus failure for 0, failure
            // alone for other codes.
            case R.id.getHomeworkOralCalculationDetail://口算作业详情
                ResponseResult<HomeworkBean> resultDetail = (ResponseResult<HomeworkBean>) msg.obj;
                if (resultDetail.getResult() == 1) {
                    iHomeworkView.setHomeworkOralCalculationDetailSuccess(resultDetail.getData());
                } else if (resultDetail.getResult() == 0) {
                    if (!resultDetail.getMsg().equals("")) {
                        ToastUtil.show(context, resultDetail.getMsg());
                    }
                    iHomeworkView.onGetHomeworkDetailFailed();
                } else {
                    iHomeworkView.onGetHomeworkDetailFailed();
                }
                break;
            // Answers submitCalculationSingle, one timed answer. True or false.
            case R.id.submitCalculationSingle:
                ResponseResult<String> resultSubmitSingle = (ResponseResult<String>) msg.obj;
                if (resultSubmitSingle.getResult() == 1) {
                    iHomeworkView.onSubmitSingleCalculation(true);
                } else {
                    iHomeworkView.onSubmitSingleCalculation(false);
                }
                break;
            // Answers getCalculationAnswerInfo. Data or null.
            case R.id.getCalculationAnswerInfo:
                ResponseResult<CalculationAnswerInfoBean> resultAnswerInfo = (ResponseResult<CalculationAnswerInfoBean>) msg.obj;
                if (resultAnswerInfo.getResult() == 1) {
                    iHomeworkView.onGetCalculationAnswerInfo(resultAnswerInfo.getData());
                } else {
                    iHomeworkView.onGetCalculationAnswerInfo(null);
                }
                break;
            // Answers restartCalculationAnswer. True or false.
            case R.id.restartCalculation:
                ResponseResult<String> resultRestart = (ResponseResult<String>) msg.obj;
                if (resultRestart.getResult() == 1) {
                    iHomeworkView.onRestartCalculation(true);
                } else {
                    iHomeworkView.onRestartCalculation(false);
                }
                break;
            // Answers getPraxisScore. Result 0 only shows a toast, 100 calls onErrorResponse, and
            // other codes are silent.
            case R.id.getHomeworkSpokenPraxisScore:
                //获取口语作业题目分数
                ResponseResult<HomeworkPraxisScoreBeans> resultScore
                        = (ResponseResult<HomeworkPraxisScoreBeans>) msg.obj;
                if (resultScore.getResult() == 1) {
                    iHomeworkView.setPraixsScore(resultScore.getData());
                } else if (resultScore.getResult() == 0) {
                    if (!resultScore.getMsg().equals("")) {
                        ToastUtil.show(context, resultScore.getMsg());
                    }
                } else if (resultScore.getResult() == 100) {
                    iHomeworkView.onErrorResponse();
                }
                break;
            // Answers getHomeworkSpokenEnglishDetail. For result 0 the view is told of failure
            // before the toast appears. 100 and other codes are silent here.
            case R.id.getHomeworkSpokenDetail:
                ResponseResult<HomeworkBean> resultSpoken
                        = (ResponseResult<HomeworkBean>) msg.obj;
                if (resultSpoken.getResult() == 1) {
                    iHomeworkView.setHomeworkSpokenDetail(resultSpoken.getData());
                } else if (resultSpoken.getResult() == 0) {
                    iHomeworkView.setFaild();
                    if (!resultSpoken.getMsg().equals("")) {
                        ToastUtil.show(context, resultSpoken.getMsg());
                    }
                }
                break;
            // Result 1 passes the read score and result 0 only shows a toast. No case in this
            // presenter's request methods uses this id, so the message must come from elsewhere in
            // the app's use of this handler.
            case R.id.homeworkSpokenChineseReadScore:
                ResponseResult<HomeworkChineseReadScoreBean> resultReadScore
                        = (ResponseResult<HomeworkChineseReadScoreBean>) msg.obj;
                if (resultReadScore.getResult() == 1) {
                    iHomeworkView.setChineseReadScore(resultReadScore.getData());
                } else if (resultReadScore.getResult() == 0) {
                    if (!resultReadScore.getMsg().equals("")) {
                        ToastUtil.show(context, resultReadScore.getMsg());
                    }

                }
                break;
            // Result 1 passes the Chinese spoken detail, and result 0 only shows a toast. No
            // request method here sends this id either.
            case R.id.homeworkSpokenChineseDetail:
                ResponseResult<HomeworkBean> resultChineseDetail
                        = (ResponseResult<HomeworkBean>) msg.obj;
                if (resultChineseDetail.getResult() == 1) {
                    iHomeworkView.setHomeworkSpokenChineseDetailSuccess(resultChineseDetail.getData());
                } else if (resultChineseDetail.getResult() == 0) {
                    if (!resultChineseDetail.getMsg().equals("")) {
                        ToastUtil.show(context, resultChineseDetail.getMsg());
                    }
                }
                break;
            // For result 0, a non-empty user message is shown as a toast. Otherwise the server's
            // test message, if any, goes to the error log and is never shown to the user. 100
            // calls onErrorResponse.
            case R.id.uploadHomeworkSpokenVoice:
                ResponseResult<AudioBean> resultUploadAudio
                        = (ResponseResult<AudioBean>) msg.obj;
                if (resultUploadAudio.getResult() == 1) {
                    iHomeworkView.setUploadVoice(resultUploadAudio.getData());
                } else if (resultUploadAudio.getResult() == 0) {
                    if (!TextUtils.isEmpty(resultUploadAudio.getMsg())) {
                        ToastUtil.show(context, resultUploadAudio.getMsg());
                    } else if (!TextUtils.isEmpty(resultUploadAudio.getTestMsg())) {
                        LogUtil.e("pinecone", "uploadHomeworkSpokenVoice exception " + resultUploadAudio.getTestMsg());
                    }
                } else if (resultUploadAudio.getResult() == 100) {
                    iHomeworkView.onErrorResponse();
                }
                break;
            // Result 0 shows a non-empty message and then calls onErrorResponse. 100 calls
            // onErrorResponse alone. Other codes are silent.
            case R.id.homeworkSpokenCommit:
                ResponseResult<String> resultSpokenCommit = (ResponseResult<String>) msg.obj;
                if (resultSpokenCommit.getResult() == 1) {
                    iHomeworkView.setHomeworkCommit();
                } else if (resultSpokenCommit.getResult() == 0) {
                    if (!resultSpokenCommit.getMsg().equals("")) {
                        ToastUtil.show(context, resultSpokenCommit.getMsg());
                    }
                    iHomeworkView.onErrorResponse();
                } else if (resultSpokenCommit.getResult() == 100) {
                    iHomeworkView.onErrorResponse();
                }
                break;
            // Result 0 only shows a toast. 100 calls the Chinese spoken error callback, not the
            // general onErrorResponse.
            case R.id.uploadHomeworkSpokenChineseVoice:
                ResponseResult<HomeworkChineseAudioBean> resultUploadChineseVoice
                        = (ResponseResult<HomeworkChineseAudioBean>) msg.obj;
                if (resultUploadChineseVoice.getResult() == 1) {
                    iHomeworkView.setUploadChineseVoice(resultUploadChineseVoice.getData());
                } else if (resultUploadChineseVoice.getResult() == 0) {
                    if (!resultUploadChineseVoice.getMsg().equals("")) {
                        ToastUtil.show(context, resultUploadChineseVoice.getMsg());
                    }
                } else if (resultUploadChineseVoice.getResult() == 100) {
                    iHomeworkView.onChineseSpokenErrorResponse();
                }
                break;
            // Answers submitWordAndSentenceScore. Success only.
            case R.id.homeworkSpokenEnglishSubmitScore:
                //提交听说作业的分数
                ResponseResult<String> resultSumbitScore
                        = (ResponseResult<String>) msg.obj;
                if (resultSumbitScore.getResult() == 1) {
                    iHomeworkView.onHomeworkSubmitScoreSuccess();
                }
                break;
            // Success passes only the URL from the AudioBean, not the whole bean. Result 0 shows a
            // toast and then calls setFaild. Other codes give no callback.
            case R.id.uploadHomeworkSoundRecord:
                ResponseResult<AudioBean> resultUploadSoundRecord
                        = (ResponseResult<AudioBean>) msg.obj;
                if (resultUploadSoundRecord.getResult() == 1) {
                    iHomeworkView.setUploadSoundRecord(resultUploadSoundRecord.getData().getUrl());
                } else if (resultUploadSoundRecord.getResult() == 0) {
                    if (!resultUploadSoundRecord.getMsg().equals("")) {
                        ToastUtil.show(context, resultUploadSoundRecord.getMsg());
                    }
                    iHomeworkView.setFaild();
                }
                break;
            // Like the sound-record case, but for a picture: success passes just the URL, result 0
            // shows a toast and calls setFaild. The loading dialog is closed after any result
            // unless the activity is finishing.
            case R.id.uploadHomeworkPicture:
                ResponseResult<PictureBean> resultUploadPic
                        = (ResponseResult<PictureBean>) msg.obj;
                if (resultUploadPic.getResult() == 1) {
                    PictureBean msgBean = resultUploadPic.getData();
                    iHomeworkView.setUploadPicture(msgBean.getUrl());
                } else if (resultUploadPic.getResult() == 0) {
                    if (!resultUploadPic.getMsg().equals("")) {
                        ToastUtil.show(context, resultUploadPic.getMsg());
                    }
                    iHomeworkView.setFaild();
                }
                if (!((Activity) context).isFinishing()) {
                    builder.dimiss();
                }
                break;
            // Answers getVipExperienceCheck. It carries NVIPPayRemindBean under its own callback.
            // Data or null.
            case R.id.getVipExperienceCheck:
                ResponseResult<NVIPPayRemindBean> resultCheck = (ResponseResult<NVIPPayRemindBean>) msg.obj;
                if (resultCheck.getResult() == 1) {
                    iHomeworkView.onGetVipExperienceCheck(resultCheck.getData());
                } else {
                    iHomeworkView.onGetVipExperienceCheck(null);
                }
                break;
            // Answers getMathOlympiadVideoDetail. Data or null, unlike the other olympiad cases,
            // which are success-only.
            case R.id.getMathOlympiadVideoDetail:
                ResponseResult<MathOlympiadVideoDetailBean> resultOlympiadVideo = (ResponseResult<MathOlympiadVideoDetailBean>) msg.obj;
                if (resultOlympiadVideo.getResult() == 1) {
                    iHomeworkView.onGetMathOlympiadVideoDetail(resultOlympiadVideo.getData());
                } else {
                    iHomeworkView.onGetMathOlympiadVideoDetail(null);
                }
                break;

            // Answers getMathOlympiadReport. Success only.
            case R.id.getMathOlympiadReport:
                ResponseResult<MathOlympiadReportBean> resultVideo = (ResponseResult<MathOlympiadReportBean>) msg.obj;
                if (resultVideo.getResult() == 1) {
                    iHomeworkView.onGetMathOlympiadReport(resultVideo.getData());
                }
                break;
            // Answers getIntroduction for one moduleCode. Data or null.
            case R.id.getIntroduction:
                ResponseResult<IntroductionBean> resultInduc = (ResponseResult<IntroductionBean>) msg.obj;
                if (resultInduc.getResult() == 1) {
                    iHomeworkView.onGetIntroduction(resultInduc.getData());
                } else {
                    iHomeworkView.onGetIntroduction(null);
                }
                break;
            // Answers getVipIntro. Data or null.
            case R.id.getVipIntro:
                ResponseResult<VipIntroBean> resultVip1 = (ResponseResult<VipIntroBean>) msg.obj;
                if (resultVip1.getResult() == 1) {
                    iHomeworkView.onGetVipIntro(resultVip1.getData());
                } else {
                    iHomeworkView.onGetVipIntro(null);
                }
                break;

        }
        return false;
    }

    /**
     * 作业列表 -- 未完成List
     */
    public void getHomeworkListOfUnfinish(long UserID) {
        // Shape shared by every request method: put the arguments in a map, let JsonBuildUtils
        // combine them with the path into one JSON string, send that string as the only moJson
        // body field, and post. The anonymous TypeReference subclass keeps the full generic type
        // ResponseResult<ArrayList<HomeworkBean>> at runtime for fastjson; a plain class literal
        // would lose it.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", UserID);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/list/s/todo", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        // This call sets neither setLoading nor setWriteCache, so HttpNewUtils runs with its own
        // defaults. The result comes back to the getHomeworkListUnfinish case, which always calls
        // the view.
        new HttpNewUtils<ArrayList<HomeworkBean>>(context, params, "/hw/list/s/todo", R.id.getHomeworkListUnfinish, handler,
                new TypeReference<ResponseResult<ArrayList<HomeworkBean>>>() {
                }).httpPost();
    }

    /**
     * 作业列表 -- 过期列表
     */
    public void getHomeworkListOfOverdue(long UserID, String preTime) {
        // Paged by a lastTime cursor that the caller passes as preTime, with pageSize fixed at 10
        // here. To load the next page, the caller passes the cursor taken from the previous page.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", UserID);
        hashMap.put("lastTime", preTime);
        // Besides the studentUserId argument, the id stored in preferences under "userId" is sent
        // as a string, so the request carries both values even when they are equal.
        hashMap.put("userId", sharedPreferencesUtils.getStringValues("userId"));
        hashMap.put("pageSize", 10);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/list/s/expired", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkListBean>(context, params, "/hw/list/s/expired", R.id.getHomeworkListOverdue, handler,
                new TypeReference<ResponseResult<HomeworkListBean>>() {
                }).httpPost();
    }

    /**
     * 作业列表 -- 已完成列表
     */
    public void getHomeworkListOfFinish(long userId, String preTime) {
        // Same request shape as the overdue list, on the finished-on-time path, with the same
        // fixed page size of 10.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("lastTime", preTime);
        hashMap.put("userId", sharedPreferencesUtils.getStringValues("userId"));
        hashMap.put("pageSize", 10);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/list/s/finish/ontime", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkListBean>(context, params, "/hw/list/s/finish/ontime", R.id.getHomeworkListFinish, handler,
                new TypeReference<ResponseResult<HomeworkListBean>>() {
                }).httpPost();
    }

    /**
     * 作业列表 -- 已完成 --进行作业答案查看
     */
    public void getHomeworkFinishDetail(long userId, long homeId) {
        // Asks for one finished homework with its answers. The stored userId goes along with the
        // student id, as in the list requests above.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("homeworkId", homeId);
        hashMap.put("userId", sharedPreferencesUtils.getStringValues("userId"));
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/tb/001/10/5", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params, "/hw/tb/001/10/5", R.id.getHomeworkFinishDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * 作业提交 -- 离线作业
     */
    public void finishHomeworkCommit(HomeworkBean homeworkBean) {
        // Guard against double commits. The last send time is kept in preferences under this
        // method's own key. For example, a stamp at 10,000 and a call at 12,500 give 2,500, which
        // is under 3000, so the method returns without sending or calling the view. A call at
        // 13,100 gives 3,100 and goes ahead.
        long mlastTime = sharedPreferencesUtils.getLongValues("finishHomeworkCommit_request");
        long downTime = System.currentTimeMillis() - mlastTime;
        if (downTime < repeatTime) {
            return;
        }
        // The stamp is written before the request is sent, so a request that later fails still
        // blocks another commit for the next 3000 ms.
        sharedPreferencesUtils.putLongValues("finishHomeworkCommit_request", System.currentTimeMillis());
        Map<String, Object> hashMap = new HashMap<>();
        // All three values are read from the bean; the attachment list from getAddAttachments goes
        // into the JSON as it is.
        hashMap.put("homeworkId", homeworkBean.getHomeworkId());
        hashMap.put("studentUserId", homeworkBean.getStudentUserId());
        hashMap.put("addAttachments", homeworkBean.getAddAttachments());
        // versionFlag is always 1 from this method.
        hashMap.put("versionFlag", 1);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/off/s/h/submit", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NormalBean>(context, params, "/hw/off/s/h/submit", R.id.commitHommework, handler,
                new TypeReference<ResponseResult<NormalBean>>() {
                }).httpPost();

    }

    /**
     * Joins object names with "、" and cuts the trailing separator with lastIndexOf. For names A
     * and B the loop builds "A、B、" and the substring gives "A、B". An empty list returns "", and
     * the list itself must not be null.
     */
    private String formatHomeworkObject(ArrayList<HomeworkObejctBean> homeworkObjects) {
        String target = "";
        for (int i = 0; i < homeworkObjects.size(); i++) {
            target += homeworkObjects.get(i).getObjectName() + "、";
        }
        if (!target.equals("")) {
            target = target.substring(0, target.lastIndexOf("、"));
        }
        return target;
    }

    /**
     * 听说英语作业详情
     *
     * @param studentUserId Long 当前登录学生的ID
     * @param homeworkId    Long 作业ID
     * @param unitId        Long 单元ID
     */
    public void getHomeworkSpokenEnglishDetail(int appType, Long studentUserId, Long homeworkId, Long unitId, Long strengthenId, int subType) {
        // Every argument goes into the map as given, including the boxed Long ids. The spoken
        // English detail comes back to getHomeworkSpokenDetail.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("appType", appType);
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("unitId", unitId);
        hashMap.put("strengthenId", strengthenId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("subType", subType);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/en/english/homework/info/392", hashMap, context);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params, "/hw/en/english/homework/info/392", R.id.getHomeworkSpokenDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * type:1听单词，2看图说话，3跟读
     * appType:1星球，2校内，3快练，4快测
     */
    public void rescoreSpokenEnglishAudio(long studentUserId, String appType, String type, ArrayList<Long> ids) {

        // type codes per the doc comment; appType is compared as a string.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("appType", appType);
        // When appType is "3", type is replaced by "5" whatever the caller passed. For example,
        // appType "3" with type "1" sends type "5". appType must not be null, because equals is
        // called on it.
        if (appType.equals("3")) {
            type = "5";
        }
        hashMap.put("type", type);
        // The id list goes into the JSON as a list, not as a comma-joined string like the coupon
        // ids in the VIP methods.
        hashMap.put("ids", ids);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/en/001/14/2/rescore", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<String> httpNewUtils = new HttpNewUtils<String>(context, params, "/hw/en/001/14/2/rescore", R.id.rescoreSpokenEnglishAudio, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        // Both options are set before httpPost, so this rescore runs without the loading indicator
        // and without a written cache.
        httpNewUtils.setLoading(false);
        httpNewUtils.setWriteCache(false);
        httpNewUtils.httpPost();
    }


    /**
     * 听说英语作业 -- 获取分数
     *
     * @param type       1单词  2句子   3跟读
     * @param studentUserId Long 当前登录学生的ID
     * @param homeworkId    Long 作业ID
     * @param ids           Long 题目id集合
     */
    public void getPraxisScore(long studentUserId, String appType, Long homeworkId,
                               String type, ArrayList<Long> ids, long lessonId) {

        // Same appType override as the rescore request, so a score fetch for appType "3" always
        // asks for type "5".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("appType", appType);
        if (appType.equals("3")) {
            type = "5";
        }
        hashMap.put("type", type);
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("ids", ids);
        // lessonId is always sent, even when it is 0.
        hashMap.put("lessonId", lessonId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/en/english/homework/getScore", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<HomeworkPraxisScoreBeans> httpNewUtils = new HttpNewUtils<HomeworkPraxisScoreBeans>(context, params,
                "/hw/en/english/homework/getScore", R.id.getHomeworkSpokenPraxisScore, handler,
                new TypeReference<ResponseResult<HomeworkPraxisScoreBeans>>() {
                });
        // Set before httpPost: no loading indicator and no cache write, so every score fetch goes
        // to the server.
        httpNewUtils.setLoading(false);
        httpNewUtils.setWriteCache(false);
        httpNewUtils.httpPost();
    }

    /**
     * 艺师精讲-- 提交
     *
     * @param homeworkId    	Long	是	作业ID
     * @param studentUserId	Long	是	当前登录人的userId
     * @param pageCount			int		是	作业页数
     * @param readType	int 阅读类型
     */
    public void finishHomeworkSpokenChineseCommit(long homeworkId, long studentUserId,
                                                  int pageCount, int readType) {
        // Uses a preference key of its own, so a recent offline-homework commit does not block
        // this commit. Each key has its own 3000 ms window.
        long mlastTime = sharedPreferencesUtils.getLongValues("finishHomeworkSpokenChineseCommit_request");
        long downTime = System.currentTimeMillis() - mlastTime;
        if (downTime < repeatTime) {
            return;
        }
        // As in the offline commit, the stamp is written before sending, so a failed send still
        // blocks retries for the window.
        sharedPreferencesUtils.putLongValues("finishHomeworkSpokenChineseCommit_request", System.currentTimeMillis());

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);
        // pageCount and readType go with the ids; the result arrives at the
        // homeworkSpokenChineseCommit case.
        hashMap.put("pageCount",pageCount);
        hashMap.put("readType",readType);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/ch/001/17/14", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<String> stringHttpNewUtils = new HttpNewUtils<String>(context, params,"/hw/ch/001/17/14", R.id.homeworkSpokenChineseCommit, handler,
                        new TypeReference<ResponseResult<String>>() {
                        });
        stringHttpNewUtils.httpPost();
        stringHttpNewUtils.setLoading(false);
        stringHttpNewUtils.setWriteCache(false);

    }

    /**
     * 听说英语作业单词或者句子提交
     *
     * @param objectId    Long 题目id
     * @param studentUserId Long 当前登录学生的ID
     * @param type          1单词  2句子   3跟读
     * @param score         Integer 分数
     * @param answers       答案列表
     */
    public void submitWordAndSentenceScore(
            long objectId, long studentUserId, int appType, int type, int score, ArrayList<AnswerBean> answers, long lessonId) {

        // Sends one word or sentence score with its answer list; success is reported through
        // homeworkSpokenEnglishSubmitScore only.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("objectId", objectId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("appType", appType);
        hashMap.put("type", type);
        hashMap.put("score", score);
        hashMap.put("answers", answers);
        hashMap.put("lessonId", lessonId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/en/english/homework/saveDictation", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<String> httpNewUtils = new HttpNewUtils<String>(context, params,
                "/hw/en/english/homework/saveDictation",
                R.id.homeworkSpokenEnglishSubmitScore,
                handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
        httpNewUtils.setWriteCache(false);
    }

    /**
     * 点读单元
     *
     * @param studentUserId Long 当前登录学生的ID
     * @param unitId        Long 单元ID
     */
    public void getClickListenAndReadUnit(long studentUserId, long unitId) {
        // Asks for the click-listen-read data of one unit. Only results 1 and 0 are reported to
        // the view.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("unitId", unitId);
        hashMap.put("studentUserId", studentUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/bar/001/16/9", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<EnglishBarClickListenReadBean> httpNewUtils = new HttpNewUtils<EnglishBarClickListenReadBean>(context, params,
                "/sl/bar/001/16/9", R.id.getEnglishBarClickListenRead, handler,
                new TypeReference<ResponseResult<EnglishBarClickListenReadBean>>() {
                });
        httpNewUtils.httpPost();
        httpNewUtils.setLoading(false);
        httpNewUtils.setWriteCache(false);
    }

    /**
     * 错题学习状态
     */
    public void getWrongQuestionState(long studentUserId, long homeworkId, long questionId, long questionSubId, long teacherUserId) {
        // All five ids are sent as numbers. The server message on result 0 is shown by the
        // handler, not by the view.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("questionId", questionId);
        hashMap.put("questionSubId", questionSubId);
        hashMap.put("teacherUserId", teacherUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/tb/001/09/12", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<StudyStateContentBean> httpNewUtils = new HttpNewUtils<StudyStateContentBean>(context, params,
                "/hw/tb/001/09/12", R.id.getWrongQuestionState, handler,
                new TypeReference<ResponseResult<StudyStateContentBean>>() {
                });
        httpNewUtils.httpPost();
        httpNewUtils.setLoading(false);
        httpNewUtils.setWriteCache(false);
    }

    /**
     * 离线作业详情
     */
    public void getHomeworkOfflineDetail(long homeworkId, long studentUserId) {
        // homeworkType is a fixed string "99" for this detail request; it is not taken from the
        // arguments.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("homeworkType", "99");
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/off/s/h/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<HomeworkBean> httpNewUtils = new HttpNewUtils<HomeworkBean>(context, params,
                "/hw/off/s/h/detail", R.id.getHomeworkOfflineDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                });
        httpNewUtils.httpPost();
        httpNewUtils.setLoading(false);
        httpNewUtils.setWriteCache(false);
    }

    /**
     * 口算作业详情
     */
    public void getHomeworkOralCalculationDetail(long homeworkId, long studentUserId) {
        // Oral-calculation detail. Its failure goes to onGetHomeworkDetailFailed, like the offline
        // and picture-book details.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("homeworkId", homeworkId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/001/19/11", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params, "/hw/calc/001/19/11", R.id.getHomeworkOralCalculationDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * 口算练习册
     */
    public void getOralCalcExerciseBook(String type, long homeworkId, long studentUserId) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("studentUserId", studentUserId);
        // A homeworkId of 0 is left out of the map, so the exercise book can be requested without
        // any homework.
        if (homeworkId != 0) {
            hashMap.put("homeworkId", homeworkId);
        }
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/001/19/12", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<OralCalcExerciseBookBean>(context, params, "/hw/calc/001/19/12", R.id.getOralCalcExerciseBook, handler,
                new TypeReference<ResponseResult<OralCalcExerciseBookBean>>() {
                }).httpPost();
    }

    /**
     * 口算作业提交
     */
    public void submitOralCalcHomework(String type, long homeworkId, long studentUserId, int score, int usedTime, String level,
                                       ArrayList<OralCalcAnswerBean> answers) {
        // Sends the whole oral-calculation result at once: score, used time, level and the answer
        // list.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("score", score);
        hashMap.put("usedTime", usedTime);
        hashMap.put("level", level);
        hashMap.put("answers", answers);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/001/19/13", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/hw/calc/001/19/13", R.id.submitOralCalcHomework, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 奥数学习报告
     */
    public void getMathOlympiadReport(long studentUserId) {
        // Olympiad learning report for the student. Loading is turned off before posting.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/study/report", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<MathOlympiadReportBean> httpNewUtils = new HttpNewUtils<MathOlympiadReportBean>(context, params,
                "/hw/mo/study/report", R.id.getMathOlympiadReport, handler,
                new TypeReference<ResponseResult<MathOlympiadReportBean>>() {
                });
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * 奥数单元列表
     */
    public void getMathOlympiadLessons(long studentUserId, String grade) {
        // The grade is sent as the caller's string, with no empty check.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("grade", grade);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/lessons", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MathOlympiadUnitsBean>(context, params, "/hw/mo/lessons", R.id.getMathOlympiadLessons, handler,
                new TypeReference<ResponseResult<MathOlympiadUnitsBean>>() {
                }).httpPost();
    }

    /**
     * 奥数课程内容
     */
    public void getMathOlympiadLessonDetail(long studentUserId, long lessonId) {
        // Lesson content for one lesson. A failure is silent in handleMessage.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonId", lessonId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/lesson/413", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MathOlympiadLessonBean>(context, params, "/hw/mo/lesson/413", R.id.getMathOlympiadLessonDetail, handler,
                new TypeReference<ResponseResult<MathOlympiadLessonBean>>() {
                }).httpPost();
    }

    /**
     * 奥数课程成绩
     */
    public void getMathOlympiadLessonScore(long studentUserId, long lessonId) {
        // Exercise score for one lesson. A failure is silent in handleMessage.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonId", lessonId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/lesson/exercise", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MathOlympiadScoreBean>(context, params, "/hw/mo/lesson/exercise", R.id.getMathOlympiadLessonScore, handler,
                new TypeReference<ResponseResult<MathOlympiadScoreBean>>() {
                }).httpPost();
    }

    /**
     * 奥数课程奖励
     */
    public void getMathOlympiadReward(long studentUserId) {
        // Reward status for the student. A failure is silent in handleMessage.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/reward", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<StatusBean>(context, params, "/hw/mo/reward", R.id.getMathOlympiadReward, handler,
                new TypeReference<ResponseResult<StatusBean>>() {
                }).httpPost();
    }

    /**
     * 奥数视频观看完成
     */
    public void submitMathOlympiadVideoFinish(long studentUserId, String id, String type) {
        // id and type are sent as strings. There is no view callback for this request in either
        // outcome.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("id", id);
        hashMap.put("type", type);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/lesson/video/finish", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<StatusBean>(context, params, "/hw/mo/lesson/video/finish", R.id.submitMathOlympiadVideoFinish, handler,
                new TypeReference<ResponseResult<StatusBean>>() {
                }).httpPost();
    }


    /**
     * 跟读作业保存评分结果
     *
     * @param studentUserId 	Long	是	当前登录人的userId
     * @param appType	    应用类型
     * @param id		   Long	是	作业跟读题目：objectId 快练：unitId 快测：passageId
     * @param audioLength	int	    是	音频长度
     * @param audioFile	   String	是	音频地址
     * @param score			int	    是	分数
     * @param originalScore	int 	是	原始分数
     * @param errorStatus	是否出错
     * @param errorCode		错误码
     * @param scoreList		String	是	详细数据
     * @param usedTime   	int	    是	使用时间
     * @param channel   	String	否	渠道（xunfei、iflytek）
     */
    public void submitIflytekScore(long studentUserId, String appType, String type, long id, int audioLength,
                                   String audioFile, int score, int originalScore, String errorCode,
                                   String errorStatus, String scoreList, int usedTime, String channel, long lessonId) {

        // Sends one recorded answer with its scores, error fields, detailed score string and
        // channel. The fields are put in the same order as the doc comment lists them.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("appType", appType);
        hashMap.put("type", type);
        hashMap.put("id", id);
        hashMap.put("audioLength", audioLength);
        hashMap.put("audioFile", audioFile);
        hashMap.put("score", score);
        hashMap.put("originalScore", originalScore);
        hashMap.put("errorCode", errorCode);
        hashMap.put("errorStatus", errorStatus);
        hashMap.put("scoreList", scoreList);
        hashMap.put("usedTime", usedTime);
        hashMap.put("channel", channel);
        hashMap.put("lessonId", lessonId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/en/english/homework/saveScore", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<EnglishFollowReadSentenceBean> httpNewUtils = new HttpNewUtils<EnglishFollowReadSentenceBean>(context, params, "/hw/en/english/homework/saveScore", R.id.getEnglishHomeworkSaveScore, handler,
                        new TypeReference<ResponseResult<EnglishFollowReadSentenceBean>>() {
                        });
        // Loading is turned off before posting, so saving a score does not block the screen.
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * 跟读作业--提交
     *
     * @param homeworkId		     Long	是	作业ID
     * @param studentUserId		 Long	是	当前登录人的userId
     * @param channel			String	否	渠道（xunfei、iflytek）
     */
    public void getSubmitEnglishHomework(long homeworkId, long studentUserId, String channel) {

        // Submits the English follow-read homework. Only result 1 calls the view.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("channel", channel);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/en/english/homework/submit", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/hw/en/english/homework/submit", R.id.getEnglishHomeworkSubmit, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 获取艺师作业详情
     *
     * @param homeworkId	  Long	是	作业ID
     * @param studentUserId	 Long	是	当前人的userId
     */
    public void getReadHomeworkDetail(long homeworkId, long studentUserId) {
        // Detail of a read homework, with the homework and student ids only.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/ch/s/homeworkInfo", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params, "/hw/ch/s/homeworkInfo", R.id.getReadHomeworkDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * 保存评分结果
     *
     * @param homeworkId	Long	是	作业ID
     * @param studentUserId	Long	是	当前登陆人的userId
     * @param splitIndex		int		否	当前评分的图片位置
     * @param score			int		是	评分结果
     * @param originalScore	int		是	原始评分
     * @param errorStatus		是否出错
     * @param errorCode		错误码
     * @param scoreList		String	否	评分详细信息
     * @param repetFlag		是否是本地缓存重发(1-是，0-否)
     * @param channel	String	否	渠道（xunfei、iflytek）
     */
    public void saveReadHomeworkScore(long homeworkId, long studentUserId, int splitIndex,
                                      String audioFile, int audioLength, int score, int originalScore,
                                      String errorStatus, String errorCode, String scoreList,
                                      String repetFlag, String channel) {
        // Saves the score of one page of a read homework, marked by splitIndex. repetFlag is
        // passed through unchanged as a string.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("splitIndex", splitIndex);
        hashMap.put("audioFile", audioFile);
        hashMap.put("audioLength", audioLength);
        hashMap.put("score", score);
        hashMap.put("originalScore", originalScore);
        hashMap.put("errorStatus", errorStatus);
        hashMap.put("errorCode", errorCode);
        hashMap.put("scoreList", scoreList);
        // repetFlag goes in as given; the caller decides whether this is a resend of a cached
        // score.
        hashMap.put("repetFlag", repetFlag);
        hashMap.put("channel", channel);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/ch/s/saveScore", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<NormalBean> httpNewUtils = new HttpNewUtils<NormalBean>(context, params, "/hw/ch/s/saveScore", R.id.saveReadHomeworkScore, handler,
                new TypeReference<ResponseResult<NormalBean>>() {
                });
        // Set before posting: no loading indicator for a page score save.
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * 艺师精讲-- 提交
     *
     * @param homeworkId    	Long	是	作业ID
     * @param studentUserId	Long	是	当前登录人的userId
     * @param scoreArr			评分结果数组
     * @param channel				String	否	渠道（xunfei，iflytek）
     */
    public void submitReadHomework(long homeworkId, long studentUserId,
                                   ArrayList<ScoreCacheBean> scoreArr, String channel) {
        // Submits the cached scores of all pages together as a list of ScoreCacheBean.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("scoreArr", scoreArr);
        hashMap.put("channel", channel);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/ch/s/submit", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NormalBean>(context, params, "/hw/ch/s/submit", R.id.submitReadHomework, handler,
                new TypeReference<ResponseResult<NormalBean>>() {
                }).httpPost();
    }

    /**
     * 获取艺师评分记录
     *
     * @param homeworkId    	Long	是	作业ID
     * @param studentUserId	 Long	是	当前登录人的userId
     */
    public void getReadHomeworkScore(long homeworkId, long studentUserId) {
        // Fetches the stored score records of a read homework. Success only in handleMessage.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/ch/s/getHomeworkScore", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ReadHomeworkScorePageBean>(context, params, "/hw/ch/s/getHomeworkScore", R.id.getReadHomeworkScore, handler,
                new TypeReference<ResponseResult<ReadHomeworkScorePageBean>>() {
                }).httpPost();
    }

    /**
     * 音频上传接口
     */
    public void uploadAudioFile(int module, long userId, String quesId, String extraInfo,
                                String fileSound, boolean isLoading) {
        // Audio upload. The JSON fields and the file itself travel in the same multipart body.
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("module", module);
        mapParams.put("studentUserId", userId);
        // fileName is sent only when quesId is non-empty. Otherwise the file name is left to the
        // server.
        if (!TextUtils.isEmpty(quesId)) {
            mapParams.put("fileName", quesId);
            UPUtility.loge("pinecone", "uploadAudioFile ^ " + quesId);
        }
        // extraInfo is put even when null or empty, unlike the image upload, which skips an empty
        // value.
        mapParams.put("extraInfo", extraInfo);
        String JsonParm = JsonBuildUtils.getConsMapJson("/bm/up/audio/fupload", mapParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        // The file is taken from the given path as it is, with no size check or compression.
        params.addBodyParameter("file", new File(fileSound));
        HttpNewUtils<AudioBean> httpNewUtils = new HttpNewUtils<AudioBean>(context, params, "/bm/up/audio/fupload", R.id.uploadAudioFile, handler,
                new TypeReference<ResponseResult<AudioBean>>() {
                });
        // The caller's isLoading flag decides whether a loading indicator is shown.
        httpNewUtils.setLoading(isLoading);
        httpNewUtils.httpPost();
    }

    /**
     * 图片上传接口
     */
    public void uploadImageFile(int module, long userId, String extraInfo, String quesId, String filePath, ArrayList<String> filesPath, boolean isloading) {
        // A single filePath takes priority. filesPath is used only when filePath is empty, and the
        // two are never combined.
        ArrayList<String> fileImages = new ArrayList<>();
        if (!TextUtils.isEmpty(filePath)) {
            fileImages.add(filePath);
        } else if (filesPath != null && filesPath.size() > 0) {
            fileImages.addAll(filesPath);
        }
        // With no file at all, the method returns without touching the throttle, the dialog or the
        // network.
        if (fileImages.size() > 0) {

            // Throttle under its own key in mSPU, checked before the dialog, so a dropped call
            // shows nothing. For example, a second call 1,200 ms after the first returns here and
            // uploads none of its files.
            long mlastTime = mSPU.getLongValues("uploadPicture_request");
            long downTime = System.currentTimeMillis() - mlastTime;

            //判断是否需要进行重新请求
            if (downTime < repeatTime) {
                return;
            } else {
                // The stamp is written only when the call goes ahead.
                mSPU.putLongValues("uploadPicture_request", System.currentTimeMillis());
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created on the UI thread before the finishing check, so for a
                    // finishing activity it is built but never shown.
                    final CustomDialog dialog = builder.createLoadingDialog("图片上传中...");
                    if (((Activity) context).isFinishing()) {
                        return;
                    } else {
                        // isDestroyed exists only from API 17, so it is checked only when SDK_INT
                        // is above JELLY_BEAN (16). Older devices rely on the isFinishing check
                        // alone.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            if (((Activity) context).isDestroyed()) {
                                return;
                            } else {
                                dialog.show();
                            }
                        } else {
                            dialog.show();
                        }
                    }
                }
            });
            // One factory serves all files in the loop, so the path is read right after getImage
            // for the same file.
            UPImageFactory upImageFactory = new UPImageFactory();
            // Each file gets its own request and its own uploadImageFile message. With three
            // files, handleMessage runs three times and closes the dialog each time.
            for (int i = 0; i < fileImages.size(); i++) {
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("module", module);
                mapParams.put("studentUserId", userId);
                // fileName is sent only when exactly one file is uploaded. With two or more files
                // quesId is ignored.
                if (fileImages.size() == 1 && !TextUtils.isEmpty(quesId)) {
                    mapParams.put("fileName", quesId);
                }
                // Unlike the audio upload, an empty extraInfo is left out.
                if (!TextUtils.isEmpty(extraInfo)) {
                    mapParams.put("extraInfo", extraInfo);
                }
                String JsonParm = JsonBuildUtils.getConsMapJson("/bm/up/img/fupload", mapParams, context);
                RequestParams params = new RequestParams();
                params.addBodyParameter("moJson", JsonParm);

                try {
                    // If FileUtil.getFileSize reports more than 0.2, the file is passed through
                    // UPImageFactory and the path it reports afterwards is uploaded instead of the
                    // original. Smaller files are sent unchanged.
                    if (FileUtil.getFileSize(new File(fileImages.get(i))) > 0.2) {
                        upImageFactory.getImage(fileImages.get(i));
                        File file = new File(upImageFactory.getUpLoadImagePath());
                        params.addBodyParameter("file", file);
                    } else {
                        File file = new File(fileImages.get(i));
                        params.addBodyParameter("file", file);
                    }
                } catch (Exception e) {
                    // An exception while preparing the file is only printed. The loop still builds
                    // and posts the request with the body fields added so far.
                    e.printStackTrace();
                }

                HttpNewUtils<PictureBean> httpNewUtils = new HttpNewUtils<PictureBean>(context, params, "/bm/up/img/fupload",
                        R.id.uploadImageFile, handler,
                        new TypeReference<ResponseResult<PictureBean>>() {
                        });
                // The caller's flag decides the HTTP loading indicator, separately from the dialog
                // shown above.
                httpNewUtils.setLoading(isloading);
                httpNewUtils.httpPost();
            }
        }
    }

    /**
     * 获取图片作业详情
     *
     * @param homeworkId    	Long	是	作业id
     * @param studentUserId	 Long	是	当前登陆人的userId
     */
    public void getPictureBookHomeworkDetail(long homeworkId, long studentUserId) {
        // Picture-book homework detail. Its failure goes to onGetHomeworkDetailFailed.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("homeworkId", homeworkId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/pb/s/h/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params,
                "/hw/pb/s/h/detail",
                R.id.getPictureBookHomeworkDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * 图片作业获取绘本详情
     *
     * @param homeworkId Long 作业id
     * @param bookId         Long 绘本Id
     */
    public void getPictureBook4HomeworkDetail(long homeworkId, long studentUserId, long bookId) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("homeworkId", homeworkId);
        // bookId is sent only when positive, so 0 asks for the homework without naming a book.
        if (bookId > 0) {
            hashMap.put("bookId", bookId);
        }

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/pb/s/book", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<PictureBookBean>(context, params,
                "/hw/pb/s/book",
                R.id.getPictureBookDetail4Homework, handler,
                new TypeReference<ResponseResult<PictureBookBean>>() {
                }).httpPost();
    }

    /**
     * 获取单元绘本列表
     *
     * @param userId Long 当前登录用户ID
     * @param grade  String 年级(可不传)
     * @param term   学期(可不传)
     */
    public void getPictureBookIndex(long userId, String grade, String term) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        // grade and term are each left out when empty, so either can be omitted.
        if (!TextUtils.isEmpty(grade)) {
            hashMap.put("grade", grade);
        }
        if (!TextUtils.isEmpty(term)) {
            hashMap.put("term", term);
        }

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/pb/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<PictureBookIndexBean>(context, params,
                "/sl/pb/index",
                R.id.getPictureIndex, handler,
                new TypeReference<ResponseResult<PictureBookIndexBean>>() {
                }).httpPost();
    }

    /**
     * 获取系列绘本列表
     *
     * @param userId   Long 当前登录用户ID
     * @param seriesId Long 系列绘本ID
     */
    public void getPictureBookSeries(long userId, long seriesId) {
        // All books of one series, for the student.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("seriesId", seriesId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/pb/serie/books", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<PictureBookSeriesBean>(context, params,
                "/sl/pb/serie/books",
                R.id.getPictureSeries, handler,
                new TypeReference<ResponseResult<PictureBookSeriesBean>>() {
                }).httpPost();
    }

    /**
     * 获取绘本详情(自主阅读)
     *
     * @param userId Long 当前登录用户ID
     * @param bookId Long 绘本ID
     */
    public void getPictureBookDetail4Auto(long userId, long bookId) {
        // A book for self-study reading. It answers a different case than the homework book
        // request.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("bookId", bookId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/pb/book", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<PictureBookBean>(context, params,
                "/sl/pb/book",
                R.id.getPictureDetail4Auto, handler,
                new TypeReference<ResponseResult<PictureBookBean>>() {
                }).httpPost();
    }

    /**
     * 提交绘本阅读时间
     *
     * @param userId   Long 当前登录用户ID
     * @param bookId   Long 绘本ID
     * @param usedTime int	花费时间(秒)
     */
    public void submitPictureBookReadTime(long userId, long bookId, int usedTime) {
        // Self-study read time in seconds. There is no homeworkId, which sets it apart from the
        // overload below.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("bookId", bookId);
        hashMap.put("usedTime", usedTime);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/pb/submit/read", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/sl/pb/submit/read",
                R.id.submitPictureReadTime,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 提交图片类型作业阅读时间
     *
     * @param homeworkid    Long	是	作业ID
     * @param userId	 Long	是	当前登陆人的userId
     * @param bookId         Long 绘本Id
     * @param usedTime       花费时间(秒)
     */
    public void submitPictureBookReadTime(long homeworkid, String type,long userId, long bookId, int usedTime) {
        // Homework read time. It posts to the /hw path and adds homeworkId and type, but reports
        // to the same id as the self-study overload.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("bookId", bookId);
        hashMap.put("usedTime", usedTime);
        hashMap.put("homeworkId", homeworkid);
        hashMap.put("type", type);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/pb/s/submit/read", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/hw/pb/s/submit/read",
                R.id.submitPictureReadTime,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 家长学堂首页Banner
     */
    public void getParentSchoolBanner() {
        // The banner request sends an empty map.
        Map<String, Object> hashMap = new HashMap<>();

        String JsonParm = JsonBuildUtils.getConsMapJson("/pc/420/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ParentSchoolBannerBean>(context, params, "/pc/420/index",
                R.id.getParentSchoolBanner, handler,
                new TypeReference<ResponseResult<ParentSchoolBannerBean>>() {
                }).httpPost();
    }

    /**
     * 家长学堂文章列表
     */
    public void getParentSchoolArticles(int pageSize, String lastTime, long categoryId) {
        // pageSize and lastTime page the list. categoryId is sent only when positive, so 0 asks
        // for all categories.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageSize", pageSize);
        hashMap.put("lastTime", lastTime);
        if (categoryId > 0) {
            hashMap.put("categoryId", categoryId);
        }

        String JsonParm = JsonBuildUtils.getConsMapJson("/pc/420/articles", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ArticleDetailListBean>(context, params, "/pc/420/articles",
                R.id.getParentSchoolArticles, handler,
                new TypeReference<ResponseResult<ArticleDetailListBean>>() {
                }).httpPost();
    }

    /**
     * 传递文章分享类型
     */
    public void addArticleShareType(long articleId, int shareType) {
        // Reports one share of an article with its shareType.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("articleId", articleId);
        hashMap.put("shareType", shareType);

        String JsonParm = JsonBuildUtils.getConsMapJson("/pc/article/share/count", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/pc/article/share/count",
                R.id.addParentSchoolShare,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 文章收藏列表
     */
    public void getParentSchoolCollections(int pageSize, String lastTime) {
        // Collection list paged by pageSize and lastTime, with no category.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageSize", pageSize);
        hashMap.put("lastTime", lastTime);

        String JsonParm = JsonBuildUtils.getConsMapJson("/pc/favorites", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ArticleDetailListBean>(context, params, "/pc/favorites",
                R.id.getParentSchoolCollections, handler,
                new TypeReference<ResponseResult<ArticleDetailListBean>>() {
                }).httpPost();
    }

    /**
     * 添加收藏
     */
    public void addParentSchoolCollection(long articleId) {
        // Adds one article to the collection by articleId only.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("articleId", articleId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/pc/favorites/add", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/pc/favorites/add",
                R.id.addParentSchoolCollection,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 取消收藏
     */
    public void deleteParentSchoolCollection(long articleId) {
        // Removes one article from the collection by articleId only.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("articleId", articleId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/pc/favorites/delete", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/pc/favorites/delete",
                R.id.deleteParentSchoolCollection,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 汉字作业详情
     *
     * @param homeworkId	Long	是	作业id
     * @param userId		   Long	是	当前登陆人的userId
     */
    public void getCharacterHomework(long homeworkId, long userId) {
        // Character homework detail.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", userId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/cw/s/h/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params, "/hw/cw/s/h/detail",
                R.id.getCharacterHomeworkDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * 获取单个汉字的详细信息
     * @param lessonWordId Long 字本ID
     */
    public void getSingleCharacterDetail(long lessonWordId) {
        // Sends lessonWordId only, with no student id, unlike the self-study detail request.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lessonWordId", lessonWordId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/cw/word/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterSingleDetailBean>(context, params, "/hw/cw/word/detail",
                R.id.getSingleCharacterDetail, handler,
                new TypeReference<ResponseResult<CharacterSingleDetailBean>>() {
                }).httpPost();
    }

    /**
     * 获取一个课文所有汉字的拼音
     *
     * @param lessonId Long 课文ID
     */
    public void getCharacterPinyinDetail(long lessonId) {
        // Pinyin of every character in one lesson; homework side, without a student id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lessonId", lessonId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/cw/lesson/pinyin", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterPinyinDetailBean>(context, params, "/hw/cw/lesson/pinyin",
                R.id.getCharacterAllPinyinDetail, handler,
                new TypeReference<ResponseResult<CharacterPinyinDetailBean>>() {
                }).httpPost();
    }

    /**
     * 提交完成学习一个汉字
     *
     * @param homeworkId   	Long	是	作业ID
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param lessonWordId	字本ID
     */
    public void submitCharacterStudyed(long homeworkId, long studentUserId, long lessonWordId, int wordType) {
        // wordType is an int here but a long in the self-study submit below. Both go into the JSON
        // as numbers.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonWordId", lessonWordId);
        hashMap.put("wordType", wordType);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/cw/s/finish/one/word", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/hw/cw/s/finish/one/word",
                R.id.submitSingleCharacterStudy, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 获取课本索引
     *
     * @param studentUSerId	 Long	是	当前登陆人的userId
     * @param bookId   	Long	否	教材ID
     */
    public void getCharacterIndex(long studentUSerId, long bookId) {
        Map<String, Object> hashMap = new HashMap<>();
        // bookId is added only when positive. The student id is always sent.
        if (bookId > 0)
            hashMap.put("bookId", bookId);
        hashMap.put("studentUserId", studentUSerId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterIndexBean>(context, params, "/sl/cw/index",
                R.id.getAutoCharacterIndex, handler,
                new TypeReference<ResponseResult<CharacterIndexBean>>() {
                }).httpPost();
    }

    /**
     * 获取教材列表
     *
     */
    public void getCharacterMaterial() {
        // The material list needs no arguments and sends an empty map.
        Map<String, Object> hashMap = new HashMap<>();

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/books", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterMaterialBean>(context, params, "/sl/cw/books",
                R.id.getAutoCharacterMaterial, handler,
                new TypeReference<ResponseResult<CharacterMaterialBean>>() {
                }).httpPost();
    }

    /**
     * 获取课本下的课文
     *
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param bookId	Long 教材ID
     * @param unitId	单元ID
     * @param lessonId	课文ID
     */
    public void getCharacterLesson(long studentUserId, long bookId, long unitId, long lessonId) {
        // book, unit and lesson ids are all sent even when 0.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("bookId", bookId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("unitId", unitId);
        hashMap.put("lessonId", lessonId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/lesson", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterLessonDetailBean>(context, params, "/sl/cw/lesson",
                R.id.getAutoCharacterLessonDetail, handler,
                new TypeReference<ResponseResult<CharacterLessonDetailBean>>() {
                }).httpPost();
    }

    /**
     * 获取单个汉字的详细信息
     *
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param lessonWordId	字本ID
     */
    public void getSingleCharacter4Auto(long studentUserId, long lessonWordId) {
        // Self-study single character detail, with the student id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lessonWordId", lessonWordId);
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterSingleDetailBean>(context, params, "/sl/cw/word/detail",
                R.id.getAutoSingleCharacterDetail, handler,
                new TypeReference<ResponseResult<CharacterSingleDetailBean>>() {
                }).httpPost();
    }

    /**
     * 获取一个课文所有汉字的拼音
     *
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param lessonId  课文ID
     */
    public void getAllCharacterPinyinDetail4Auto(long studentUserId, long lessonId) {
        // Self-study lesson pinyin, with the student id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonId", lessonId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/lesson/pinyin", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterPinyinDetailBean>(context, params, "/sl/cw/lesson/pinyin",
                R.id.getAutoAllPinyinCharacter, handler,
                new TypeReference<ResponseResult<CharacterPinyinDetailBean>>() {
                }).httpPost();
    }

    /**
     * 提交完成学习一个汉字
     *
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param lessonWordId	字本ID
     * @param wordType 操作类型
     */
    public void submitCharacterStudyAuto(long studentUserId, long lessonWordId, long wordType) {
        // Self-study submit, without a homework id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("wordType", wordType);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonWordId", lessonWordId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/finish/one/word", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/sl/cw/finish/one/word",
                R.id.submitAutoSingleCharacterStudy, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 添加个收藏
     *
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param lessonWordId	字本ID
     */
    public void collectCharacter(long studentUserId, long lessonWordId) {
        // Adds the character to the student's favourites.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lessonWordId", lessonWordId);
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/addFav", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/sl/cw/word/addFav",
                R.id.collectCharacter, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 取消收藏
     *
     * @param studentUserId	 Long	是	当前登陆人的userId
     * @param lessonWordId	字本ID
     */
    public void cancelCollectedCharacter(long studentUserId, long lessonWordId) {
        // Removes the character from the student's favourites.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lessonWordId", lessonWordId);
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/cancelFav", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/sl/cw/word/cancelFav",
                R.id.cancelCollectCharacter, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 搜索字本汉字
     *
     * @param seriesId Long 系列ID
     * @param word String 汉字
     */
    public void searchCharacter(long seriesId, String word) {
        // Searches one series for the given word; the word is sent as given, with no empty check.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("seriesId", seriesId);
        hashMap.put("word", word);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/search", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterBookBean>(context, params, "/sl/cw/word/search",
                R.id.searchCharacter, handler,
                new TypeReference<ResponseResult<CharacterBookBean>>() {
                }).httpPost();
    }

    /**
     * 获取个人字本
     *
     * @param studentUser Long 当前学生user
     */
    public void getCharacterBook(long studentUser) {
        // The student's favourites list.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUser);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/favList", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterBookBean>(context, params, "/sl/cw/word/favList",
                R.id.getCharacterBook, handler,
                new TypeReference<ResponseResult<CharacterBookBean>>() {
                }).httpPost();
    }

    /**
     * 获取已学汉字
     *
     * @param studentUser Long
     * @param seriesId Long
     */
    public void getStudyedCharacter(long studentUser, long seriesId) {
        // The seriesId argument is sent under the key "bookId".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUser);
        hashMap.put("bookId", seriesId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/learnedList", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterStudyedBean>(context, params, "/sl/cw/word/learnedList",
                R.id.getStudyedCharacter, handler,
                new TypeReference<ResponseResult<CharacterStudyedBean>>() {
                }).httpPost();
    }

    /**
     * 字本所有汉字
     *
     * @param studentUser Long 当前登录学生的ID
     * @param seriesId Long 系列ID
     */
    public void getAllCharacter(long studentUser, long seriesId) {
        // The seriesId argument is again sent as "bookId", as in the learned-character request.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("bookId", seriesId);
        hashMap.put("studentUserId", studentUser);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/cw/word/allWordList", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CharacterAllBean>(context, params, "/sl/cw/word/allWordList",
                R.id.getAllCharacters, handler,
                new TypeReference<ResponseResult<CharacterAllBean>>() {
                }).httpPost();
    }

    /**
     * 获取微课作业详情
     *
     * @param studentUserId    	Long	是	当前登陆人的userId
     * @param homeworkId	Long	是	作业id
     */
    public void getMicrolectureHomework(long homeworkId, long studentUserId) {
        // Microlecture homework detail.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/ml/s/h/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkBean>(context, params, "/hw/ml/s/h/detail",
                R.id.getMicrolectureHomeworkDetail, handler,
                new TypeReference<ResponseResult<HomeworkBean>>() {
                }).httpPost();
    }

    /**
     * 卖点列表
     *
     * @param studentUserId	Long	是	当前登陆人的userId
     */
    public void getNVIPServiceList( long studentUserId) {
        // VIP service list for the student.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/services/350", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVipServiceBean>(context, params,
                "/vip/services/350",
                R.id.getVipServiceListN, handler,
                new TypeReference<ResponseResult<NVipServiceBean>>() {
                }).httpPost();
    }

    /**
     * 最高优惠券
     *
     * @param studentUserId     Long	是	当前登陆人的userId
     */
    public void getNVIPMaxCoupon( long studentUserId) {
        // The student's highest-value coupon.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/maxCoupon/350", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPMaxCoupon>(context, params,
                "/vip/maxCoupon/350",
                R.id.getVipMaxCouponN, handler,
                new TypeReference<ResponseResult<NVIPMaxCoupon>>() {
                }).httpPost();
    }

    /**
     * The student's VIP privileges.
     */
    public void getNVIPPrivilegelist(long studentUserId) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/user/privileges/350", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPPrivilegesBean>(context, params,
                "/vip/user/privileges/350",
                R.id.getVipPrivilegeN, handler,
                new TypeReference<ResponseResult<NVIPPrivilegesBean>>() {
                }).httpPost();
    }

    /**
     * Dictation book list; empty map.
     */
    public void getDictationBooks() {
        Map<String, Object> hashMap = new HashMap<>();
        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/books", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<Bean_Book>(context, params,
                "/sl/ch/dictation/books",
                R.id.getDictationBooks, handler,
                new TypeReference<ResponseResult<Bean_Book>>() {
                }).httpPost();
    }

    /**
     * 获取单元列表
     */
    public void getDictationIndex(long studentUserId, long bookId) {
        // The RequestParams object is created before the map is filled. Only the JSON built
        // afterwards is attached, so this order has no effect on what is sent.
        Map<String, Object> hashMap = new HashMap<>();
        RequestParams params = new RequestParams();

        hashMap.put("bookId", bookId);
        hashMap.put("studentUserId", studentUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/index", hashMap, context);
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<Bean_Index>(context, params,
                "/sl/ch/dictation/index",
                R.id.getDictationIndex, handler,
                new TypeReference<ResponseResult<Bean_Index>>() {
                }).httpPost();
    }

    /**
     * 获取错题列表
     */
    public void getDictationWrong(long studentUserId, long bookId) {
        // Wrong dictation questions for one whole book.
        Map<String, Object> hashMap = new HashMap<>();
        RequestParams params = new RequestParams();

        hashMap.put("bookId", bookId);
        hashMap.put("studentUserId", studentUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/wrong", hashMap, context);
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<Bean_MyErrorQuestion1>(context, params,
                "/sl/ch/dictation/wrong",
                R.id.getDictationWrong, handler,
                new TypeReference<ResponseResult<Bean_MyErrorQuestion1>>() {
                }).httpPost();
    }

    /**
     * 单元错题
     */
    public void getDictationUnitWrong(long studentUserId, long unitId, long bookId) {
        // Wrong dictation questions for one unit of a book.
        Map<String, Object> hashMap = new HashMap<>();
        RequestParams params = new RequestParams();

        hashMap.put("unitId", unitId);
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("bookId", bookId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/unit/wrong", hashMap, context);
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<Bean_Dictation>(context, params,
                "/sl/ch/dictation/unit/wrong",
                R.id.getDictationUnitWrong, handler,
                new TypeReference<ResponseResult<Bean_Dictation>>() {
                }).httpPost();
    }

    /**
     * 课堂检验
     */
    public void getDictationLesson(long studentUserId, long lessonId) {
        // Lesson check data for one lesson.
        Map<String, Object> hashMap = new HashMap<>();
        RequestParams params = new RequestParams();

        hashMap.put("lessonId", lessonId);
        hashMap.put("studentUserId", studentUserId);
        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/lesson", hashMap, context);
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<Bean_Dictation>(context, params,
                "/sl/ch/dictation/lesson",
                R.id.getDictationLesson, handler,
                new TypeReference<ResponseResult<Bean_Dictation>>() {
                }).httpPost();
    }

    /**
     * 优惠券列表
     *
     * @param studentUserId Long	是	当前登陆人的userId
     * @param serviceId     Long	是	模块ID
     */
    public void getNVIPCouponList(long studentUserId, long serviceId) {
        // Coupons for one service.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("serviceId", serviceId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/user/coupons/414", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPCouponsBean>(context, params, "/vip/user/coupons/414",
                R.id.getVipCouponN,
                handler, new TypeReference<ResponseResult<NVIPCouponsBean>>() {
        }).httpPost();
    }

    /**
     * 到期提醒
     *
     * @param studentUserId Long	是	当前登陆人的userId
     * @param serviceCode   String	是	套餐code
     */
    public void getNVIPPayRemind(long studentUserId, String serviceCode) {
        // Renewal reminder for one service code.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("serviceCode", serviceCode);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/payRemind/350", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPPayRemindBean>(context, params, "/vip/payRemind/350",
                R.id.getVipPayRemindN,
                handler, new TypeReference<ResponseResult<NVIPPayRemindBean>>() {
        }).httpPost();
    }

    /**
     * 计算价格
     */
    public void calculationOrder(long studentUserId, long serviceId, String serviceCode,  ArrayList<Long> couponIdList, int manualFlag) {
        // serviceId is sent only when positive. serviceCode is sent under the key "serviceType".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        if (serviceId > 0){
            hashMap.put("serviceId", serviceId);
        }
        hashMap.put("serviceType", serviceCode);
        // Coupon ids are sent only in manual mode (manualFlag 1) with a non-empty list.
        if (manualFlag == 1 && couponIdList != null && couponIdList.size() > 0){
            int listSize = couponIdList.size();
            String userSelectCouponIdList = "";
            // Builds a comma-joined string with no trailing comma. For [12, 7, 30] it appends
            // "12," and "7,", then "30" without a comma, giving "12,7,30".
            for (int i = 0; i < listSize; i++){
                if (i == listSize -1){
                    userSelectCouponIdList += String.valueOf(couponIdList.get(i));
                }else {
                    userSelectCouponIdList += (String.valueOf(couponIdList.get(i)) + ",");
                }
            }
            hashMap.put("userSelectCouponIdList", userSelectCouponIdList);
        }
        // manualFlag is always sent, whether or not coupons were added.
        hashMap.put("manualFlag", manualFlag);
        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/checkamount/350", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPCalculationBean>(context, params, "/vip/checkamount/350",
                R.id.calculationOrderN,
                handler, new TypeReference<ResponseResult<NVIPCalculationBean>>() {
        }).httpPost();
    }

    /**
     * 服务详情
     */
    public void getNVIPServiceDetail(long studentUserId, long serviceId, String serviceCode, String code) {
        // serviceId, serviceCode and the code are each sent only when present.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        if (serviceId > 0)
            hashMap.put("serviceId", serviceId);
        if(!TextUtils.isEmpty(serviceCode))
            hashMap.put("serviceCode", serviceCode);

        // The code argument is sent under the key "parentUserId".
        if(!TextUtils.isEmpty(code))
            hashMap.put("parentUserId", code);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/service/413", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPServiceDetailBean>(context, params, "/vip/service/413",
                R.id.getVipDetailN,
                handler, new TypeReference<ResponseResult<NVIPServiceDetailBean>>() {
        }).httpPost();
    }

    /**
     * 创建订单
     */
    public void createNVIPOrder(long studentUserId, long serviceId, String serviceCode, String payType, ArrayList<Long> coupons) {
        // serviceId is always sent here, even when 0, unlike the price calculation.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("serviceId", serviceId);
        hashMap.put("serviceType", serviceCode);
        hashMap.put("payType", payType);
        // Coupon ids are joined the same way as in calculationOrder, but with no manualFlag
        // condition: any non-empty list is sent, for example [5] as "5".
        if (coupons != null && coupons.size() > 0){
            int listSize = coupons.size();
            String userSelectCouponIdList = "";
            for (int i = 0; i < listSize; i++){
                if (i == listSize -1){
                    userSelectCouponIdList += String.valueOf(coupons.get(i));
                }else {
                    userSelectCouponIdList += (String.valueOf(coupons.get(i)) + ",");
                }
            }
            hashMap.put("userSelectCouponIdList", userSelectCouponIdList);
        }

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/order/create/350", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<VipOrderBean>(context, params, "/vip/order/create/350",
                R.id.createVipOrderN,
                handler, new TypeReference<ResponseResult<VipOrderBean>>() {
        }).httpPost();
    }

    /**
     * 给服务器上传行为
     */
    public void eventReport(String name, String eventId, String busId, long clientTime) {
        // busId is sent under the key "businessId", together with the client time of the event.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", name);
        hashMap.put("eventId", eventId);
        hashMap.put("businessId", busId);
        hashMap.put("clientTime", clientTime);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/event", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/report/event",
                R.id.reportEvent,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    public void eventReports(ArrayList<OperationUtil.Behavior> behaviors) {
        Map<String, Object> hashMap = new HashMap<>();
        // Sends a batch under "events" to the same path and id as the single report.
        hashMap.put("events", behaviors);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/event", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/report/event",
                R.id.reportEvent,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 给服务器上传购买行为
     */
    public void buyEventReport(long userId, String serviceCode) {
        // Reports a go-to-buy click for one service code.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("serviceCode", serviceCode);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/service/click/gobuy", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/vip/service/click/gobuy",
                R.id.buyEventReport,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * Saves a VIP trial use for a service and module.
     */
    public void experienceVip(long userId, String serviceCode, String moduleCode) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", userId);
        hashMap.put("serviceCode", serviceCode);
        hashMap.put("moduleCode", moduleCode);

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/experience/save", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<ExperienceVipBean> httpNewUtils = new HttpNewUtils<ExperienceVipBean>(context, params, "/vip/experience/save",
                R.id.experienceVip,
                handler, new TypeReference<ResponseResult<ExperienceVipBean>>() {
        });
        // Loading is turned off before posting, so recording a trial does not block the screen.
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * Ads shown with one homework.
     */
    public void getHomeworkAds(long homeworkId, long userId) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("studentUserId", userId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/common/ads/411", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkAdsBean>(context, params, "/hw/common/ads/411",
                R.id.getHomeworkAds,
                handler, new TypeReference<ResponseResult<HomeworkAdsBean>>() {
        }).httpPost();
    }

    /**
     * 删除指定错题
     */
    public void submitDictationError(long studentUserId, long unitId, List<Bean_Submit> wrongQuestionList) {
        // The wrong-question list names the entries to remove from the unit.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("unitId", unitId);
        hashMap.put("wrongQuestions", wrongQuestionList);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/unit/wrong/delete", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/sl/ch/dictation/unit/wrong/delete",
                R.id.submitDictationError,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 提交课堂检验结果
     */
    public void submitInspact(long studentUserId, long lessonId, long score, List<Bean_Submit> wrongQuestionList) {
        // score is a long here; the wrong-question list goes with it.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonId", lessonId);
        hashMap.put("score", score);
        hashMap.put("wrongQuestions", wrongQuestionList);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/lesson/check/submit", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/sl/ch/dictation/lesson/check/submit",
                R.id.submitDictationInspact,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 课堂听写完成提交
     */
    public void submitLessonFinish(long studentUserId, long lessonId) {
        // Marks a dictation lesson as finished.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonId", lessonId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/lesson/finish", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params, "/sl/ch/dictation/lesson/finish",
                R.id.getDictationLessonFinish,
                handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 给指定课文的点击状态
     */
    public void getDictationPoint(long studentUserId, long lessonId) {
        // Reads the check-button status of one lesson.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("lessonId", lessonId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/ch/dictation/lesson/checkbtn/click", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<Bean_Dictation.StudentPointStatusBean>(context, params, "/sl/ch/dictation/lesson/checkbtn/click",
                R.id.getDictationPoint,
                handler, new TypeReference<ResponseResult<Bean_Dictation.StudentPointStatusBean>>() {
        }).httpPost();
    }

    /**
     * 提交口算计时作业
     *
     * @param type              计时类型
     * @param homeworkId        作业ID
     * @param studentUserId     学生Id
     * @param usedTime          使用时间
     * @param completeQuestion  完成数量
     * @param answer            作答
     */
    public void submitCalculationSingle(String type, long homeworkId, long studentUserId,
                                        int usedTime, int completeQuestion, OralCalcAnswerBean answer) {
        // Submits one timed oral-calculation answer together with the running count and time.
        Map<String, Object> map_params = new HashMap<>();
        map_params.put("type", type);
        map_params.put("homeworkId", homeworkId);
        map_params.put("studentUserId", studentUserId);
        map_params.put("usedTime", usedTime);
        map_params.put("completeQuestion", completeQuestion);
        map_params.put("answer", answer);
        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/finishHomeworkQestion", map_params, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        HttpNewUtils<String> httpNewUtils = new HttpNewUtils<String>(context, params, "/hw/calc/finishHomeworkQestion",
                R.id.submitCalculationSingle,
                handler, new TypeReference<ResponseResult<String>>() {
        });
        // Loading is turned off, so each answer is sent in the background.
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * 口算计时作业详情
     *
     * @param homeworkId    作业ID
     * @param studentUserId  学生Id
     */
    public void getCalculationAnswerInfo(long homeworkId, long studentUserId) {
        // Used time and progress of a timed oral-calculation homework.
        Map<String, Object> map_params = new HashMap<>();
        map_params.put("homeworkId", homeworkId);
        map_params.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/getHomeworkUsedInfo", map_params, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<CalculationAnswerInfoBean>(context, params,
                "/hw/calc/getHomeworkUsedInfo",
                R.id.getCalculationAnswerInfo, handler,
                new TypeReference<ResponseResult<CalculationAnswerInfoBean>>() {
                }).httpPost();
    }

    /**
     * 口算计时作业重新计时
     *
     * @param homeworkId    作业ID
     * @param studentUserId  学生Id
     */
    public void restartCalculationAnswer(long homeworkId, long studentUserId) {
        // Restarts the timer of a timed oral-calculation homework.
        Map<String, Object> map_params = new HashMap<>();
        map_params.put("homeworkId", homeworkId);
        map_params.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/reStartHomework", map_params, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/hw/calc/reStartHomework",
                R.id.restartCalculation, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 标签红点
     * @param studentUserId 学生id
     */
    public void getCorrectorEntrance(long studentUserId) {
        // Sends the student id to the common red-dot path; the entrance badges come back in the
        // reply.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/common/reddot", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<EntranceBean>(context, params, "/hw/common/reddot",
                R.id.getCorrectorEntrance, handler,
                new TypeReference<ResponseResult<EntranceBean>>() {
                }).httpPost();
    }

    /**
     * 扫描智能批改题入口
     * @param studentUserId 学生id
     */
    public void getCorrectorIndex(long studentUserId) {
        // Corrector index. The request's TypeReference names the corrector IndexBean in full, to
        // match the cast in its case.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<com.up360.student.android.activity.ui.corrector.IndexBean>(context, params,
                "/sl/corrector/index",
                R.id.getCorrectorIndex, handler,
                new TypeReference<ResponseResult<com.up360.student.android.activity.ui.corrector.IndexBean>>() {
                }).httpPost();
    }

    /**
     * 本周任务
     * @param studentUserId 学生id
     */
    public void getCorrectorTasks(long studentUserId) {
        // Weekly corrector tasks for the student.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector/tasks", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<WeeklyTaskBean>(context, params,
                "/sl/corrector/tasks",
                R.id.getCorrectorTasks, handler,
                new TypeReference<ResponseResult<WeeklyTaskBean>>() {
                }).httpPost();
    }

    /**
     * 任务奖励
     * @param studentUserId 学生id
     */
    public void getCorrectorTaskAward(long studentUserId, int userJobId) {
        // userJobId selects the task whose award is requested.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("userJobId", userJobId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector/task/award", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<TaskAwardBean>(context, params,
                "/sl/corrector/task/award",
                R.id.getCorrectorTaskAward, handler,
                new TypeReference<ResponseResult<TaskAwardBean>>() {
                }).httpPost();
    }

    /**
     * 本周强化
     * @param subject 科目
     */
    public void getStrengthenPractice(long studentUserId, String subject){
        // Strengthening practice for one subject.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector/s/strengthen/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<StrengthenPracticeBean>(context, params,
                "/sl/corrector/s/strengthen/index",
                R.id.getStrengthenPractice, handler,
                new TypeReference<ResponseResult<StrengthenPracticeBean>>() {
                }).httpPost();
    }

    /**
     * 错题本
     * @param studentUserId 学生id
     * @param bookId 教材(大于0时才传)
     * @param subject 科目
     */
    public void getWrongQuestionList(long studentUserId, long bookId, String subject){
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        // bookId is added only when positive; subject is always sent.
        if (bookId > 0) {
            hashMap.put("bookId", bookId);
        }
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector/up360/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<WrongQuestionBean>(context, params,
                "/sl/corrector/up360/index",
                R.id.getWrongQuestionlist, handler,
                new TypeReference<ResponseResult<WrongQuestionBean>>() {
                }).httpPost();
    }

    /**
     * 错题讲解-分类目录
     * @param subject 科目
     */
    public void getCorrectorBooks(String subject){
        // Explanation categories for one subject, with no student id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector420/explain/books", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<BookBean>(context, params,
                "/sl/corrector420/explain/books",
                R.id.getCorrectorBooks, handler,
                new TypeReference<ResponseResult<BookBean>>() {
                }).httpPost();
    }

    /**
     * 口算错题列表
     */
    public void getMentalErrorList(long studentUserId, long homeworkId) {
        // Both ids are sent as strings, so 42 goes into the JSON as "42", not as a number.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("homeworkId", String.valueOf(homeworkId));
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/calc/s/wrong/questions", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MentalQuestionsListBean>(context, params,
                "/hw/calc/s/wrong/questions",
                R.id.getMentalErrorList, handler,
                new TypeReference<ResponseResult<MentalQuestionsListBean>>() {
                }).httpPost();
    }

    /**
     * 作业数量
     */
    public void getHomeworkCount() {
        // Homework counts; empty map.
        Map<String, Object> hashMap = new HashMap<>();

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/s/h/count/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkChildrenListBean>(context, params,
                "/hw/s/h/count/410",
                R.id.getHomeworkCount, handler,
                new TypeReference<ResponseResult<HomeworkChildrenListBean>>() {
                }).httpPost();
    }

    /**
     * 待批改的作业
     */
    public void getHomeworkCorrect(long studentUserId, String lastTime, int pageSize) {
        // Student id as a string, paged by lastTime and pageSize.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("lastTime", lastTime);
        hashMap.put("pageSize", pageSize);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/list/s/to/correct/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkFinishBean>(context, params,
                "/hw/list/s/to/correct/410",
                R.id.getHomeworkCorrect, handler,
                new TypeReference<ResponseResult<HomeworkFinishBean>>() {
                }).httpPost();
    }

    /**
     * 待做的作业
     */
    public void getHomeworkTodo(long studentUserId) {
        // Student id as a string; there is no paging here.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/list/s/todo/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkUnfinishBean>(context, params,
                "/hw/list/s/todo/410",
                R.id.getHomeworkTodo, handler,
                new TypeReference<ResponseResult<HomeworkUnfinishBean>>() {
                }).httpPost();
    }

    /**
     * 已完成的作业
     */
    public void getHomeworkFinish(long studentUserId, String lastTime, int pageSize) {
        // Same shape as the to-correct request, on the finished path and with its own id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("lastTime", lastTime);
        hashMap.put("pageSize", pageSize);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/list/s/finished/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkFinishBean>(context, params,
                "/hw/list/s/finished/410",
                R.id.getHomeworkFinished, handler,
                new TypeReference<ResponseResult<HomeworkFinishBean>>() {
                }).httpPost();
    }

    /**
     * 作业排名
     */
    public void getHomeworkRank(long studentUserId, Long homeworkId, long classId) {
        // Only the student id is turned into a string. The homework and class ids stay numeric.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("homeworkId", homeworkId);
        hashMap.put("classId", classId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/common/s/h/class/students", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkRankBean>(context, params,
                "/hw/common/s/h/class/students",
                R.id.getHomeworkRank, handler,
                new TypeReference<ResponseResult<HomeworkRankBean>>() {
                }).httpPost();
    }

    /**
     * 学习报告首页
     */
    public void getReportIndex(long studentUserId) {
        // Report index; student id as a string.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<IndexBean>(context, params,
                "/report/s/index",
                R.id.getReportIndex, handler,
                new TypeReference<ResponseResult<IndexBean>>() {
                }).httpPost();
    }

    /**
     * 周报告
     */
    public void getReportWeek(long studentUserId, long reportIdWeek, String subject) {
        // reportIdWeek stays numeric while the student id is a string.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("reportIdWeek", reportIdWeek);
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/week", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ReportListBean>(context, params,
                "/report/s/week",
                R.id.getReportWeek, handler,
                new TypeReference<ResponseResult<ReportListBean>>() {
                }).httpPost();
    }

    /**
     * 周报告头部
     */
    public void getReportWeekTab(long studentUserId, long reportIdWeek) {
        // Week header for one report id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("reportIdWeek", reportIdWeek);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/week/head", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ReportListTabBean>(context, params,
                "/report/s/week/head",
                R.id.getReportWeekTab, handler,
                new TypeReference<ResponseResult<ReportListTabBean>>() {
                }).httpPost();
    }

    /**
     * 周报告详情
     */
    public void getReportWeekDetail(long studentUserId, long reportIdWeek, String subject, int isMyChild) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("reportIdWeek", reportIdWeek);
        hashMap.put("subject", subject);
        // isMyChild is passed through as an int.
        hashMap.put("isMyChild", isMyChild);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/week/student/detail", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ReportDetailBean>(context, params,
                "/report/s/week/student/detail",
                R.id.getReportWeekDetail, handler,
                new TypeReference<ResponseResult<ReportDetailBean>>() {
                }).httpPost();
    }

    /**
     * 学期报告头部
     */
    public void getTermReportHead(long studentUserId) {
        // Term report header.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/term/head", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<TermReportHeadBean>(context, params,
                "/report/s/term/head",
                R.id.getStudyReportHead, handler,
                new TypeReference<ResponseResult<TermReportHeadBean>>() {
                }).httpPost();
    }

    /**
     * 学期报告
     */
    public void getTermReport(long studentUserId, String subject, long reportIdTerm) {
        // Term report for one subject and term report id.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("reportIdTerm", reportIdTerm);
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/term", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<TermReportBean>(context, params,
                "/report/s/term",
                R.id.getStudyReportByTerm, handler,
                new TypeReference<ResponseResult<TermReportBean>>() {
                }).httpPost();
    }

    /**
     * 学期所有知识点
     */
    public void getAllKnowledgeList(long studentUserId, long reportIdTerm, String subject) {
        // All knowledge points of one term and subject.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("reportIdTerm", reportIdTerm);
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/report/s/term/knowledges", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<AllKnowledgeBean>(context, params,
                "/report/s/term/knowledges",
                R.id.getAllKnoledegList, handler,
                new TypeReference<ResponseResult<AllKnowledgeBean>>() {
                }).httpPost();
    }

    /**
     * 会员权益列表
     */
    public void getMemberShipPrivilegeList(long studentUserId) {
        // The student id is numeric here, unlike most report and membership requests, which send
        // it as a string.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);

        String JsonParm = JsonBuildUtils.getConsMapJson("/membership/services/413", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MemberPriviledgeListBean>(context, params,
                "/membership/services/413",
                R.id.getMemberShipPrivilegeList, handler,
                new TypeReference<ResponseResult<MemberPriviledgeListBean>>() {
                }).httpPost();
    }

    /**
     * 会员个人信息
     */
    public void getMemberShipPerson(long studentUserId) {
        // Member profile; student id as a string.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/membership/personInfo/413", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MemberPersonBean>(context, params,
                "/membership/personInfo/413",
                R.id.getMemberShipPerson, handler,
                new TypeReference<ResponseResult<MemberPersonBean>>() {
                }).httpPost();
    }

    /**
     * 创建会员订单
     */
    public void createMemberShipOrder(long studentUserId, long serviceId, long memberShipId, String serviceType, String payType) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", studentUserId);
        hashMap.put("serviceId", serviceId);
        hashMap.put("memberShipId", memberShipId);
        // String.valueOf on a String argument turns null into the text "null", so a missing
        // serviceType or payType is sent as that word, not left out.
        hashMap.put("serviceType", String.valueOf(serviceType));
        hashMap.put("payType", String.valueOf(payType));

        String JsonParm = JsonBuildUtils.getConsMapJson("/membership/order/create/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<VipOrderBean>(context, params,
                "/membership/order/create/410",
                R.id.createMemberShipOrder, handler,
                new TypeReference<ResponseResult<VipOrderBean>>() {
                }).httpPost();
    }

    /**
     * 保存体验次数
     */
    public void saveVipCount(long studentUserId, String serviceCode, String moduleCode, String contentId) {
        // Every value is passed through String.valueOf, so a null serviceCode, moduleCode or
        // contentId becomes the text "null" in the JSON.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("serviceCode", String.valueOf(serviceCode));
        hashMap.put("moduleCode", String.valueOf(moduleCode));
        hashMap.put("contentId", String.valueOf(contentId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/experience/save/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<ExperienceVipBean>(context, params,
                "/vip/experience/save/410",
                R.id.submitMemberShipVipCount, handler,
                new TypeReference<ResponseResult<ExperienceVipBean>>() {
                }).httpPost();
    }

    /**
     * 帮助广告
     */
    public void getHelpAds() {
        // Help ads; empty map.
        Map<String, Object> hashMap = new HashMap<>();

        String JsonParm = JsonBuildUtils.getConsMapJson("/bm/help/ads", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<HomeworkAdsBean>(context, params,
                "/bm/help/ads",
                R.id.getHelpAds, handler,
                new TypeReference<ResponseResult<HomeworkAdsBean>>() {
                }).httpPost();
    }

    /**
     * 体验检查
     */
    public void getVipExperienceCheck(long studentUserId, String serviceCode, String moduleCode, String contentId) {
        // Same string handling as saveVipCount, so nulls are sent as "null".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("serviceCode", String.valueOf(serviceCode));
        hashMap.put("moduleCode", String.valueOf(moduleCode));
        hashMap.put("contentId", String.valueOf(contentId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/experience/check/410", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<NVIPPayRemindBean>(context, params,
                "/vip/experience/check/410",
                R.id.getVipExperienceCheck, handler,
                new TypeReference<ResponseResult<NVIPPayRemindBean>>() {
                }).httpPost();
    }

    /**
     * 奥数视频详情
     */
    public void getMathOlympiadVideoDetail(long studentUserId, String id, String type, String share, String iscp) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        // id is already a String; String.valueOf only changes a null into "null". type, share and
        // iscp are put as given.
        hashMap.put("id", String.valueOf(id));
        hashMap.put("type", type);
        hashMap.put("share", share);
        hashMap.put("iscp", iscp);

        String JsonParm = JsonBuildUtils.getConsMapJson("/hw/mo/lesson/video", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<MathOlympiadVideoDetailBean>(context, params,
                "/hw/mo/lesson/video",
                R.id.getMathOlympiadVideoDetail, handler,
                new TypeReference<ResponseResult<MathOlympiadVideoDetailBean>>() {
                }).httpPost();
    }

    /**
     * 模块介绍
     */
    public void getIntroduction(long studentUserId, String moduleCode) {
        // moduleCode passes through String.valueOf, so null becomes "null".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("moduleCode", String.valueOf(moduleCode));

        String JsonParm = JsonBuildUtils.getConsMapJson("/bm/index/module/introduction", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<IntroductionBean>(context, params,
                "/bm/index/module/introduction",
                R.id.getIntroduction, handler,
                new TypeReference<ResponseResult<IntroductionBean>>() {
                }).httpPost();
    }

    /**
     * 服务介绍
     */
    public void getVipIntro(long studentUserId, long serviceId, String serviceCode) {
        // serviceId stays numeric while the student id and serviceCode become strings.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("serviceId", serviceId);
        hashMap.put("serviceCode", String.valueOf(serviceCode));

        String JsonParm = JsonBuildUtils.getConsMapJson("/vip/service/intro", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<VipIntroBean>(context, params,
                "/vip/service/intro",
                R.id.getVipIntro, handler,
                new TypeReference<ResponseResult<VipIntroBean>>() {
                }).httpPost();
    }

    /**
     * 错题本首页
     */
    public void getCorrectorIndex2(long studentUserId) {
        // Corrector2 index. Its TypeReference names the corrector2 IndexBean in full, to match its
        // case.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector420/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<com.up360.student.android.activity.ui.corrector2.IndexBean>(context, params,
                "/sl/corrector420/index",
                R.id.getCorrectorIndex2, handler,
                new TypeReference<ResponseResult<com.up360.student.android.activity.ui.corrector2.IndexBean>>() {
                }).httpPost();
    }

    /**
     * 任务奖励
     */
    public void getCorrectorTaskAward2(long studentUserId) {
        // Task award for the second corrector flow. The data comes back as a String.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector420/task/award", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/sl/corrector420/task/award",
                R.id.getCorrectorTaskAward2, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 错题讲解首页
     * @param bookId 教材(大于0时才传)
     */
    public void getCorrectorExplainIndex2(long studentUserId, long bookId, String subject) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        // bookId is added only when positive, as in getWrongQuestionList.
        if (bookId > 0) {
            hashMap.put("bookId", bookId);
        }
        hashMap.put("subject", subject);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector420/explain/index", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<com.up360.student.android.activity.ui.corrector2.WrongQuestionBean>(context, params,
                "/sl/corrector420/explain/index",
                R.id.getCorrectorExplainIndex2, handler,
                new TypeReference<ResponseResult<com.up360.student.android.activity.ui.corrector2.WrongQuestionBean>>() {
                }).httpPost();
    }

    /**
     * 待订正错题
     */
    public void getCorrectorWaitingErr(long studentUserId) {
        // Wrong questions waiting to be corrected.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector420/waitingErr", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<WaitingErrBean>(context, params,
                "/sl/corrector420/waitingErr",
                R.id.getCorrectorWaitingErr, handler,
                new TypeReference<ResponseResult<WaitingErrBean>>() {
                }).httpPost();
    }

    /**
     * 错题讲解邀请
     */
    public void getCorrectorInvite(long studentUserId, String topicId, String topicNum) {
        // topicId and topicNum are sent as the caller's strings.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("studentUserId", String.valueOf(studentUserId));
        hashMap.put("topicId", topicId);
        hashMap.put("topicNum", topicNum);

        String JsonParm = JsonBuildUtils.getConsMapJson("/sl/corrector420/explain/invite", hashMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonParm);
        new HttpNewUtils<String>(context, params,
                "/sl/corrector420/explain/invite",
                R.id.getCorrectorInvite, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    public void uploadSpokenChineseVoice(long studentUserId, String homeworkId, String audioFile, long questionId,
                                         int audioLength, int score, String scoreList, String channel) {
    }
}

/*
 * Callback base for request results: every method has an empty body, so a caller subclasses it,
 * often anonymously, and overrides only the results it waits for, while the rest are dropped
 * silently. Being abstract, it cannot be instantiated directly even though it declares no abstract
 * method. The parameters carry typed beans, lists or plain values, so overrides receive ready data
 * rather than raw responses.
 */
package com.up360.student.android.network;

import com.up360.student.android.activity.ui.picturebook.PictureBookExercisesBean;
import com.up360.student.android.activity.ui.picturebook.PictureBookStudentDetailBean;
import com.up360.student.android.activity.ui.picturebook.SubmitResutBean;
import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.BeanMine;
import com.up360.student.android.bean.CorrectorAnswerQuestionData;
import com.up360.student.android.bean.CorrectorMyErrorData;
import com.up360.student.android.bean.CorrectorMyErrorListData;
import com.up360.student.android.bean.CorrectorTermData;
import com.up360.student.android.bean.ExercisesBean;
import com.up360.student.android.bean.IndexPageBean;
import com.up360.student.android.bean.NormalBean;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.OpenAppInfoBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.VipTicketBean;

import java.util.ArrayList;

/**
 * 接口请求 返回结果回调接口
 */
public abstract class ResponseMode {

    public void onGetIndexPage(IndexPageBean bean){};

    public void onGetMine(BeanMine bean){};

    public void onVipExperienceService(VipTicketBean bean){};

    public void onGetOpenAppInfo(OpenAppInfoBean bean){};

    public void onGetStartImage(String spaceId){};

    public void onGetEyeshieldTips(ArrayList<NormalBean> list){};

    /**
     * Both parameters are Strings, message first and tip second, so swapping them at a call site
     * compiles without complaint.
     */
    public void onGetEyeshield(String message,String tip){};

    public void onUnbindChild(boolean refresh){};

    public void onGetClassContactsNew(AllClassMembers bean){};

    public void onGetCorrectorMyErrorIndexTerm(CorrectorTermData bean){};

    public void onGetCorrectorMyErrorData(CorrectorMyErrorData bean){};

    public void onGetCorrectorMyErrorListData(CorrectorMyErrorListData bean){};

    public void onGetCorrectorAnswerQuestions(CorrectorAnswerQuestionData bean){};

    /**
     * Four ints arrive in the fixed order rankRate, score, studyState, leaveCount, and overrides
     * must read them by position.
     */
    public void onGetFullMarksShareData(int rankRate, int score, int studyState, int leaveCount){};

    public void onRequestProtocol(boolean refresh){};

    public void onGetReportTermKnowledgeQuestions(ExercisesBean bean){};

    public void onGetWrongQuestionExplains(ExercisesBean bean){};

    /**
     * Carries no data, so an override can only react to the event itself.
     */
    public void onGetBaseInfo(){};

    public void onGetPictureBookStudentDetail(PictureBookStudentDetailBean bean){};

    public void onGetPictureBookExercises(PictureBookExercisesBean bean){};

    public void onGetPictureBookSelfStudyExercises(PictureBookExercisesBean bean){};

    public void onSubmitPictureBookExercise(SubmitResutBean bean){};

    public void onSubmitPictureBookHomework(SubmitResutBean bean){};

    public void onSubmitNoExerciseSuccess(){};


    /**
     * synchronized locks on this ResponseMode instance, but the modifier is not inherited: an
     * override runs unsynchronized unless it declares synchronized itself, so concurrent upload
     * callbacks are serialized only in that case.
     */
    public synchronized void onUploadImage(PictureBean bean){};

    //弹出式推送
    public void onGetPushNotice(NoticeObjectBean bean){};

    //获取环信的SIGN值
    public void onGetLoginToken(String signToken){};

    //获取思声的SIGN值
    public void onGetSingsoundLoginToken(String signToken, String studentID){};

    //图片生成成功
    public void onImageGenerateSuccess(int imgResourceId){};

}

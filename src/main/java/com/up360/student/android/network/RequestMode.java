/*
 * Turns student-app actions into POST requests and routes their replies back to a ResponseMode
 * listener. Each public request method puts its conditions in a map, has
 * JsonBuildUtils.getConsMapJson turn the map into the string sent as the "moJson" body parameter,
 * and hands it to HttpNewUtils with an R.id message id and the inherited handler. HttpNewUtils
 * parses the reply into a ResponseResult of the type given by the TypeReference. The reply then
 * reaches handleMessage, which picks a branch by that id, usually acts only when the result is 1,
 * and calls the matching mResponseMode callback. Shared preferences (mSPU), SystemConstants
 * statics and a few per-instance fields carry state between a request and its reply, such as the
 * image-upload batch and the throttle timestamps.
 */
package com.up360.student.android.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.picturebook.AnswerBean;
import com.up360.student.android.activity.ui.picturebook.PictureBookExercisesBean;
import com.up360.student.android.activity.ui.picturebook.PictureBookStudentDetailBean;
import com.up360.student.android.activity.ui.picturebook.SubmitResutBean;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.BaseInfoBean;
import com.up360.student.android.bean.BeanMine;
import com.up360.student.android.bean.CorrectorAnswerQuestionData;
import com.up360.student.android.bean.CorrectorMyErrorData;
import com.up360.student.android.bean.CorrectorMyErrorListData;
import com.up360.student.android.bean.CorrectorTermData;
import com.up360.student.android.bean.ExercisesBean;
import com.up360.student.android.bean.IndexPageBean;
import com.up360.student.android.bean.JSONKeyValueBean;
import com.up360.student.android.bean.NormalBean;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.OpenAppInfoBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.VipTicketBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.JsonParseUtils;
import com.up360.student.android.utils.MiImageFactory;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:接口行为处理
 */
public class RequestMode extends BaseRequestMode {

    /**
     * Receives every parsed reply from handleMessage. Supplied once in the constructor and never
     * replaced, so all requests made through one instance report to the same listener.
     */
    private ResponseMode mResponseMode;
    private Context context;
    /**
     * The last upload time is kept in shared preferences rather than in a field, so this window
     * also blocks upload calls made through other RequestMode instances.
     */
    private final int repeatTime = 3 * 1000; // 防止重复点击定义常量3*1000毫秒，表示请求后3秒才能进行下次请求
    /**
     * MD5 keys of the image paths in the current upload batch. Each upload reply is forwarded only
     * if its fileIndex appears here. The list is cleared when a new batch starts, so replies that
     * still belong to an earlier batch are dropped.
     */
    private ArrayList<String> mTimeStamps = new ArrayList<String>();
    /**
     * Number of upload replies still expected for the current batch. It is set to the batch size
     * before any request is posted, and the upload dialog is dismissed when it counts down to 0.
     */
    private int mWaitUploadImageCount = 0;
    /**
     * One builder per instance. showUploadDialog creates the loading dialog through it, and the
     * upload branch of handleMessage later dismisses it through the same builder, so both must use
     * this object.
     */
    private CustomDialog.Builder builder;
    /**
     * Time of the last getIndexPage request that was actually sent, in epoch milliseconds. It
     * starts at 0, so the first call always passes the 2000 ms check.
     */
    private long currentTimeMillisIndexPage = 0;

    /**
     * The context is used both to build requests and to show toasts and dialogs. Uploads cast it
     * to Activity, so an instance that uploads images must be created with an Activity.
     */
    public RequestMode(Context ctx, ResponseMode responseMode) {
        super(ctx);
        this.context = ctx;
        this.mResponseMode = responseMode;
        builder = new CustomDialog.Builder(context);
    }

    /**
     * Dispatches on msg.what, which equals the R.id value the request method passed to
     * HttpNewUtils, and casts msg.obj to ResponseResult in every branch. Ids without a case fall
     * through to default and are ignored. Whatever the id, the method returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {

        int msgId = msg.what;
        switch (msgId) {
            // The exit reply is handled only here, not through a callback. On success the stored
            // push channel and user ids are blanked, so a later requestExit sends empty strings.
            case R.id.getExitLogin:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mSPU.putStringValues("channel_id", "");
                    mSPU.putStringValues("user_id", "");
                }
                break;
            // The data arrives as a raw JSON string because getEyeshield asks for
            // ResponseResult<String>. Keys other than horizontalImage and verticalImage are
            // skipped, and a missing key leaves its value as "".
            case R.id.getEyeshield:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    String horizontalImage = "";
                    String verticalImage = "";
                    JSONObject json;
                    try {
                        json = new JSONObject((String) ((ResponseResult) msg.obj).getData());
                        Iterator<String> iterator = json.keys();
                        for (; iterator.hasNext(); ) {
                            String key = iterator.next();
                            if ("horizontalImage".equals(key)) {
                                horizontalImage = json.getString(key);
                            } else if ("verticalImage".equals(key)) {
                                verticalImage = json.getString(key);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so the listener can receive one or both
                    // image values as "" if parsing failed partway.
                    mResponseMode.onGetEyeshield(horizontalImage, verticalImage);
                }
                break;
            case R.id.getEyeshieldTips:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    // The cast is unchecked. It matches only because getEyeshieldTips parsed the
                    // reply with a TypeReference for ArrayList<NormalBean>.
                    ArrayList<NormalBean> tips = (ArrayList<NormalBean>) ((ResponseResult) msg.obj).getData();
                    mResponseMode.onGetEyeshieldTips(tips);
                }
                break;
            // Same key-scan pattern as above. A missing "token" key or a parse error still calls
            // onGetLoginToken, with "".
            case R.id.getLoginToken:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    String token = "";
                    JSONObject json;
                    try {
                        json = new JSONObject((String) ((ResponseResult) msg.obj).getData());
                        Iterator<String> iterator = json.keys();
                        for (; iterator.hasNext(); ) {
                            String key = iterator.next();
                            if ("token".equals(key)) {
                                token = json.getString(key);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mResponseMode.onGetLoginToken(token);
                }
                break;

            case R.id.getOpenAppInfo:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    OpenAppInfoBean openAppInfoBean = (OpenAppInfoBean) ((ResponseResult) msg.obj).getData();
                    mResponseMode.onGetOpenAppInfo(openAppInfoBean);
                }
                break;
            // Reads the loginToken and serviceCode keys from the JSON string. Unlike the other
            // string-parsing branches, this one holds the callback back unless both values were
            // found.
            case R.id.getSingSoundLoginToken:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    String loginToken = "";
                    String serviceCode = "";
                    JSONObject json;
                    try {
                        json = new JSONObject((String) ((ResponseResult) msg.obj).getData());
                        Iterator<String> iterator = json.keys();
                        for (; iterator.hasNext(); ) {
                            String key = iterator.next();
                            if ("loginToken".equals(key)) {
                                loginToken = json.getString(key);
                            } else if ("serviceCode".equals(key)) {
                                serviceCode = json.getString(key);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: a reply whose data contains loginToken but lacks serviceCode leaves
                    // serviceCode as "", so the listener is never told, not even of a failure.
                    if (!TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(serviceCode)) {
                        mResponseMode.onGetSingsoundLoginToken(loginToken, serviceCode);
                    }
                }
                break;
            // One message arrives per image posted by uploadImageFile. A reply is forwarded only
            // when its result is 1 and its fileIndex matches a key from the current batch. The
            // countdown below runs for every reply, whether it succeeded or failed.
            case R.id.uploadImageFile:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    for (int i = 0; i < mTimeStamps.size(); i++) {
                        // The getData() of a successful upload reply is cast to PictureBean,
                        // because each upload request was typed ResponseResult<PictureBean>.
                        if (mTimeStamps.get(i).equals(((PictureBean) ((ResponseResult) msg.obj).getData()).getFileIndex())) {
                            mResponseMode.onUploadImage((PictureBean) ((ResponseResult) msg.obj).getData());
                            break;
                        }
                    }
                }
                // Example: a batch of 3 sets the count to 3. The third reply, successful or not,
                // brings it to 0, and that closes the dialog.
                mWaitUploadImageCount--;
                // The cast assumes an Activity context. Skipping the dismiss when the Activity is
                // finishing avoids touching a dialog whose window is going away.
                if (mWaitUploadImageCount == 0 && !((Activity) context).isFinishing()) {
                    builder.dimiss();
                }
                break;

            case R.id.getIndexPage:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetIndexPage((IndexPageBean) ((ResponseResult) msg.obj).getData());
                }
                break;

            case R.id.getMine:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetMine((BeanMine) ((ResponseResult) msg.obj).getData());
                }
                break;
            // The data of this reply is not read. Only success is reported, and a failure produces
            // no callback at all.
            case R.id.save_microlecture_no_exercise:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onSubmitNoExerciseSuccess();
                }
                break;
            case R.id.vipExperienceService:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onVipExperienceService((VipTicketBean) ((ResponseResult) msg.obj).getData());
                }
                break;
            // waitSeconds defaults to 0 when the key is missing or the JSON fails to parse. The
            // callback then still fires with 0.
            case R.id.onlineHomeworkImageGenerate:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    int waitSeconds = 0;
                    JSONObject json;
                    try {
                        json = new JSONObject((String) ((ResponseResult) msg.obj).getData());
                        Iterator<String> iterator = json.keys();
                        for (; iterator.hasNext(); ) {
                            String key = iterator.next();
                            if ("waitSeconds".equals(key)) {
                                waitSeconds = json.getInt(key);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mResponseMode.onImageGenerateSuccess(waitSeconds);
                }
                break;

            // This id serves both a direct detail request elsewhere and
            // getPictureBookWrongQuestions below, so both replies reach
            // onGetPictureBookStudentDetail.
            case R.id.getPictureBookStudentDetail:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetPictureBookStudentDetail((PictureBookStudentDetailBean) ((ResponseResult) msg.obj).getData());
                }
                break;

            case R.id.getPictureBookQuestions:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetPictureBookExercises((PictureBookExercisesBean) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.getPictureBookSelfStudyQuestions:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetPictureBookSelfStudyExercises((PictureBookExercisesBean) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.submitPictureBookHomework:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onSubmitPictureBookHomework((SubmitResutBean) ((ResponseResult) msg.obj).getData());
                }
                break;

            case R.id.submitPictureBookExercises:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onSubmitPictureBookExercise((SubmitResutBean) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.getWrongQuestionExplains:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetWrongQuestionExplains((ExercisesBean) ((ResponseResult) msg.obj).getData());
                }
                break;

            // Result 1 shows a success toast and reports true. Result 0 shows a failure toast and
            // reports false. Any other result code shows nothing and calls no callback.
            case R.id.unBindChild:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    ToastUtil.show(context, "解除绑定成功");
                    mResponseMode.onUnbindChild(true);
                } else if (((ResponseResult) msg.obj).getResult() == 0) {
                    ToastUtil.show(context, "解除绑定失败，请重试");
                    mResponseMode.onUnbindChild(false);
                }

                break;

            case R.id.getReportTermKnowledgeQuestions:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetReportTermKnowledgeQuestions((ExercisesBean) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.getCorrectorMyErrorIndexTerm:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetCorrectorMyErrorIndexTerm((CorrectorTermData) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.getCorrectorMyErrorIndex:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetCorrectorMyErrorData((CorrectorMyErrorData) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.getCorrectorMyErrorList:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetCorrectorMyErrorListData((CorrectorMyErrorListData) ((ResponseResult) msg.obj).getData());
                }
                break;
            case R.id.getCorrectorAnswerQuestions:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetCorrectorAnswerQuestions((CorrectorAnswerQuestionData) ((ResponseResult) msg.obj).getData());
                }
                break;
            // Before the reply is handed on, each teacher's raw subjects value is turned by
            // formatSubjectInfo into a display string such as "语/数" and stored with setSubject. A
            // null teacher list skips this step but is still passed to the listener.
            case R.id.getClassContactsNew:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    AllClassMembers classContactsNew = (AllClassMembers) ((ResponseResult) msg.obj).getData();
                    if (classContactsNew.getTeachers() != null) {
                        for (int i = 0; i < classContactsNew.getTeachers().size(); i++) {
                            classContactsNew.getTeachers().get(i).setSubject(formatSubjectInfo(classContactsNew.getTeachers().get(i).getSubjects()));
                        }
                    }
                    mResponseMode.onGetClassContactsNew(classContactsNew);
                }
                break;
            case R.id.getNoticeItem:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    mResponseMode.onGetPushNotice((NoticeObjectBean) ((ResponseResult) msg.obj).getData());
                }
                break;
            // Unlike the key-scan branches, this one reads startPageImg directly. A missing key
            // throws JSONException before the callback, so the listener hears nothing in that
            // case.
            case R.id.getStartImage:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    JSONObject json;
                    try {
                        json = new JSONObject((String) ((ResponseResult) msg.obj).getData());
                        String startPageImg = (String) json.get("startPageImg");
                        mResponseMode.onGetStartImage(startPageImg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            // Only logs on success. No listener callback exists for ad-click statistics.
            case R.id.adsClickStat:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    Log.e("devtag", "ads click stat success");
                }
                break;
            // Four counters start at 0 and are filled from matching keys. If a value is not an
            // int, getInt throws and stops the scan. Counters read before the exception keep their
            // values, the rest stay 0, and the callback still fires.
            case R.id.getFullMarksShareData:

                if (((ResponseResult) msg.obj).getResult() == 1) {
                    JSONObject json;
                    int fullScoreTimes = 0;
                    int studyDays = 0;
                    int allQuestinCount = 0;
                    int thisHwQuestionCount = 0;
                    try {
                        json = new JSONObject((String) ((ResponseResult) msg.obj).getData());
                        Iterator<String> iterator = json.keys();
                        for (; iterator.hasNext(); ) {
                            String key = iterator.next();
                            if ("fullScoreTimes".equals(key)) {
                                fullScoreTimes = json.getInt(key);
                            } else if ("studyDays".equals(key)) {
                                studyDays = json.getInt(key);
                            } else if ("allQuestinCount".equals(key)) {
                                allQuestinCount = json.getInt(key);
                            } else if ("thisHwQuestionCount".equals(key)) {
                                thisHwQuestionCount = json.getInt(key);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mResponseMode.onGetFullMarksShareData(fullScoreTimes, studyDays,
                            allQuestinCount,
                            thisHwQuestionCount);
                }
                break;
            // On success the whole BaseInfoBean is saved to preferences as fastjson text, together
            // with the server address that answered. The preface flags and the API and data
            // domains are also taken from it. Other startup code can then read base_info and
            // server_addr back.
            case R.id.getBaseInfo:
                if (((ResponseResult) msg.obj).getResult() == 1) {
                    UPUtility.loge("devtag", "deviceinfo " + JSON.toJSONString(((ResponseResult) msg.obj).getData()));
                    mSPU.putStringValues("base_info", JSON.toJSONString(((ResponseResult) msg.obj).getData()));
                    mSPU.putStringValues("server_addr", SystemConstants.SERVER_ADDR);
                    // Each preface field is stored under its own "prefaceInfo_" key so it can be
                    // read without parsing base_info. A missing preface block leaves the earlier
                    // stored values in place.
                    BaseInfoBean.PrefaceInfoBean bean = ((BaseInfoBean) ((ResponseResult) msg.obj).getData()).getPrefaceInfo();
                    if (bean != null) {
                        mSPU.putStringValues("prefaceInfo_calc_hero", bean.getCalc_hero());
                        mSPU.putStringValues("prefaceInfo_chinese_dictation", bean.getChinese_dictation());
                        mSPU.putStringValues("prefaceInfo_chinese_word", bean.getChinese_word());
                        mSPU.putStringValues("prefaceInfo_english_click_read", bean.getEnglish_click_read());
                        mSPU.putStringValues("prefaceInfo_olympic_math", bean.getOlympic_math());
                        mSPU.putStringValues("prefaceInfo_picture_book", bean.getPicture_book());
                    }
                    // Empty or missing domains are ignored, so the previously configured host and
                    // DATA_DOMAIN stay in effect.
                    if (!TextUtils.isEmpty(((BaseInfoBean) ((ResponseResult) msg.obj).getData()).getDomain())) {
                        SystemConstants.getInstance().setEndHost(((BaseInfoBean) ((ResponseResult) msg.obj).getData()).getDomain());
                    }
                    if (!TextUtils.isEmpty(((BaseInfoBean) ((ResponseResult) msg.obj).getData()).getDataDomain())) {
                        SystemConstants.DATA_DOMAIN = ((BaseInfoBean) ((ResponseResult) msg.obj).getData()).getDataDomain();
                    }
                } else {
                    // 服务器错误时切换到下一个服务器地址并重新获取
                    if (((ResponseResult) msg.obj).getResult() / 100 == 5) {
                        // Failover applies only to result codes 500 through 599; for example 503 /
                        // 100 is 5, while 404 / 100 is 4 and does nothing. The index moves to the
                        // next entry while one remains. Otherwise it wraps to 0. Example: with a
                        // 3-entry list, index 1 moves to 2, and index 2 wraps to 0.
                        if (SystemConstants.SERVER_ADDR_INDEX >= 0 && SystemConstants.SERVER_ADDR_INDEX < SystemConstants.SERVER_ADDR_LIST.length - 1) {
                            SystemConstants.SERVER_ADDR = SystemConstants.SERVER_ADDR_LIST[++SystemConstants.SERVER_ADDR_INDEX];
                        } else {
                            SystemConstants.SERVER_ADDR_INDEX = 0;
                            SystemConstants.SERVER_ADDR = SystemConstants.SERVER_ADDR_LIST[SystemConstants.SERVER_ADDR_INDEX];
                        }
                        // Tells the listener to ask again, and SERVER_ADDR now points at the next
                        // server. This method does not itself send getBaseInfo again.
                        mResponseMode.onGetBaseInfo();
                    }
                }
                break;

            // Only a successful reply is reported, and always as true. A failure produces no
            // callback, so the listener never receives false from this branch.
            case R.id.requestProtocol:
                if (((ResponseResult) msg.obj).getResult() == 1) {

                    mResponseMode.onRequestProtocol(true);
                }
                break;
            // Ids that are sent but have no case, such as submitFinishMicrolectureVideo and
            // reportAdClick, end here, and their replies are dropped.
            default:
                break;

        }

        return false;
    }

    /**
     * Requests base configuration for sysType "3". The reply is handled in the getBaseInfo branch,
     * which stores it or rotates the server address on a 5xx result.
     */
    public void getBaseInfo() {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("sysType", "3");
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/bm/base/info", cons, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<BaseInfoBean>> baseInfo = new HttpNewUtils<ResponseResult<BaseInfoBean>>(context, mRequestParams, "/bm/base/info", R.id.getBaseInfo, handler, new TypeReference<ResponseResult<BaseInfoBean>>() {
        });
        // No loading indicator is shown for this request.
        baseInfo.setLoading(false);
        baseInfo.httpPost();
    }

    /**
     * The screen size is sent so the server can pick a start image that fits. The reply is a raw
     * JSON string read for startPageImg.
     */
    public void getStartImage(int screenWidth, int screenHeight) {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("sysType", "3");
        cons.put("screenWidth", screenWidth);
        cons.put("screenHeight", screenHeight);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/bm/startup/image", cons, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> startImage = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/bm/startup/image", R.id.getStartImage, handler, new TypeReference<ResponseResult<String>>() {
        });
        startImage.setLoading(false);
        startImage.httpPost();
    }

    /**
     * Uploads each picture in its own request, behind a 3-second throttle that lasts across
     * instances. It shows one shared "saving" dialog for the whole batch. A null or empty list
     * does nothing.
     */
    public void uploadImageFile(final int module, final ArrayList<PictureBean> zipList, final boolean showLoading) {
        if (zipList != null && zipList.size() > 0) {
            // Reads the time of the last accepted upload batch from preferences.
            long lastTime = mSPU.getLongValues("uploadPicture_request");
            long nowTime = System.currentTimeMillis();
            // Example: a last upload at 10000 ms and a call at 12500 ms give 2500 < 3000, so the
            // whole batch is dropped silently with no callback. A call at 13000 ms or later goes
            // through.
            if ((nowTime - lastTime) >= repeatTime) {
                // Replaces the previous batch's keys before any request goes out. Without this, a
                // late reply from an old batch could still match and be forwarded.
                mTimeStamps.clear();
                for (int i = 0; i < zipList.size(); i++) {
                    mTimeStamps.add(zipList.get(i).getImagePathMd5());
                }
                // Records this batch's start time, which opens the next 3-second window.
                mSPU.putLongValues("uploadPicture_request", nowTime);
                // The dialog is posted to the UI thread, so it may appear after some requests have
                // already started.
                showUploadDialog("图片保存中...");
                // Set before the loop posts anything, so every reply counts down from the full
                // batch size.
                mWaitUploadImageCount = zipList.size();
                for (int i = 0; i < zipList.size(); i++) {
                    // Each image gets its own map and RequestParams. fileIndex carries the image's
                    // path MD5 so the reply can be matched against mTimeStamps.
                    HashMap<String, Object> cons = new HashMap<String, Object>();
                    cons.put("module", module);
                    cons.put("fileIndex", zipList.get(i).getImagePathMd5());
                    final String url = JsonBuildUtils.getConsMapJson("/bm/up/img/fupload", cons, context);
                    final RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("moJson", url);
                    // An exception for one image, for example from reading its file, is caught
                    // here so the loop goes on with the others.
                    try {
                        Log.e("devtag", "uploadImageFile index:" + i + ":" + zipList.get(i).getImagePath());
                        // The size is measured by FileUtil.getFileSize, and the 0.2 threshold uses
                        // the same unit.
                        double length = FileUtil.getFileSize(new File(zipList.get(i).getImagePath()));
                        // 较大的图片先压缩再上传
                        if (length > 0.2) {
                            // Compression finishes later, in the callback, so the request for this
                            // image is posted asynchronously, after the loop has moved on.
                            MiImageFactory miImageFactory = new MiImageFactory(context, 200, false);
                            miImageFactory.setListener(new MiImageFactory.Callback() {
                                @Override
                                public void onCompressFinish(String path) {
                                    // requestParams is final because this callback captures it.
                                    // The compressed file at path is attached in place of the
                                    // original.
                                    requestParams.addBodyParameter("file", new File(path));
                                    HttpNewUtils<ResponseResult<PictureBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<PictureBean>>(context, requestParams, "/bm/up/img/fupload", R.id.uploadImageFile, handler, new TypeReference<ResponseResult<PictureBean>>() {
                                    });
                                    mHttpNewUtils.setLoading(showLoading);
                                    mHttpNewUtils.httpPost();
                                }
                            });
                            // Starts compression of the original path. The loop index i is passed
                            // along with it.
                            miImageFactory.compress(zipList.get(i).getImagePath(), i);
                        } else {
                            // Small files are attached as they are and posted at once, with no
                            // compression step.
                            requestParams.addBodyParameter("file", new File(zipList.get(i).getImagePath()));
                            HttpNewUtils<ResponseResult<PictureBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<PictureBean>>(context, requestParams, "/bm/up/img/fupload", R.id.uploadImageFile, handler, new TypeReference<ResponseResult<PictureBean>>() {
                            });
                            mHttpNewUtils.setLoading(showLoading);
                            mHttpNewUtils.httpPost();
                        }
                    } catch (Exception e) {
                        // The failure is only printed. No reply message is produced for this
                        // image.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 广告点击统计
     */
    public void onAdvClick(long studentUserId, long advertiseid) {
        // Sends the student id and advertisement id for click statistics. The reply goes to the
        // adsClickStat branch, which only logs success.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        map.put("advertiseId", advertiseid);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/bm/ads/click/stat", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> mHttpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/bm/ads/click/stat", R.id.adsClickStat, handler, new TypeReference<ResponseResult<String>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Fetches class members. handleMessage reformats the teachers' subjects before passing the
     * result on.
     */
    public void getClassContactsNew(long classId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("classId", classId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/um/class/contacts/new", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<AllClassMembers>> mHttpNewUtils = new HttpNewUtils<ResponseResult<AllClassMembers>>(context, mRequestParams, "/um/class/contacts/new", R.id.getClassContactsNew, handler, new TypeReference<ResponseResult<AllClassMembers>>() {
        });
        mHttpNewUtils.httpPost();

    }

    /**
     * 获取绘本练习题目
     */
    public void getPictureBookHomeworkExercises(long homeworkId, long studentUserId, long bookId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A homeworkId of 0 leaves the key out of the request entirely rather than sending 0.
        if (homeworkId != 0) {
            map.put("homeworkId", homeworkId);
        }
        map.put("studentUserId", studentUserId);
        map.put("bookId", bookId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/pb/s/book/questions", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<PictureBookExercisesBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<PictureBookExercisesBean>>(context, mRequestParams, "/hw/pb/s/book/questions", R.id.getPictureBookQuestions, handler, new TypeReference<ResponseResult<PictureBookExercisesBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * The self-study variant sends no homeworkId, uses its own path and id, and reaches
     * onGetPictureBookSelfStudyExercises.
     */
    public void getPictureBookSelfStudyExercises(long studentUserId, long bookId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        map.put("bookId", bookId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/pb/book/questions", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<PictureBookExercisesBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<PictureBookExercisesBean>>(context, mRequestParams, "/sl/pb/book/questions", R.id.getPictureBookSelfStudyQuestions, handler, new TypeReference<ResponseResult<PictureBookExercisesBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    public void submitPictureBookHomework(String type, long homeworkId, long studentUserId, int score, int time, ArrayList<AnswerBean> answers) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // As in getPictureBookHomeworkExercises, 0 means no homeworkId key is sent.
        if (homeworkId != 0) {
            map.put("homeworkId", homeworkId);
        }
        // The user id comes from the global SystemConstants.USER_ID, not from a parameter, so it
        // must be set before this call.
        map.put("userId", SystemConstants.USER_ID);
        map.put("type", type);
        map.put("studentUserId", studentUserId);
        map.put("score", score);
        map.put("usedTime", time);
        // The answers are serialized to a JSON string with fastjson, and that string becomes one
        // value inside the moJson map.
        map.put("answers", JSON.toJSONString(answers));
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/pb/s/submit", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<SubmitResutBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<SubmitResutBean>>(context, mRequestParams, "/hw/pb/s/submit", R.id.submitPictureBookHomework, handler, new TypeReference<ResponseResult<SubmitResutBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Self-study submission. It takes a bookId instead of homework fields, and its reply goes to
     * onSubmitPictureBookExercise.
     */
    public void submitPictureBookExercises(long studentUserId, long bookId, int score, int time, ArrayList<AnswerBean> answers) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        map.put("bookId", bookId);
        map.put("score", score);
        map.put("usedTime", time);
        map.put("answers", JSON.toJSONString(answers));
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/pb/submit", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<SubmitResutBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<SubmitResutBean>>(context, mRequestParams, "/sl/pb/submit", R.id.submitPictureBookExercises, handler, new TypeReference<ResponseResult<SubmitResutBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Asks for a login token and service code for the student. The reply is a JSON string, and the
     * listener is called only when both values are present.
     */
    public void getSingSoundLoginToken(long studentUserId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/va/singsound/login/token", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> mHttpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/sl/va/singsound/login/token", R.id.getSingSoundLoginToken, handler, new TypeReference<ResponseResult<String>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Redeems the given ticket for the student. The reply is parsed as a VipTicketBean and passed
     * to onVipExperienceService.
     */
    public void vipExerciseService(long studentUserId, long userTicketId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        map.put("userTicketId", userTicketId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/vip/experienceService/350", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<VipTicketBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<VipTicketBean>>(context, mRequestParams, "/vip/experienceService/350", R.id.vipExperienceService, handler, new TypeReference<ResponseResult<VipTicketBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * 统计视屏观看完成
     */
    public void submitFinishMicrolectureVideo(long homeworkId, long studentUserId, long microlectureId) {
        // Reports that a micro-lecture video was finished. R.id.submitFinishMicrolectureVideo has
        // no case in handleMessage, so the reply is dropped.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("homeworkId", homeworkId);
        map.put("studentUserId", studentUserId);
        map.put("microlectureId", microlectureId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/ml/s/finish/micro", map, this.context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> mHttpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/hw/ml/s/finish/micro", R.id.submitFinishMicrolectureVideo, handler, new TypeReference<ResponseResult<String>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * 微课学习，完成视屏后提交
     */
    public void submitFinishMicrolectureVideoNoExercise(long homeworkId, long studentUserId, int homeworkType, long time) {
        // Saves a micro-lecture homework that has no exercises. A successful reply triggers
        // onSubmitNoExerciseSuccess.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("homeworkId", homeworkId);
        map.put("studentUserId", studentUserId);
        map.put("homeworkType", homeworkType);
        map.put("time", time);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/ml/s/micros/save", map, this.context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> mHttpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/hw/ml/s/micros/save", R.id.save_microlecture_no_exercise, handler, new TypeReference<ResponseResult<String>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Loads the "mine" page data for the student into a BeanMine.
     */
    public void getMine(long studentUserId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/um/s/mine", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<BeanMine>> mHttpNewUtils = new HttpNewUtils<ResponseResult<BeanMine>>(context, mRequestParams, "/um/s/mine", R.id.getMine, handler, new TypeReference<ResponseResult<BeanMine>>() {
        });
        mHttpNewUtils.httpPost();
    }

    public void getIndexPage(long studentUserId) {
        long millis = System.currentTimeMillis();
        // Drops calls made within 2000 ms of the last sent one. Example: after a send at 10000 ms,
        // a call at 11500 gives 1500 ≤ 2000 and returns, while a call at 12001 gives 2001 and is
        // sent. Only sent calls move the timestamp.
        if (millis - currentTimeMillisIndexPage <= 2000) {
            return;
        }
        currentTimeMillisIndexPage = millis;

        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("studentUserId", studentUserId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/bm/index/page/412", cons, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<IndexPageBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<IndexPageBean>>(context, mRequestParams, "/bm/index/page/412", R.id.getIndexPage, handler, new TypeReference<ResponseResult<IndexPageBean>>() {
        });
        // Loads without a visible loading indicator.
        mHttpNewUtils.setLoading(false);
        mHttpNewUtils.httpPost();

    }

    /**
     * 解除绑定
     */
    public void requestUnBindChild(String relation, long childUserId) {
        // The reply is handled in the unBindChild branch, which toasts and reports true for result
        // 1 and false for result 0.
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("relation", relation);
        cons.put("childUserId", childUserId);
        final String url = JsonBuildUtils.getConsMapJson("/um/03/10", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, requestParams, "/um/03/10", R.id.unBindChild, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * 广告点击统计
     */
    public void reportAdClick(int adSource, String pid, String key) {
        // The reply id R.id.reportAdClick has no case in handleMessage, so nothing is reported
        // back for this request.
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("adSource", adSource);
        cons.put("pid", pid);
        cons.put("key", key);
        final String url = JsonBuildUtils.getConsMapJson("/pc/ad/click", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, requestParams, "/pc/ad/click", R.id.reportAdClick, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * 获取满分分享数据
     */
    public void getFullMarksShareData(long homeworkId, long studentUserId) {
        // The reply's data is a JSON string holding the four counters parsed in the
        // getFullMarksShareData branch.
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("homeworkId", homeworkId);
        cons.put("studentUserId", studentUserId);
        final String url = JsonBuildUtils.getConsMapJson("/hw/common/score/pop/share", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, requestParams, "/hw/common/score/pop/share", R.id.getFullMarksShareData, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * Fetches explanations for the homework's wrong answers as an ExercisesBean.
     */
    public void getWrongQuestionExplains(long homeworkId) {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("homeworkId", homeworkId);
        final String url = JsonBuildUtils.getConsMapJson("/hw/common/wrong/question/explains", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<ExercisesBean>> httpNewUtils = new HttpNewUtils<ResponseResult<ExercisesBean>>(context, requestParams, "/hw/common/wrong/question/explains", R.id.getWrongQuestionExplains, handler, new TypeReference<ResponseResult<ExercisesBean>>() {
        });

        httpNewUtils.httpPost();
    }

    /**
     * 获取知识点对应错题
     */
    public void getTermReportKnowledgeQuestions(long studentUserId, long reportIdTerm, long knowledgeId, String subject) {
        // Fetches the questions tied to one knowledge point of a term report. The result comes
        // back as an ExercisesBean through onGetReportTermKnowledgeQuestions.
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("studentUserId", studentUserId);
        cons.put("reportIdTerm", reportIdTerm);
        cons.put("knowledgeId", knowledgeId);
        cons.put("subject", subject);
        final String url = JsonBuildUtils.getConsMapJson("/report/s/term/knowledge/questions", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<ExercisesBean>> httpNewUtils = new HttpNewUtils<ResponseResult<ExercisesBean>>(context, requestParams, "/report/s/term/knowledge/questions", R.id.getReportTermKnowledgeQuestions, handler, new TypeReference<ResponseResult<ExercisesBean>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * 获取绘本错题
     */
    public void getPictureBookWrongQuestions(long homeworkId, long studentUserId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("homeworkId", homeworkId);
        map.put("studentUserId", studentUserId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/pb/t/stu/wrong/questions", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        // This reuses the getPictureBookStudentDetail id, so the listener cannot tell this reply
        // apart from a detail request.
        HttpNewUtils<ResponseResult<PictureBookStudentDetailBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<PictureBookStudentDetailBean>>(context, mRequestParams, "/hw/pb/t/stu/wrong/questions", R.id.getPictureBookStudentDetail, handler, new TypeReference<ResponseResult<PictureBookStudentDetailBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * 在线作业生成图片
     */
    public void createImageGenerate(long questionId) {
        // Asks the server to render the question as an image. The reply's waitSeconds is passed to
        // onImageGenerateSuccess.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("questionId", questionId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/tb/h/q/image/generate", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> mHttpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/hw/tb/h/q/image/generate", R.id.onlineHomeworkImageGenerate, handler, new TypeReference<ResponseResult<String>>() {
        });
        // Runs without a loading indicator.
        mHttpNewUtils.setLoading(false);
        mHttpNewUtils.httpPost();
    }

    /**
     * 获取推送通知
     */
    public void getNoticeDetail(long noticeId) {
        // Fetches one notice by id. The reply reaches onGetPushNotice.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("noticeId", noticeId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/mg/notice/item", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<NoticeObjectBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<NoticeObjectBean>>(context, mRequestParams, "/mg/notice/item", R.id.getNoticeItem, handler, new TypeReference<ResponseResult<NoticeObjectBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Fetches the term data for the error-corrector index.
     */
    public void getCorrectorMyErrorIndexTerm(long studentUserId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/corrector420/myerror/index/term", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<CorrectorTermData>> mHttpNewUtils = new HttpNewUtils<ResponseResult<CorrectorTermData>>(context, mRequestParams, "/sl/corrector420/myerror/index/term", R.id.getCorrectorMyErrorIndexTerm, handler, new TypeReference<ResponseResult<CorrectorTermData>>() {
        });
        mHttpNewUtils.httpPost();
    }

    public void getCorrectorMyErrorIndex(long studentUserId, String nowTerm, String subject) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentUserId", studentUserId);
        map.put("nowTerm", nowTerm);
        map.put("subject", subject);
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/corrector420/myerror/index", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<CorrectorMyErrorData>> mHttpNewUtils = new HttpNewUtils<ResponseResult<CorrectorMyErrorData>>(context, mRequestParams, "/sl/corrector420/myerror/index", R.id.getCorrectorMyErrorIndex, handler, new TypeReference<ResponseResult<CorrectorMyErrorData>>() {
        });
        // Unlike most fetches here, this one shows no loading indicator.
        mHttpNewUtils.setLoading(false);
        mHttpNewUtils.httpPost();
    }

    /**
     * Builds a paged list query. Empty strings for period, nowTerm, topicId and topicNum leave
     * those keys out. The begin, end and pageType values are always sent.
     */
    public void getCorrectorMyErrorList(String pageType, long studentUserId, String subject, String period, long unitId, String nowTerm, int begin, int end, String topicId, String topicNum) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageType", pageType);
        map.put("studentUserId", studentUserId);
        map.put("subject", subject);
        if (!TextUtils.isEmpty(period)) {
            map.put("period", period);
        }
        // unitId is always sent here, even when it is 0. getCorrectorAnswerQuestions, by contrast,
        // leaves it out unless it is positive.
        map.put("unitId", unitId);
        if (!TextUtils.isEmpty(nowTerm)) {
            map.put("nowTerm", nowTerm);
        }
        map.put("begin", begin);
        map.put("end", end);
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topicId", topicId);
        }
        if (!TextUtils.isEmpty(topicNum)) {
            map.put("topicNum", topicNum);
        }
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/corrector420/myerror/list", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<CorrectorMyErrorListData>> mHttpNewUtils = new HttpNewUtils<ResponseResult<CorrectorMyErrorListData>>(context, mRequestParams, "/sl/corrector420/myerror/list", R.id.getCorrectorMyErrorList, handler, new TypeReference<ResponseResult<CorrectorMyErrorListData>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Same optional-key rules as getCorrectorMyErrorList, except that unitId is optional and
     * btnType is always sent.
     */
    public void getCorrectorAnswerQuestions(long studentUserId, String nowTerm, String subject, String period, long unitId, String topicId, String topicNum, String pageType, String btnType) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageType", pageType);
        map.put("studentUserId", studentUserId);
        map.put("subject", subject);
        if (!TextUtils.isEmpty(period)) {
            map.put("period", period);
        }
        // A unitId of 0 or below leaves the key out of the request.
        if (unitId > 0) {
            map.put("unitId", unitId);
        }
        if (!TextUtils.isEmpty(nowTerm)) {
            map.put("nowTerm", nowTerm);
        }
        map.put("btnType", btnType);
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topicId", topicId);
        }
        if (!TextUtils.isEmpty(topicNum)) {
            map.put("topicNum", topicNum);
        }
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/sl/corrector420/answer/questions", map, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<CorrectorAnswerQuestionData>> mHttpNewUtils = new HttpNewUtils<ResponseResult<CorrectorAnswerQuestionData>>(context, mRequestParams, "/sl/corrector420/answer/questions", R.id.getCorrectorAnswerQuestions, handler, new TypeReference<ResponseResult<CorrectorAnswerQuestionData>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * 退出
     */
    public void requestExit() {
        // Sends the push channel and user ids saved in preferences. A successful reply clears
        // both, so this should run before any other code blanks them.
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("channelId", mSPU.getStringValues("channel_id"));
        cons.put("appUserId", mSPU.getStringValues("user_id"));
        cons.put("appId", "YOUR_PUSH_APP_ID");
        final String url = JsonBuildUtils.getConsMapJson("/um/001/01/2", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(
                context, requestParams, "/um/001/01/2", R.id.getExitLogin,
                handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * Sends the global user id. A successful reply reaches onRequestProtocol(true), and a failed
     * one produces no callback.
     */
    public void requestProtocol() {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        cons.put("userId", SystemConstants.USER_ID);
        final String url = JsonBuildUtils.getConsMapJson("/um/u/protocol", cons, context);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(
                context, requestParams, "/um/u/protocol", R.id.requestProtocol,
                handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }

    /**
     * Sends an empty condition map. The reply is a JSON string read for the horizontal and
     * vertical images.
     */
    public void getEyeshield() {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/s/eyeProtection", cons, context));
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, requestParams, "/um/s/eyeProtection", R.id.getEyeshield, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * Typed as a NormalBean list so the getEyeshieldTips branch can cast the data directly.
     */
    public void getEyeshieldTips() {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/s/eyeProtection/tips", cons, context));
        HttpNewUtils<ResponseResult<ArrayList<NormalBean>>> httpNewUtils = new HttpNewUtils<ResponseResult<ArrayList<NormalBean>>>(context, requestParams, "/um/s/eyeProtection/tips", R.id.getEyeshieldTips, handler, new TypeReference<ResponseResult<ArrayList<NormalBean>>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * Empty condition map. The reply is parsed into an OpenAppInfoBean.
     */
    public void getOpenAppInfo() {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/hw/common/exercise/top", cons, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<OpenAppInfoBean>> mHttpNewUtils = new HttpNewUtils<ResponseResult<OpenAppInfoBean>>(context, mRequestParams, "/hw/common/exercise/top", R.id.getOpenAppInfo, handler, new TypeReference<ResponseResult<OpenAppInfoBean>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Empty condition map. The reply's token key is extracted in handleMessage.
     */
    public void getLoginToken() {
        HashMap<String, Object> cons = new HashMap<String, Object>();
        RequestParams mRequestParams = new RequestParams();
        String url = JsonBuildUtils.getConsMapJson("/um/u/token/get", cons, context);
        mRequestParams.addBodyParameter("moJson", url);
        HttpNewUtils<ResponseResult<String>> mHttpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, mRequestParams, "/um/u/token/get", R.id.getLoginToken, handler, new TypeReference<ResponseResult<String>>() {
        });
        mHttpNewUtils.httpPost();
    }

    /**
     * Runs on the UI thread through runOnUiThread, so it can be called from the upload loop. It
     * requires the context to be an Activity.
     */
    private void showUploadDialog(final String info) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is created only while the Activity is still alive.
                if (!((Activity) context).isFinishing()) {
                    CustomDialog dialog = builder.createLoadingDialog(info);
                    // isDestroyed exists only from API 17, so the version check guards the call.
                    // The dialog is not shown on a destroyed Activity.
                    if (Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
                        return;
                    }
                    // Checked again after the dialog is created, in case the Activity began
                    // finishing in between.
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    dialog.show();
                }

            }
        });

    }

    /**
     * 格式化科目信息
     */
    private String formatSubjectInfo(String subjects) {
        // Null or empty input returns "", so teachers with no subjects get a blank label.
        if (TextUtils.isEmpty(subjects)) {
            return "";
        }

        String[] ts = null;
        // Two input forms are accepted: a JSON object, whose keys are the subject codes, or a
        // comma-separated code list.
        if (subjects.startsWith("{")) {
            ArrayList<JSONKeyValueBean> mSubjectArrayList = JsonParseUtils
                    .parseKeyValueJson(subjects);
            // Collects only the keys of the parsed key-value pairs; the values are ignored.
            ts = new String[mSubjectArrayList.size()];
            for (int i = 0; i < mSubjectArrayList.size(); i++) {
                ts[i] = mSubjectArrayList.get(i).getKey();
            }
            // The sort is lexicographic on strings. Example: "2" sorts before "3".
            if (ts.length > 0) {
                Arrays.sort(ts);
            }
        } else {
            // Example: "3,1" splits to ["3","1"] and sorts to ["1","3"].
            ts = subjects.split(",");
            Arrays.sort(ts);
        }

        // Each known code adds an abbreviation ending in "/", and unknown codes add nothing.
        // Example: ["1","3"] builds "语/英/".
        String str = "";
        for (int i = 0; i < ts.length; i++) {
            str = str + getSubject(ts[i]);
        }
        // Cuts at the last "/", which removes the trailing separator: "语/英/" becomes "语/英". If no
        // code was known the string stays empty and the cut is skipped, which avoids substring(0,
        // -1).
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.lastIndexOf("/"));
        }

        return str;
    }

    /**
     * Maps subject codes "1" to "4" to one-character abbreviations followed by "/". Any other
     * value, including null, maps to "".
     */
    private String getSubject(String subject) {
        if ("1".equals(subject)) {
            return "语/";
        } else if ("2".equals(subject)) {
            return "数/";
        } else if ("3".equals(subject)) {
            return "英/";
        } else if ("4".equals(subject)) {
            return "科/";
        } else {
            return "";
        }
    }
}

/*
 * Sends the student app's reading-machine, spoken-English and English-bar requests to the server
 * and routes each reply to the callbacks of one AAutonomousStudyView. Each request method puts its
 * arguments in a map, wraps them with JsonBuildUtils into a single "moJson" body field, and posts
 * it through HttpNewUtils together with a message id from R.id, the inherited handler and a
 * TypeReference describing the reply's JSON shape. Replies come back through handleMessage, which
 * reads msg.what to pick the case and msg.obj as the parsed ResponseResult. A result of 1 calls
 * the matching success callback with the data cast to the bean type; other results mostly show the
 * server message as a toast and sometimes also call a fail callback.
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.bean.AccomplishmentListBean;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.CorrectionListBean;
import com.up360.student.android.bean.EnglishBarBoxBean;
import com.up360.student.android.bean.EnglishBarInfo;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.OthersAudioBean;
import com.up360.student.android.bean.RMScoreBean;
import com.up360.student.android.bean.ReadingMachineBooks;
import com.up360.student.android.bean.ReadingMachineDataBean;
import com.up360.student.android.bean.ReadingMachineHomeBean;
import com.up360.student.android.bean.ReadingMachineResourceBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.ScoreArrBean;
import com.up360.student.android.bean.SpokenEnglishUnitsBean;
import com.up360.student.android.bean.StrengthenBean;
import com.up360.student.android.bean.TalentInfoBean;
import com.up360.student.android.bean.EnglishBarUnitBean;
import com.up360.student.android.bean.UnitBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.bean.WordListBean;
import com.up360.student.android.model.interfaces.IAutonomousStudyModel;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutonomousStudyModelImpl extends BaseModelImpl implements
        IAutonomousStudyModel {
    /**
     * Receives every success and failure callback from handleMessage; it is set once in the
     * constructor and never replaced.
     */
    private AAutonomousStudyView autonomousStudyListener;
    /**
     * Kept for three uses: building the moJson body, constructing each HttpNewUtils, and showing
     * toasts from handleMessage.
     */
    private Context context;

    /**
     * The same context goes to the base class and to the local field.
     */
    public AutonomousStudyModelImpl(Context context, AAutonomousStudyView autonomousStudyListener) {
        super(context);
        this.context = context;
        this.autonomousStudyListener = autonomousStudyListener;
    }



    /**
     * Runs once per reply; msg.what must be one of the R.id values given to HttpNewUtils, and
     * msg.obj must be the ResponseResult parsed with the TypeReference sent alongside that id. A
     * case's cast of getData() only works if it names the same type as that TypeReference. For
     * example, getReadingMachineHome posts with ResponseResult<ReadingMachineHomeBean>, and the
     * getReadingMachineHome case casts to ReadingMachineHomeBean. If one side changes and the
     * other doesn't, a ClassCastException is thrown here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Declared once and reassigned in each case, because the switch cases share one scope.
        ResponseResult responseResult;
        switch (msg.what) {
            // A result of 1 counts as success in every case below; any other value is a failure.
            // In this case a failure with message "x" shows a toast of "x", and a failure with an
            // empty message shows nothing.
            case R.id.getReadingMachineHome:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineHome((ReadingMachineHomeBean) responseResult.getData());
                } else {
                    // Comparing with the empty-string literal on the left skips blank messages, so
                    // a failed reply with text "" gives no toast and, in this case, no callback
                    // either.
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }

                break;
            // Posted by getReadingMachineBookData, so the id name and the request method name
            // differ; the data is the ReadingMachineDataBean from that request.
            case R.id.getReadingMachinePageBubbles:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineData((ReadingMachineDataBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }

                break;
            // Failure only shows a toast; the view gets no callback, so any progress state it
            // keeps is left as is.
            case R.id.getReadingMachineBookResource:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineResource((ReadingMachineResourceBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }

                break;
            // Reply to getReadingMachineBooks, the only request here whose map is empty.
            case R.id.getReadingMachineBooks:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineBooks((ReadingMachineBooks) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }

                break;
            // Unlike the cases above, failure also calls onFail before the toast. The view is told
            // even when the message is empty.
            case R.id.getSpokenEnglishUnits:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetSpokenEnglishUnits((SpokenEnglishUnitsBean) responseResult.getData());
                } else {
                    autonomousStudyListener.onFail();
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }

                break;
            // Failure uses its own callback, onSpokenEnglishLessonContentFail, instead of the
            // shared onFail, so the view can handle a failed lesson load separately.
            case R.id.getSpokenEnglishLessonContent:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetSpokenEnglishLessonContent((ArrayList<WordBean>) responseResult.getData());
                } else {
                    autonomousStudyListener.onSpokenEnglishLessonContentFail();
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // Here the toast is shown before onFail, the reverse of the spoken-English units case;
            // the view still receives onFail whether or not the message is empty.
            case R.id.saveSpokenEnglishScore:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onSaveSpokenEnglishScore((EnglishFollowReadSentenceBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                    autonomousStudyListener.onFail();
                }
                break;
            // Failure shows only a toast; the view is not called.
            case R.id.getAccomplishmentRank:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetAccomplishmentRank((AccomplishmentListBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // The data is an ArrayList<OthersAudioBean>; because of generic erasure, the cast
            // checks only that it is an ArrayList, and element types are checked when the view
            // reads them.
            case R.id.getSpokenEnglishOthersAudio:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetSpokenEnglishOthersAudio((ArrayList<OthersAudioBean>) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // Reply to getSpokenEnglishOthersAudioList; the same erasure applies to its
            // ArrayList<AudioBean>.
            case R.id.getSpokenEnglishOtherAudioList:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetSpokenEnglishOtherAudioList((ArrayList<AudioBean>) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // Failure calls onFail first and then shows any message; success hands over one page
            // of the correction list, whose number was sent as pageNum.
            case R.id.getSpokenEnglishCorrectionList:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetSpokenEnglishCorrectionList((CorrectionListBean) responseResult.getData());
                } else {
                    autonomousStudyListener.onFail();
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // Same failure handling as the correction list: onFail always, and a toast only when
            // there is text.
            case R.id.getReadingMachineWordList:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineWordList((WordListBean) responseResult.getData());
                } else {
                    autonomousStudyListener.onFail();
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // There is no else branch. A failed save of the last lesson shows no toast and calls
            // no callback, and success carries no data to the view.
            case R.id.submitReadingMachineLastLesson:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onSubmitReadingMachineLastLesson();
                }
                break;
            // The ArrayList<UnitBean> cast is unchecked, as with the other list replies; failure
            // calls onFail and then shows any message.
            case R.id.getSpokenEnglishUnitLessonInfo:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetSpokenEnglishUnitLessonInfo((ArrayList<UnitBean>) responseResult.getData());
                } else {
                    autonomousStudyListener.onFail();
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // In the English-bar cases, only a result of exactly 0 can show a toast. With result 1
            // the view gets the units; with result 0 and message "x" a toast shows "x"; with any
            // other value, for example 2, nothing happens at all.
            case R.id.getEnglishBarBookUnits:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetEnglishBarBookUnitsSuccess((ArrayList<EnglishBarUnitBean>) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                        }
                    }
                }
                break;
            case R.id.getEnglishBarBooks:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    // The raw ArrayList cast does no element checking at all, so the view's
                    // callback decides what the elements are taken to be.
                    autonomousStudyListener.onGetEnglishBarBooksSuccess((ArrayList) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                        }
                    }
                }
                break;
            // Reply to getReadingMachineScore; the view gets an RMScoreBean on success and nothing
            // on failure apart from the toast.
            case R.id.getReadingMachineScore:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineScore((RMScoreBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;    
            // Reply to getReadingMachinesSaveFlowers; its data is parsed as OthersAudioBean, so
            // the cast uses that type.
            case R.id.getReadingMachineSaveFlowers:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineSaveFlowers((OthersAudioBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
            break;  
            
            // Same rule as the other English-bar cases: the toast needs a result of exactly 0, and
            // other non-1 results are ignored.
            case R.id.getEnglishBarInfo:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetEnglishBarInfo((EnglishBarInfo) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                        }
                        
                    }
                }
                break;
            // Success delivers a TalentInfoBean; failure follows the result-0-only toast rule.
            case R.id.getEnglishBarTalent:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetEnglishBarTalentInfo((TalentInfoBean) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                        }
                        
                    }
                }
                break;
            // Success delivers a StrengthenBean; failure follows the result-0-only toast rule.
            case R.id.getEnglishBarStrengthen:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetEnglishBarStrengthenList((StrengthenBean) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                        }
                        
                    }
                }
                break;
            // This id and getEnglishBarTalentBox below both call onGetEnglishBarBoxInfo, so the
            // view cannot tell from the callback which of the two requests answered.
            case R.id.getEnglishBarBox:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetEnglishBarBoxInfo((EnglishBarBoxBean) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                            
                        }
                        
                        
                    }
                }
                break;
            // Handled exactly like getEnglishBarBox, with an EnglishBarBoxBean and the
            // result-0-only toast rule.
            case R.id.getEnglishBarTalentBox:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetEnglishBarBoxInfo((EnglishBarBoxBean) responseResult.getData());
                } else {
                    if (responseResult.getResult() == 0) {
                        if (!"".equals(responseResult.getMsg())) {
                            ToastUtil.show(context, responseResult.getMsg());
                            
                        }
                        
                        
                    }
                }
                break;
            // Reply to submitReadingMachinesClickCount; success passes no data, only the signal
            // that the count was accepted.
            case R.id.getReadingMachineSaveClickCount:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineSaveClickCount();
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // Reply to getReadingMachinesDayAward; its data is parsed as OthersAudioBean, which is
            // the type this cast needs.
            case R.id.getReadingMachineDayAward:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineDayAward((OthersAudioBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                        
                    }
                }
                break;
            // Reply to getReadingMachinesBatchSaveScore; success passes no data to the view.
            case R.id.getReadingMachineBatchSaveScore:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onGetReadingMachineBatchSaveScore();
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                break;
            // Success delivers an EnglishFollowReadSentenceBean, the same type the spoken-English
            // score save returns. Failure shows the toast first and then calls onFail.
            case R.id.getEnglishHomeworkUpload:
                responseResult = (ResponseResult) msg.obj;
                if (responseResult.getResult() == 1) {
                    autonomousStudyListener.onUploadEnglishRecordFile((EnglishFollowReadSentenceBean) responseResult.getData());
                } else {
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                    autonomousStudyListener.onFail();
                }
                break;
            // Ids not listed above are ignored without a toast or a callback.
            default:
                break;
        }
        // Every path, including unknown ids, returns false.
        return false;
    }

    /**
     * Sends an empty parameter map, so the moJson body carries only what JsonBuildUtils adds for
     * this path and context.
     */
    @Override
    public void getReadingMachineBooks() {
        
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        RequestParams requestParams = new RequestParams();
        // The same path string is passed here and to HttpNewUtils on the next line; both must be
        // kept in step when an endpoint changes.
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/books", jsonParamsMap, context));
        // R.id.getReadingMachineBooks is the msg.what value that handleMessage later switches on.
        // The TypeReference decides what getData() holds in that case.
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/books", R.id.getReadingMachineBooks, handler, new TypeReference<ResponseResult<ReadingMachineBooks>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Sends the student and book ids. The reply arrives in the getReadingMachineHome case as a
     * ReadingMachineHomeBean.
     */
    @Override
    public void getReadingMachineHome(long studentId, long bookId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("bookId", bookId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/index", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/index", R.id.getReadingMachineHome, handler, new TypeReference<ResponseResult<ReadingMachineHomeBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Posts to the page-bubbles path with the student and book ids, tagged
     * R.id.getReadingMachinePageBubbles. The view therefore receives the result through
     * onGetReadingMachineData.
     */
    @Override
    public void getReadingMachineBookData(long studentId, long bookId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("bookId", bookId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/page/bubbles", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/page/bubbles", R.id.getReadingMachinePageBubbles, handler, new TypeReference<ResponseResult<ReadingMachineDataBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Sends only the book id; no student id goes with this request.
     */
    @Override
    public void getReadingMachineBookResource(long bookId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("bookId", bookId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/book/resource", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/book/resource", R.id.getReadingMachineBookResource, handler, new TypeReference<ResponseResult<ReadingMachineResourceBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * The argument order is (bookId, studentId), the reverse of getReadingMachineHome, so callers
     * passing two longs must match this order.
     */
    @Override
    public void getSpokenEnglishUnits(long bookId, long studentId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("bookId", bookId);
        jsonParamsMap.put("studentUserId", studentId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/book/units", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/book/units", R.id.getSpokenEnglishUnits, handler, new TypeReference<ResponseResult<SpokenEnglishUnitsBean>>() {
        });
        // Unlike most requests here, loading is switched off for this call. The same is done for
        // the score save and the click-count submit.
        httpUtils.setLoading(false);
        httpUtils.httpPost();
    }

    /**
     * The reply is a plain list of WordBean. A failure reaches the view through
     * onSpokenEnglishLessonContentFail rather than onFail.
     */
    @Override
    public void getSpokenEnglishLessonContent(long lessonId, long studentId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("lessonId", lessonId);
        jsonParamsMap.put("studentUserId", studentId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/contents/info", jsonParamsMap, context));
        // The nested TypeReference keeps the ArrayList<WordBean> element type for parsing, which
        // plain Class-based parsing would lose.
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/contents/info", R.id.getSpokenEnglishLessonContent, handler, new TypeReference<ResponseResult<ArrayList<WordBean>>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Sends one scored attempt. Each argument goes into the map under a key named after that
     * argument, except studentUserId, which uses its own name as the key.
     */
    @Override
    public void SpokenEnglishSaveScore(long studentUserId, long lessonId, String module, String type, long id, String correct, int audioLength, String audioFile, int score, int originalScore, String errorCode, String errorStatus, String scoreList, int usedTime, String channel) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentUserId);
        jsonParamsMap.put("lessonId", lessonId);
        jsonParamsMap.put("module", module);
        jsonParamsMap.put("type", type);
        jsonParamsMap.put("id", id);
        jsonParamsMap.put("correct", correct);
        jsonParamsMap.put("audioLength", audioLength);
        jsonParamsMap.put("audioFile", audioFile);
        jsonParamsMap.put("score", score);
        jsonParamsMap.put("originalScore", originalScore);
        jsonParamsMap.put("errorCode", errorCode);
        jsonParamsMap.put("errorStatus", errorStatus);
        jsonParamsMap.put("scoreList", scoreList);
        jsonParamsMap.put("usedTime", usedTime);
        jsonParamsMap.put("channel", channel);
        RequestParams requestParams = new RequestParams();
        // Reply data is an EnglishFollowReadSentenceBean. A failed save calls onFail so the view
        // learns the score was not stored.
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/saveScore", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/saveScore", R.id.saveSpokenEnglishScore, handler, new TypeReference<ResponseResult<EnglishFollowReadSentenceBean>>() {
        });
        // Loading is switched off for this post, as it is for the units request.
        httpUtils.setLoading(false);
        httpUtils.httpPost();
    }

    /**
     * rankType is sent as given; this method does not check it against any set of values.
     */
    @Override
    public void getAccomplishmentRank(long studentId, int rankType) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("rankType", rankType);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/rank", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/rank", R.id.getAccomplishmentRank, handler, new TypeReference<ResponseResult<AccomplishmentListBean>>() {
        });
        httpUtils.httpPost();

    }

    /**
     * scope is sent as a free string next to the student and lesson ids; the reply is a list of
     * OthersAudioBean.
     */
    @Override
    public void getSpokenEnglishOthersAudio(String scope, long studentId, long lessonId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("scope", scope);
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("lessonId", lessonId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/othersAudio", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/othersAudio", R.id.getSpokenEnglishOthersAudio, handler, new TypeReference<ResponseResult<ArrayList<OthersAudioBean>>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * The reply is handled under R.id.getSpokenEnglishOtherAudioList ("Other", singular), while
     * the method name says "Others"; the id is the name the switch matches.
     */
    @Override
    public void getSpokenEnglishOthersAudioList(long correctId, long studentId, long lessonId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        // The correction id is sent under the generic key "id", not under a key named after the
        // argument.
        jsonParamsMap.put("id", correctId);
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("lessonId", lessonId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/audioList", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/audioList", R.id.getSpokenEnglishOtherAudioList, handler, new TypeReference<ResponseResult<ArrayList<AudioBean>>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * The reply arrives as one CorrectionListBean for the requested page; a failure calls onFail.
     */
    @Override
    public void getSpokenEnglishCorrectionList(String state, long studentId, long pageNum) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("state", state);
        jsonParamsMap.put("studentUserId", studentId);
        // pageNum is a long and is sent as given, with no lower bound checked here.
        jsonParamsMap.put("pageNum", pageNum);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/correctionList", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/correctionList", R.id.getSpokenEnglishCorrectionList, handler, new TypeReference<ResponseResult<CorrectionListBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Sends the student, book and unit ids; the reply is a WordListBean, and a failure calls
     * onFail.
     */
    @Override
    public void getReadingMachineWordList(long studentId, long bookId, long unitId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("bookId", bookId);
        jsonParamsMap.put("unitId", unitId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/words", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/words", R.id.getReadingMachineWordList, handler, new TypeReference<ResponseResult<WordListBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Records the lesson position by sending student, book, unit and lesson ids; only a success
     * reply reaches the view.
     */
    @Override
    public void submitReadingMachineLastLesson(long studentId, long bookId, long unitId, long lessonId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("bookId", bookId);
        jsonParamsMap.put("unitId", unitId);
        jsonParamsMap.put("lessonId", lessonId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/save/last/lesson", jsonParamsMap, context));
        // The reply is parsed as ResponseResult<String>, but handleMessage reads only the result
        // code for this id.
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/save/last/lesson", R.id.submitReadingMachineLastLesson, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Reply data is a list of UnitBean delivered through onGetSpokenEnglishUnitLessonInfo; failure
     * calls onFail.
     */
    @Override
    public void getSpokenEnglishUnitLessonInfo(long studentId, long bookId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("bookId", bookId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/units/info", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/units/info", R.id.getSpokenEnglishUnitLessonInfo, handler, new TypeReference<ResponseResult<ArrayList<UnitBean>>>() {
        });
        httpUtils.httpPost();
    }
    
    /**
     * Asks for a lesson's score. Unlike the two save methods, it does not take channel as a
     * parameter.
     */
    @Override
    public void getReadingMachineScore(long studentId, long lessonId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("lessonId", lessonId);
        // Channel comes from UPUtility.getEnChannel() when the request is built, so callers cannot
        // override it.
        jsonParamsMap.put("channel", UPUtility.getEnChannel());
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/getScore", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/getScore", R.id.getReadingMachineScore, handler, new TypeReference<ResponseResult<RMScoreBean>>() {
        });
        httpUtils.httpPost();
    }
    
    /**
     * Sends id, the student id and completeId, and posts under R.id.getReadingMachineSaveFlowers;
     * the method name's plural "Machines" does not appear in the id.
     */
    @Override
    public void getReadingMachinesSaveFlowers(long id, long studentId, long completeId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("id", id);
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("completeId", completeId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/saveFlowers", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/saveFlowers", R.id.getReadingMachineSaveFlowers, handler, new TypeReference<ResponseResult<OthersAudioBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Sends the day's click count as an int; the reply is parsed as a String but only its result
     * code is used.
     */
    public void submitReadingMachinesClickCount(long studentUserId, int todayClickCount) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentUserId);
        jsonParamsMap.put("todayClickCount", todayClickCount);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/save/click/count", jsonParamsMap, context));
        // Tagged R.id.getReadingMachineSaveClickCount, so success reaches the view as
        // onGetReadingMachineSaveClickCount with no data.
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/save/click/count", R.id.getReadingMachineSaveClickCount, handler, new TypeReference<ResponseResult<String>>() {
        });
        // Loading is switched off for this post, as it is for the units request and the score
        // save.
        httpUtils.setLoading(false);
        httpUtils.httpPost();
    }

    /**
     * Sends only the student id; the award comes back as an OthersAudioBean through
     * onGetReadingMachineDayAward.
     */
    public void getReadingMachinesDayAward(long studentId) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("studentUserId", studentId);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/get/day/award", jsonParamsMap, context));
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/get/day/award", R.id.getReadingMachineDayAward, handler, new TypeReference<ResponseResult<OthersAudioBean>>() {
        });
        httpUtils.httpPost();
    }

    /**
     * Saves several scores in one request; correct and channel come from the caller, unlike
     * getReadingMachineScore, which reads channel itself.
     */
    public void getReadingMachinesBatchSaveScore(long lessonId, long studentId, String correct, ArrayList<ScoreArrBean> scoreArr,
                                                 String channel) {
        Map<String, Object> jsonParamsMap = new HashMap<String, Object>();
        jsonParamsMap.put("lessonId", lessonId);
        jsonParamsMap.put("studentUserId", studentId);
        jsonParamsMap.put("correct", correct);
        // The ScoreArrBean list goes into the map as an object, so it is serialized together with
        // the other parameters when JsonBuildUtils builds moJson.
        jsonParamsMap.put("scoreArr", scoreArr);
        jsonParamsMap.put("channel", channel);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/en/click/bar/batchSaveScore", jsonParamsMap, context));
        // The reply is parsed as ResponseResult<String>; handleMessage uses only its result code
        // and message for this id.
        HttpNewUtils httpUtils = new HttpNewUtils(context, requestParams, "/sl/en/click/bar/batchSaveScore", R.id.getReadingMachineBatchSaveScore, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpUtils.httpPost();
    }
    
    
    
}

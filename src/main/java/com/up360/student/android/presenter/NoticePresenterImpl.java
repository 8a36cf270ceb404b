/*
 * Keeps home-school notices in sync between the server and a local notice database, and turns the
 * stored notices into the fixed conversation list shown by the view. getNoticeList posts a
 * throttled request, and its reply comes back to handleMessage. handleMessage saves the received
 * notices, moves the per-user "lastTimeRecv" mark in preferences, and then calls
 * getLocalConversations. That method asks getConversation for one summary entry per notice type,
 * each built from the latest stored notice and the unread count for that type. confirmSchoolNotice
 * posts a confirmation and tells the view only about a successful reply.
 */
package com.up360.student.android.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.INoticeView;
import com.up360.student.android.activity.ui.hometoschool.HomeToSchoolBean;
import com.up360.student.android.bean.NoticeListBean;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.NoticeObjectTableBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticePresenterImpl extends BasePresenter {
	/**
	 * This timestamp is static, so one value in milliseconds is shared by every instance and by
	 * both getNoticeList overloads. It starts at 0, so the first call in a process always passes
	 * the throttle.
	 */
	private static long TIME_GET_NOTICE_LIST;
    private INoticeView iNoticeView;
    private Context context;
    /**
     * Each getLocalConversations call clears and refills this list, and the same list object is
     * handed to the view every time.
     */
    ArrayList<HomeToSchoolBean> mConversations = new ArrayList<>();  // 显示的列表，从数据库动态获取

    public NoticePresenterImpl(Context context2,INoticeView noticeView){
        super(context2);
        context = context2;
        iNoticeView = noticeView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ResponseResult result;
        switch (msg.what) {
            // A reply whose result is not 1 is ignored, so the view gets no callback on failure.
            case R.id.getNoticeList:
                result = (ResponseResult) msg.obj;
                if (result.getResult() == 1) {
                    // The preference key is the user id plus a suffix, so each user keeps their
                    // own mark; for example, user id "42" gives the key "42lastTimeRecv".
                    String savedUserId = mSPU.getStringValues("userId") + "lastTimeRecv";
                    NoticeListBean bean = (NoticeListBean) result.getData();
                    // The notices are stored before the mark moves, so the conversation list
                    // rebuilt at the end already includes them.
                    NoticeDBHelper.install(context).saveNotices(bean.getNoticesRecv());
                    // When there is no mark yet, the server's sysTime is stored rather than any
                    // notice time.
                    if (TextUtils.isEmpty(mSPU.getStringValues(savedUserId))) {
                        mSPU.putStringValues(savedUserId, bean.getSysTime());
                    } else if (bean.getNoticesRecv()!=null&&bean.getNoticesRecv().size() > 0) {
                        // remember the update time of the first notice whose system type is not "4"
                        for (int i = 0; i < bean.getNoticesRecv().size(); i++) {
                            // If every received notice has system type "4", none qualifies and the
                            // mark keeps its old value.
                            if (!"4".equals(bean.getNoticesRecv().get(i).getSystemType())) {
                                mSPU.putStringValues(savedUserId, bean.getNoticesRecv().get(i).getUpdateTime());
                                break;
                            }
                        }
                    }
                    // This runs only after a successful reply, so the view's list is rebuilt from
                    // the database rather than from the reply itself.
                    getLocalConversations();
                }
                break;
            case R.id.confirmSchoolNotice:
                result = (ResponseResult) msg.obj;
                if (result.getResult() == 1) {
                    iNoticeView.onConfirmSchoolNoticeSuccess();
                }
                break;
        }
        return false;
    }

    public void getNoticeList(String lastNoticeTime) {
        // Calls closer than one second apart are dropped, not queued. With the last send at 10000
        // ms, a call at 10800 ms gives 800, which is not over 1e3, so it is skipped; a call at
        // 11001 ms is sent. The stamp is taken before posting, so a request that fails still
        // blocks retries for that second.
        if (System.currentTimeMillis() - TIME_GET_NOTICE_LIST > 1e3) {
            TIME_GET_NOTICE_LIST = System.currentTimeMillis();
            RequestParams rp = new RequestParams();
            Map<String, String> map = new HashMap<String, String>();
            map.put("lastTimeRecv", lastNoticeTime);
            // The last receive time goes into a JSON body built for the /mg/notice/list path, and
            // that body is sent as the single form field "moJson".
            rp.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/mg/notice/list", map, context));
            new HttpNewUtils(
                    context, rp, "/mg/notice/list",R.id.getNoticeList, handler,
                    new TypeReference<ResponseResult<NoticeListBean>>() {
                    }
            ).httpPost();
        }
    }

    /**
     * This sends the same request as the one-argument overload and shares its throttle. The only
     * difference is that passing false turns off the HttpNewUtils loading indicator, while true
     * keeps its default.
     */
    public void getNoticeList(String lastNoticeTime, boolean isShowLoading) {
        if (System.currentTimeMillis() - TIME_GET_NOTICE_LIST > 1e3) {
            TIME_GET_NOTICE_LIST = System.currentTimeMillis();
            RequestParams rp = new RequestParams();
            Map<String, String> map = new HashMap<String, String>();
            map.put("lastTimeRecv", lastNoticeTime);
            rp.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/mg/notice/list", map, context));
            HttpNewUtils httpNewUtils = new HttpNewUtils(
                    context, rp, "/mg/notice/list",R.id.getNoticeList, handler,
                    new TypeReference<ResponseResult<NoticeListBean>>() {
                    });
            if (!isShowLoading) {
                httpNewUtils.setLoading(false);
            }
            httpNewUtils.httpPost();
        }
    }



    /**
     * Reads stored notices only and makes no request, so the result reflects the last successful
     * sync.
     */
    public ArrayList<NoticeObjectTableBean> getLocalNoticeList() {
        return NoticeDBHelper.install(context).getAllNotices();
    }

    /**
     * 根据数据库中的通知，生成固定顺序的会话列表：
     * 班通讯录、学习评价、学校通知、练习通知、向上网
     */
    public void getLocalConversations() {
        // getConversation handles all four of these types, so none of these entries is null. Type
        // 6 is also supported there but is not shown in this list.
        HomeToSchoolBean bean_SchNotice = getConversation(2); //学校通知
        HomeToSchoolBean bean_Homeworknotice = getConversation(3);//练习通知
        HomeToSchoolBean bean_Up360 = getConversation(1);
        HomeToSchoolBean bean_App4Students = getConversation(5);

        // Because the list has just been cleared, each add at indexes 0 to 4 lands at the current
        // end. The final order is address book, then types 5, 2, 3 and 1.
        mConversations.clear();
        {
            // The address-book entry is built locally with notice type -1 and never reads the
            // database, so no time, count or notice id is set on it.
            HomeToSchoolBean bean = new HomeToSchoolBean();
            bean.setNoticeType(-1);
            bean.setResId(R.drawable.h2s_telephone_book);
            bean.setTitle("班通讯录");
            bean.setSummary("快速查询师生联系方式");
            mConversations.add(0, bean);
        }
        mConversations.add(1, bean_App4Students);
        mConversations.add(2, bean_SchNotice);
        mConversations.add(3, bean_Homeworknotice);
        mConversations.add(4, bean_Up360);

        iNoticeView.onGetLocalConversations(mConversations);
    }

    /**
     * 根据通知类型构造会话：
     * ================
     * 1  向上网
     * 2  学校通知
     * 3  练习通知
     * 5  学习评价
     * 6  学习报告
     * ================
     *
     * @param objType
     * @return Conversation，未知类型返回 null
     */
    private HomeToSchoolBean getConversation(int objType) {
        String title = "";
        int resid = 0;
        // Any type other than 1, 2, 3, 5 or 6 leaves resid at 0, and that is what triggers the
        // null return below.
        switch (objType) {
            case 2:
                resid = R.drawable.h2s_schoolnotice;
                title = "学校通知";
                break;
            case 3:
                resid = R.drawable.h2s_homeworknotice;
                title = "练习通知";
                break;
            case 1:
                resid = R.drawable.h2s_up360;
                title = "向上网";
                break;
            case 5:
                resid = R.drawable.h2s_studycomment;
                title = "学习评价";
                break;
            case 6:
                resid = R.drawable.h2s_studycomment;
                title = "学习报告";
                break;
        }
        if (resid != 0) {
            NoticeObjectTableBean bean = NoticeDBHelper.install(context).getLastNotice(objType);
            int unReadCount = NoticeDBHelper.install(context).getUnReadCount(objType);
            HomeToSchoolBean conversation = new HomeToSchoolBean();
            conversation.setNoticeType(objType);
            conversation.setResId(resid);
            conversation.setTitle(title);
            conversation.setStudentInfo(bean != null ? bean.getStudentInfo() : "");
            String summary = "暂无通知";
            // A school notice with empty text is summarised by its attachment. The stored notice
            // JSON is parsed, and "[音频][图片]" is shown when at least one image is attached,
            // otherwise "[音频]".
            if (2 == objType) {
                if (bean != null) {
                    if (TextUtils.isEmpty(bean.getContent())) {
                        NoticeObjectBean noticeObjectBean = JSON.parseObject(bean.getNoticeJson(), new TypeReference<NoticeObjectBean>() {
                        });
                        if (noticeObjectBean.getAttach() != null && noticeObjectBean.getAttach().getImage() != null && noticeObjectBean.getAttach().getImage().size() > 0) {
                            summary = "[音频]" + "[图片]";
                        } else {
                            summary = "[音频]";
                        }
                    } else {
                        summary = bean.getContent();
                    }
                }
                conversation.setSummary(summary);
            } else if (3 == objType) {
                // For practice notices the stored content is used as it is. "暂无通知" appears only
                // when no notice is stored.
                conversation.setSummary(bean != null ? bean.getContent() : summary);
            } else if (5 == objType) {
                if (bean != null) {
                    // "#" placeholders in the content are filled with the student's data
                    if (bean.getNoticeSubType() == 51) {
                        // Each subtype reads the student info as a JSON array and fills the "#"
                        // marks in order from its first element, one replaceFirst per mark. For
                        // example, content "# read # times" with uname "S" and clickBarCnt 3
                        // becomes "S read 3 times". Any "#" left over stays as written.
                        ArrayList<UserInfoBean> userInfoBeens = (ArrayList<UserInfoBean>) JSON.parseArray(bean.getStudentInfo(), UserInfoBean.class);
                        String studentName = userInfoBeens.get(0).getUname();
                        String clickBarNum = String.valueOf(userInfoBeens.get(0).getClickBarCnt() );
                        conversation.setSummary(bean.getContent().replaceFirst("#", studentName).replaceFirst("#", clickBarNum));
                    } else if (bean.getNoticeSubType() == 53) {
                        ArrayList<UserInfoBean> userInfoBeens = (ArrayList<UserInfoBean>) JSON.parseArray(bean.getStudentInfo(), UserInfoBean.class);
                        String studentName = userInfoBeens.get(0).getUname();
                        String errorNum = String.valueOf(userInfoBeens.get(0).getWrongExplainCnt() );
                        conversation.setSummary(bean.getContent().replaceFirst("#", studentName).replaceFirst("#", errorNum));
                    } else if (bean.getNoticeSubType() == 54) {
                        ArrayList<UserInfoBean> userInfoBeens = (ArrayList<UserInfoBean>) JSON.parseArray(bean.getStudentInfo(), UserInfoBean.class);
                        String studentName = userInfoBeens.get(0).getUname();
                        conversation.setSummary(bean.getContent().replaceFirst("#", studentName));
                    } else if (bean.getNoticeSubType() == 55) {
                        ArrayList<UserInfoBean> userInfoBeens = (ArrayList<UserInfoBean>) JSON.parseArray(bean.getStudentInfo(), UserInfoBean.class);
                        String studentName = userInfoBeens.get(0).getUname();
                        conversation.setSummary(bean.getContent().replaceFirst("#", studentName));
                    } else if (bean.getNoticeSubType() == 57) {
                        ArrayList<UserInfoBean> userInfoBeens = (ArrayList<UserInfoBean>) JSON.parseArray(bean.getStudentInfo(), UserInfoBean.class);
                        String studentName = userInfoBeens.get(0).getUname();
                        // Subtype 57 fills a third "#" with the unrevised count only when that
                        // count is above zero; otherwise only the name and the error count are
                        // filled in.
                        if(userInfoBeens.get(0).getUnrevisedCount()>0) {
                            conversation.setSummary(bean.getContent().replaceFirst("#", studentName).replaceFirst("#", userInfoBeens.get(0).getErrCount() + "").replaceFirst("#", userInfoBeens.get(0).getUnrevisedCount() + ""));
                        }
                        else{
                            conversation.setSummary(bean.getContent().replaceFirst("#", studentName).replaceFirst("#", userInfoBeens.get(0).getErrCount() + ""));
                        }
                    } else if (bean.getNoticeSubType() == 58) {
                        ArrayList<UserInfoBean> userInfoBeens = (ArrayList<UserInfoBean>) JSON.parseArray(bean.getStudentInfo(), UserInfoBean.class);
                        String studentName = userInfoBeens.get(0).getUname();
                        conversation.setSummary(bean.getContent().replaceFirst("#", studentName).replaceFirst("#", userInfoBeens.get(0).getUnrevisedCount() + ""));
                    }else {
                        conversation.setSummary(bean.getContent());
                    }
                } else {
                    conversation.setSummary("暂无消息");
                }
            } else {
                // Types 1 and 6 end up here. The content is trimmed and each carriage return or
                // line feed becomes a space, so a two-line notice shows on one line. Empty content
                // shows "", and a missing notice shows "暂无消息".
                conversation.setSummary(bean != null ? (TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent().trim().replace('\r', ' ').replace('\n', ' ')) : "暂无消息");
            }
            // When no notice is stored, the time is empty and the last notice id is 0. The unread
            // count is still read from the database.
            conversation.setTime(bean != null ? bean.getSendTime() : "");
            conversation.setLastNoticeId(bean != null ? bean.getNoticeId() : 0L);
            conversation.setNewMsgCount(unReadCount);
            return conversation;
        } else {
            return null;
        }
    }


    /**
     * Unlike getNoticeList, this call is not throttled and always posts with the loading indicator
     * off. The id goes into the map as a boxed long.
     */
    public void confirmSchoolNotice(long operateId) {
        RequestParams rp = new RequestParams();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("noticeId", operateId);
        rp.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/mg/notice/confirm", map, context));
        HttpNewUtils httpNewUtils = new HttpNewUtils(
                context, rp, "/mg/notice/confirm", R.id.confirmSchoolNotice, handler,
                new TypeReference<ResponseResult<String>>() {
                }
        );
        httpNewUtils.setLoading(false);
        httpNewUtils.httpPost();
    }
}

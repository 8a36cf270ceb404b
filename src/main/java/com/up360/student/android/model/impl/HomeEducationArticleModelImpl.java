/*
 * Fetches parents-school articles and their type list from the server and passes the replies to an
 * OnHomeEducationArticleListener. Each request method builds a moJson body parameter with
 * JsonBuildUtils, posts it through HttpNewUtils and tags it with a message id and the inherited
 * handler. handleMessage later switches on that id to decode the matching ResponseResult and
 * either call the listener or show a toast.
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ParentsSchoolArticleTypeBean;
import com.up360.student.android.bean.ParentsSchoolBeans;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.model.interfaces.IHomeEducationArticleModel;
import com.up360.student.android.presenter.interfaces.OnHomeEducationArticleListener;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeEducationArticleModelImpl extends BaseModelImpl implements
        IHomeEducationArticleModel {

    private Context mContext;
    private OnHomeEducationArticleListener mListener;

    public HomeEducationArticleModelImpl(Context context,
                                         OnHomeEducationArticleListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    /**
     * A result of 1 calls the matching listener success method with the data; a result of 100 only
     * shows the server message as a toast when it is non-empty, with no listener call; any other
     * code is ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.getPList:
                ResponseResult<ParentsSchoolBeans> listMsg = (ResponseResult<ParentsSchoolBeans>) msg.obj;
                if (listMsg.getResult() == 1) {
                    mListener.onGetArticleListSuccess(listMsg.getData());
                } else if (listMsg.getResult() == 100) {
                    if(!TextUtils.isEmpty(listMsg.getMsg())) {
                        ToastUtil.show(mContext, listMsg.getMsg());
                    }

                }
                break;
            case R.id.getPTypeList:
                ResponseResult<ArrayList<ParentsSchoolArticleTypeBean>> typeMsg = (ResponseResult<ArrayList<ParentsSchoolArticleTypeBean>>) msg.obj;
                if (typeMsg.getResult()==1) {
                    ArrayList<ParentsSchoolArticleTypeBean> list = typeMsg.getData();
                    mListener.onGetArticleTypeListSuccess(list);
                    break;
                }else if(typeMsg.getResult()==100){
                    if(!TextUtils.isEmpty(typeMsg.getMsg())) {
                        ToastUtil.show(mContext, typeMsg.getMsg());
                    }
                    break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void getArticleList(Long id, int currentPage, List<String> ageArea,
                               Long maxId,String lastTime) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The userId comes from shared preferences; contentTypeId, ageArea, lastTime and maxId are
        // put in as given, null included, while the page size is fixed at 10.
        paramsMap
                .put("userId", sharedPreferencesUtils.getStringValues("userId"));
        paramsMap.put("contentTypeId", id);
        paramsMap.put("ageArea", ageArea);
        paramsMap.put("lastTime", lastTime);
        paramsMap.put("pageSize", 10);
        paramsMap.put("maxId",maxId);
        RequestParams params = new RequestParams();
        // The route "/pc/001/02/1" is passed both into the JSON body and to HttpNewUtils, and
        // R.id.getPList is the id handleMessage switches on, so changing one of these means
        // changing its partner too.
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson(
                "/pc/001/02/1", paramsMap, mContext));
        HttpNewUtils<ResponseResult<ParentsSchoolBeans>> http = new HttpNewUtils<ResponseResult<ParentsSchoolBeans>>(
                mContext, params, "/pc/001/02/1", R.id.getPList, handler,
                new TypeReference<ResponseResult<ParentsSchoolBeans>>() {
                });
        // Loading is switched off before httpPost, which comes last so the request goes out with
        // all settings in place.
        http.setLoading(false);
        http.httpPost();
    }

    @Override
    public void getArticleTypeList() {
        // The type list request sends an empty parameter map under route "/pc/001/02/2", and its
        // reply comes back under R.id.getPTypeList.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson(
                "/pc/001/02/2", paramsMap, mContext));
        HttpNewUtils<ResponseResult<ArrayList<ParentsSchoolArticleTypeBean>>> http = new HttpNewUtils<ResponseResult<ArrayList<ParentsSchoolArticleTypeBean>>>(
                mContext, params, "/pc/001/02/2", R.id.getPTypeList, handler,
                new TypeReference<ResponseResult<ArrayList<ParentsSchoolArticleTypeBean>>>() {
                });
        http.setLoading(false);
        http.httpPost();
    }
}

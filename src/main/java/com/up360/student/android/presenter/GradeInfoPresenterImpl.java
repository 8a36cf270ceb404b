/*
 * Supplies grade id and name pairs, caching the server's grade map in shared preferences under
 * grade_inf. getGradeInfo parses the cache when it holds data, or else starts a request whose
 * reply handleMessage stores. That call returns gradeList unchanged, which is empty on a fresh
 * instance, and a later call parses the new cache. The same gradeList instance is refilled on each
 * cached call, so a kept reference sees later updates.
 */
package com.up360.student.android.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.GradeBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.interfaces.IRequestGradeInfo;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeInfoPresenterImpl extends BasePresenter implements IRequestGradeInfo,Handler.Callback {

    private Context context;

    /**
     * This field hides BasePresenter.handler; both use this class as callback, but only this one
     * is given to the request, so replies arrive through it.
     */
    public Handler handler;

    private ArrayList<GradeBean> gradeList;

    public GradeInfoPresenterImpl(Context context) {
        super(context);
        this.context = context;
        handler = new Handler(this);
        gradeList = new ArrayList<GradeBean>();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == R.id.getGrade){
            ResponseResult responseAutoT = (ResponseResult) msg.obj;
            // Only a result of 1 is cached; any other result leaves grade_inf as it was, so the
            // next getGradeInfo requests again.
            if(responseAutoT.getResult() == 1){
                String object = (String) responseAutoT.getData();
                sharedPreferencesUtils.putStringValues("grade_inf",object);
            }
        }
        return false;
    }

    /**
     * 获取年级替换信息
     */
    @Override
    public ArrayList<GradeBean> getGradeInfo(){
        // The stored value is compared against the empty string; any other value, malformed JSON
        // included, goes to initGrade.
        if("".equals(sharedPreferencesUtils.getStringValues("grade_inf"))){
            requestGrade();
        }else{
            initGrade();
        }
        return gradeList;
    }

    private void requestGrade() {
        String url = "/05/8";
        String jsonMo = JsonBuildUtils.getConsMapJson(url, new HashMap(), context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson",jsonMo);
        HttpNewUtils getInfoTask = new HttpNewUtils<ResponseResult<String>>(context, params,
                url, R.id.getGrade , handler, new TypeReference<ResponseResult<String>>(){});
        getInfoTask.setLoading(false);
        getInfoTask.httpPost();
    }

    private void initGrade() {
        try {
            // The list is cleared before parsing, so malformed JSON leaves it empty rather than
            // stale.
            gradeList.clear();
            JSONObject jsonObject = new JSONObject(sharedPreferencesUtils.getStringValues("grade_inf"));
            ArrayList<GradeBean> list = new ArrayList<GradeBean>();

            // Keys are grade ids and values are their names; a non-numeric key later makes
            // Integer.parseInt throw NumberFormatException, which the JSONException catch does not
            // cover.
            Iterator send = jsonObject.keys();
            while (send.hasNext()) {
                GradeBean bean = new GradeBean();
                String key = (String) send.next();
                bean.setGradeId(key);
                bean.setGradeName(jsonObject.getString(key));
                list.add(bean);
            }
            //排序
            for(int i=1;i<7;i++){
                // Keeps only ids 1 to 6 and orders them ascending, one pass per id:
                // {"3":"c","1":"a","9":"x"} yields ids 1 then 3, and 9 is dropped.
                for(int j=0;j<list.size();j++){
                    if(Integer.parseInt(list.get(j).getGradeId())>0 && Integer.parseInt(list.get(j).getGradeId())<7
                            && Integer.parseInt(list.get(j).getGradeId()) == i){
                        // gradeList is cleared at the start of initGrade, so every call served
                        // from the cache rebuilds the grades.
                        gradeList.add(list.get(j));
                    }
                }
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }
}

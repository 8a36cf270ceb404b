/*
 * Loads a three-level catalogue of provinces, cities and areas. The server's JSON text is cached
 * in preferences under "province_info" and parsed on every read. getProvinceInfo asks the server
 * only when the cache is empty and returns whatever can be parsed at once. When the reply reaches
 * handleMessage, the text is cached and parsed, and the result is appended to the list handed out
 * earlier. parseProvinceJson replaces the provinceBeans field each time it runs, and getCityInfo
 * parses the cache again on every call.
 */
package com.up360.student.android.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.CityAreaBean;
import com.up360.student.android.bean.CityBean;
import com.up360.student.android.bean.ProvinceBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.interfaces.IRequestProvince;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvincePresenter extends BasePresenter implements IRequestProvince, Handler.Callback {
    private ArrayList<ProvinceBean> provinceBeans;
    private Context context;
    public Handler handler;
    public ProvincePresenter(Context context) {
        super(context);
        this.context = context;
        // The handler is built with this object as its callback, so replies posted under
        // R.id.getProvince come back to handleMessage below.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.getProvince:
                ResponseResult result = (ResponseResult) msg.obj;
                if (result.getResult() == 1) {
                    // The raw reply text is what gets cached; it is parsed only on later reads.
                    mSPU.putStringValues("province_info", String.valueOf(result.getData()));
                    // The list getProvinceInfo returned while the cache was empty is filled now.
                    ArrayList<ProvinceBean> returned = provinceBeans;
                    returned.addAll(parseProvinceJson());
                }
                break;
        }
        return false;
    }
    @Override
    public ArrayList<ProvinceBean> getProvinceInfo(){
        //如果数据为空，则去网络请求数据
        if (TextUtils.isEmpty(mSPU.getStringValues("province_info"))){
            // With an empty cache, the parse below returns an empty list, and the later reply
            // fills that list in place.
            requestProvince();
        }
        provinceBeans = parseProvinceJson();
        return provinceBeans;
    }
    @Override
    public ProvinceBean getCityInfo(int position){
        // position must be below the province count, or ArrayList.get throws
        // IndexOutOfBoundsException. Provinces come in the order that JSONObject.keys yields them.
        ArrayList<ProvinceBean> provinceBeenList = parseProvinceJson();
        return provinceBeenList.get(position);
    }
    /**
     * 请求省份的列表
     */
    private void requestProvince() {
        Map<String, String> params = new HashMap<String, String>();
        String jsonParams = JsonBuildUtils.getConsMapJson("/bm/00/8/0", params, context);
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("moJson", jsonParams);
        HttpNewUtils httpNewUtils = new HttpNewUtils(
                context, rp, "/bm/00/8/0", R.id.getProvince, handler,
                new TypeReference<ResponseResult<String>>() {
                }
        );
        httpNewUtils.setLoading(false);


        httpNewUtils.httpPost();
    }

    /**
     * 解析省份全量城市码
     */
    private ArrayList<ProvinceBean> parseProvinceJson(){
        // Each call builds a fresh list, so a list a caller received earlier stays unchanged
        // unless handleMessage appends to it.
        provinceBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(mSPU.getStringValues("province_info"))){
            try {
                // The expected shape is an object keyed by province name. Each province holds an
                // array of objects keyed by city name, and each city holds an array of objects
                // mapping area code to area name. For example, {"P":[{"C":[{"01":"X"}]}]} gives
                // province P with city C and one area 01 named X.
                JSONObject jsonObjects = new JSONObject(sharedPreferencesUtils.getStringValues("province_info"));
                for (Iterator iterator = jsonObjects.keys(); iterator.hasNext();) {
                    ProvinceBean provinceBean = new ProvinceBean();
                    String provinces = (String) iterator.next();
                    provinceBean.setProvinceName(provinces);
                    JSONArray jsonArrays = jsonObjects.getJSONArray(provinces);
                    ArrayList<CityBean> cityBeenList = new ArrayList<>();
                    for(int i=0;i<jsonArrays.length();i++){
                        JSONObject jsonObjectss = jsonArrays.getJSONObject(i);
                        for (Iterator iterators = jsonObjectss.keys(); iterators.hasNext();) {
                            CityBean cityBean = new CityBean();
                            String cityStr = (String) iterators.next();
                            ArrayList<CityAreaBean> bloks = new ArrayList<>();
                            try {
                                JSONArray jsonArray = jsonObjectss.getJSONArray(cityStr);
                                for (int j = 0;j<jsonArray.length();j++){
                                    JSONObject jsonObjects1 = jsonArray.getJSONObject(j);
                                    for (Iterator iterator1 = jsonObjects1.keys(); iterator1.hasNext();){
                                        CityAreaBean cityAreaBean = new CityAreaBean();
                                        String bloksTring = (String) iterator1.next();
                                        cityAreaBean.setAreaCode(bloksTring);
                                        String areaName = jsonObjects1.getString(bloksTring);
                                        cityAreaBean.setAreaName(areaName);
                                        bloks.add(cityAreaBean);
                                    }
                                }
                            }catch (Exception e){
                                // keep the areas parsed so far
                            }
                            // The city is still added when reading its areas failed, keeping the
                            // areas read before the failure.
                            cityBean.setCityName(cityStr);
                            cityBean.setCityAreaBeansList(bloks);
                            cityBeenList.add(cityBean);
                            // Every city of a province sets the same growing list. A province
                            // whose arrays hold no city keys never reaches this call.
                            provinceBean.setCityBeans(cityBeenList);
                        }
                    }
                    provinceBeans.add(provinceBean);
                }

            } catch (JSONException e) {
                // A malformed province ends the loop. Provinces added before it stay in the
                // result, and the failing one is left out.
                e.printStackTrace();
            }
        }

        return provinceBeans;
    }
}

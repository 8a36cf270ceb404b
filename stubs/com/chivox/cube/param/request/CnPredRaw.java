// Stand-in for the speech-scoring SDK's cn.pred.raw request parameters (see RefTextParam): adds whether
// the result should hold word and phone details.
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

import org.json.JSONObject;

public class CnPredRaw extends RefTextParam {

    private boolean resultDetailsWord;
    private boolean resultDetailsPhone;

    public CnPredRaw(String refText) {
        super(CoreType.cn_pred_raw, refText);
    }

    public boolean isResultDetailsWord() {
        return resultDetailsWord;
    }

    public void setResultDetailsWord(boolean resultDetailsWord) {
        this.resultDetailsWord = resultDetailsWord;
    }

    public boolean isResultDetailsPhone() {
        return resultDetailsPhone;
    }

    public void setResultDetailsPhone(boolean resultDetailsPhone) {
        this.resultDetailsPhone = resultDetailsPhone;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = super.toJsonObject();
        if (obj != null) {
            putResult(obj, "word", resultDetailsWord ? 1 : 0);
            putResult(obj, "phone", resultDetailsPhone ? 1 : 0);
        }
        return obj;
    }
}

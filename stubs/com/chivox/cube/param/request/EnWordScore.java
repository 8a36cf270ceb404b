// Stand-in for the speech-scoring SDK's en.word.score request parameters (see RefTextParam):
// adds the grading looseness and which details (phones, raw scores, phone symbols) to return.
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

import org.json.JSONObject;

public class EnWordScore extends RefTextParam {

    private int relaxationFactor;
    private boolean resultDetailsPhone;
    private boolean resultDetailsRaw;
    private boolean resultDetailsSym;

    public EnWordScore(RefText refText) {
        super(CoreType.en_word_score, refText);
    }

    public EnWordScore(String refText) {
        super(CoreType.en_word_score, refText);
    }

    public int getRelaxationFactor() {
        return relaxationFactor;
    }

    public void setRelaxationFactor(int relaxationFactor) {
        this.relaxationFactor = relaxationFactor;
    }

    public boolean isResultDetailsPhone() {
        return resultDetailsPhone;
    }

    public void setResultDetailsPhone(boolean resultDetailsPhone) {
        this.resultDetailsPhone = resultDetailsPhone;
    }

    public boolean isResultDetailsRaw() {
        return resultDetailsRaw;
    }

    public void setResultDetailsRaw(boolean resultDetailsRaw) {
        this.resultDetailsRaw = resultDetailsRaw;
    }

    public boolean isResultDetailsSym() {
        return resultDetailsSym;
    }

    public void setResultDetailsSym(boolean resultDetailsSym) {
        this.resultDetailsSym = resultDetailsSym;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = super.toJsonObject();
        if (obj != null) {
            putDetails(obj, relaxationFactor, resultDetailsPhone, resultDetailsRaw, resultDetailsSym);
        }
        return obj;
    }

    static void putDetails(JSONObject obj, int relaxationFactor, boolean phone, boolean raw, boolean sym) {
        try {
            if (relaxationFactor != 0) {
                obj.put("relaxation_factor", relaxationFactor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        putResult(obj, "phone", phone ? 1 : 0);
        putResult(obj, "raw", raw ? 1 : 0);
        putResult(obj, "sym", sym ? 1 : 0);
    }
}

// Stand-in for the speech-scoring SDK's en.sent.score request parameters (see RefTextParam): the
// word-score options plus linked-reading checks, written through SentContiSpeech.
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.Continue;
import com.chivox.cube.pattern.RefText;
import com.chivox.cube.pattern.SentContiSpeech;

import org.json.JSONObject;

public class EnSentScore extends RefTextParam {

    private int relaxationFactor;
    private boolean resultDetailsPhone;
    private boolean resultDetailsRaw;
    private boolean resultDetailsSym;
    private boolean resultUseContiSpeech;
    private SentContiSpeech contiSpeech = new SentContiSpeech();

    public EnSentScore(RefText refText) {
        super(CoreType.en_sent_score, refText);
    }

    public EnSentScore(String refText) {
        super(CoreType.en_sent_score, refText);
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

    public boolean isResultUseContiSpeech() {
        return resultUseContiSpeech;
    }

    public void setResultUseContiSpeech(boolean resultUseContiSpeech) {
        this.resultUseContiSpeech = resultUseContiSpeech;
    }

    public boolean isContiSpeechUseOnlyConti() {
        return contiSpeech.isUseOnlyConti();
    }

    public void setContiSpeechUseOnlyConti(boolean useOnlyConti) {
        contiSpeech.setUseOnlyConti(useOnlyConti);
    }

    public Continue[] getContiSpeechConn() {
        return contiSpeech.getConn();
    }

    public void setContiSpeechConn(Continue[] conn) {
        contiSpeech.setConn(conn);
    }

    public Continue[] getContiSpeechNoConn() {
        return contiSpeech.getNoconn();
    }

    public void setContiSpeechNoConn(Continue[] noconn) {
        contiSpeech.setNoconn(noconn);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = super.toJsonObject();
        if (obj != null) {
            EnWordScore.putDetails(obj, relaxationFactor, resultDetailsPhone, resultDetailsRaw, resultDetailsSym);
            putResult(obj, "use_conti_speech", resultUseContiSpeech ? 1 : 0);
            if (resultUseContiSpeech) {
                putResult(obj, "conti_speech", contiSpeech.toJsonObject());
            }
        }
        return obj;
    }
}

/*
 * Builds the request parameters for an en_pred_score core request, extending ScoreParam with a
 * language-model string, a question id, an optional pronunciation array and a set of client-side
 * extension flags. The constructor fixes the defaults: precision 1, rank 100, the user id from
 * config, audio URL attachment on and robust off. It also creates the PredClientParams holder that
 * the flag accessors delegate to. toJsonObject adds a refText object and client_params to the JSON
 * the parent builds.
 */
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.PredClientParams;
import com.chivox.cube.pattern.Rank;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnPredScore extends ScoreParam {

    private String lm;

    private String qid;

    private JSONArray prons;

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setProns(JSONArray prons) {
        this.prons = prons;
    }

    public JSONArray getProns() {
        return prons;
    }

    /**
     * Created in the constructor; the flag getters and setters below call through it with no null
     * check.
     */
    private PredClientParams _predClientParams;

    private PredClientParams getPredClientParams() {
        return _predClientParams;
    }

    private void setPredClientParams(PredClientParams predClientParams) {
        _predClientParams = predClientParams;
    }

    public boolean isClientParamsExtSubitemRank4() {
        return getPredClientParams().isExtSubitemRank4();
    }

    public void setClientParamsExtSubitemRank4(boolean extSubitemRank4) {
        getPredClientParams().setExtSubitemRank4(extSubitemRank4);
    }

    public boolean isClientParamsExtWordDetails() {
        return getPredClientParams().isExtWordDetails();
    }

    public void setClientParamsExtWordDetails(boolean extWordDetails) {
        getPredClientParams().setExtWordDetails(extWordDetails);
    }

    public boolean isClientParamsExtPhnDetails() {
        return getPredClientParams().isExtPhnDetails();
    }

    public void setClientParamsExtPhnDetails(boolean extPhnDetails) {
        getPredClientParams().setExtPhnDetails(extPhnDetails);
    }

    public boolean isClientParamsExtCurSnt() {
        return getPredClientParams().isExtCurSnt();
    }

    public void setClientParamsExtCurSnt(boolean extCurSnt) {
        getPredClientParams().setExtCurSnt(extCurSnt);
    }

    /**
     * Each EnPredScore gets its own PredClientParams, so flags set on one request do not affect
     * another.
     */
    public EnPredScore(String lm) {
        setCoreType(CoreType.en_pred_score);
        setPrecision(1f);
        setLm(lm);
        setQid(null);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setPredClientParams(new PredClientParams());
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = super.toJsonObject();
        // If the parent yields null, null is returned and neither refText nor client_params is
        // built.
        if (obj == null) {
            return null;
        }

        try {
            JSONObject refText = new JSONObject();
            // With org.json, putting a null value leaves that key out, so a null qid or lm is
            // omitted from refText.
            refText.put("qid", getQid());
            refText.put("lm", getLm());
            // prons is added only when it is not null and its string form is not empty.
            if(getProns()!=null && !"".equals(getProns().toString())){
                refText.put("prons", getProns());
            }
            obj.put("refText", refText);

            if (getPredClientParams() != null) {
                obj.put("client_params", getPredClientParams().toJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}

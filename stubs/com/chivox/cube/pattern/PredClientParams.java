// Stand-in for the speech-scoring SDK's client_params block of an en.pred.score request: which
// extra details the result should carry.
package com.chivox.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PredClientParams {
    private boolean extSubitemRank4;
    private boolean extWordDetails;
    private boolean extPhnDetails;
    private boolean extCurSnt;

    public boolean isExtSubitemRank4() {
        return extSubitemRank4;
    }

    public void setExtSubitemRank4(boolean extSubitemRank4) {
        this.extSubitemRank4 = extSubitemRank4;
    }

    public boolean isExtWordDetails() {
        return extWordDetails;
    }

    public void setExtWordDetails(boolean extWordDetails) {
        this.extWordDetails = extWordDetails;
    }

    public boolean isExtPhnDetails() {
        return extPhnDetails;
    }

    public void setExtPhnDetails(boolean extPhnDetails) {
        this.extPhnDetails = extPhnDetails;
    }

    public boolean isExtCurSnt() {
        return extCurSnt;
    }

    public void setExtCurSnt(boolean extCurSnt) {
        this.extCurSnt = extCurSnt;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("ext_subitem_rank4", extSubitemRank4 ? 1 : 0);
        object.put("ext_word_details", extWordDetails ? 1 : 0);
        object.put("ext_phn_details", extPhnDetails ? 1 : 0);
        object.put("ext_cur_snt", extCurSnt ? 1 : 0);
        return object;
    }
}

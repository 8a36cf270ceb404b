// Stand-in for the speech-scoring SDK's request parameters that carry a reference text: what
// the scoring request classes share. It sets the core type and the usual defaults (full score
// 100, the configured user id, audio url attached) and adds "refText" to what ScoreParam builds:
// the RefText's JSON, a JSON object given as text, or the plain text.
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.pattern.RefText;

import org.json.JSONObject;

public abstract class RefTextParam extends ScoreParam {

    private RefText refTextObject;

    protected RefTextParam(CoreType coreType, RefText refText) {
        setCoreType(coreType);
        setPrecision(1f);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setAttachAudioUrl(true);
        refTextObject = refText;
    }

    protected RefTextParam(CoreType coreType, String refText) {
        this(coreType, (RefText) null);
        setRefText(refText);
    }

    public RefText getRefTextObject() {
        return refTextObject;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = super.toJsonObject();
        if (obj == null) {
            return null;
        }
        try {
            if (refTextObject != null) {
                obj.put("refText", refTextObject.toJsonObject());
            } else if (getRefText() != null && getRefText().trim().startsWith("{")) {
                obj.put("refText", new JSONObject(getRefText()));
            } else {
                obj.put("refText", getRefText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** 在请求的 result 对象里加一项 */
    protected static void putResult(JSONObject obj, String key, Object value) {
        try {
            JSONObject result = obj.optJSONObject("result");
            if (result == null) {
                result = new JSONObject();
                obj.put("result", result);
            }
            result.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the speech-scoring SDK's expected answer text (one of the "lm" texts a free answer
// is compared with).
package com.chivox.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LmText {
    private String text;

    public LmText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("text", text);
        return object;
    }
}

// Stand-in for the speech-scoring SDK's word with its accepted pronunciations.
package com.chivox.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordPron {
    private String word;
    private Pron[] prons;

    public WordPron(String word, Pron[] prons) {
        this.word = word;
        this.prons = prons;
    }

    public String getWord() {
        return word;
    }

    public Pron[] getProns() {
        return prons;
    }

    /** {"word":"read","prons":[["r","iy","d"],["r","eh","d"]]} */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("word", word);
        JSONArray array = new JSONArray();
        if (prons != null) {
            for (Pron pron : prons) {
                array.put(pron.toJsonArray());
            }
        }
        object.put("prons", array);
        return object;
    }
}

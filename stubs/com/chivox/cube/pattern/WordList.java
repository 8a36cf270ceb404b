// Stand-in for the speech-scoring SDK's list of words with pronunciations, sent as "wordlist".
package com.chivox.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordList {
    private WordPron[] words;

    public WordList(WordPron[] words) {
        this.words = words;
    }

    public WordPron[] getWords() {
        return words;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONArray array = new JSONArray();
        if (words != null) {
            for (WordPron word : words) {
                array.put(word.toJsonObject());
            }
        }
        JSONObject object = new JSONObject();
        object.put("wordlist", array);
        return object;
    }
}

// Stand-in for the speech-scoring SDK's pronunciation: one way to say a word, as its phonemes.
package com.chivox.cube.pattern;

import org.json.JSONArray;

public class Pron {
    private String[] phoneme;

    public Pron() {
    }

    public Pron(String[] phoneme) {
        setPhoneme(phoneme);
    }

    public void setPhoneme(String[] phoneme) {
        this.phoneme = phoneme;
    }

    public String[] getPhoneme() {
        return phoneme;
    }

    /** 音素数组，如 ["r","iy","d"] */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        if (phoneme != null) {
            for (String p : phoneme) {
                array.put(p);
            }
        }
        return array;
    }
}

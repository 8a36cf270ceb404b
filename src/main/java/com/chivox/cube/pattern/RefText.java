/*
 * Holds the reference text for a scoring request in one of three shapes: a text with
 * pronunciations (TextProns), a word list with phonemes (WordList), or a composite of qid, role,
 * lm entries, para, question and an optional word list. Constructors fill one shape: the
 * two-argument string constructor parses either a JSON object or a compact "word:phonemes" string.
 * toJsonObject then picks one shape to serialize, preferring textProns, then a bare word list,
 * then the composite object.
 */
package com.chivox.cube.pattern;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefText {

    private String qid;
    private String role;
    private List<LmText> lmTextList;
    private String para;
    private String question;
    /**
     * Set by the plain-string parser and by two constructors; it is serialized on its own when
     * lmTextList is null, and embedded under "wordlist" otherwise.
     */
    private WordList wordList;
    /**
     * When non-null this takes precedence over every other field in toJsonObject.
     */
    private TextProns textProns;


    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<LmText> getLmTextList() {
        return lmTextList;
    }

    public void setLmTextList(List<LmText> lmTextList) {
        this.lmTextList = lmTextList;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public WordList getWordList() {
        return wordList;
    }

    public void setWordList(WordList wordList) {
        this.wordList = wordList;
    }

    public TextProns getTextProns() {
        return textProns;
    }

    public void setTextProns(TextProns textProns) {
        this.textProns = textProns;
    }

    public RefText() {
    }


    /**
     * Leaves textProns null, so toJsonObject serializes these fields rather than a text with
     * pronunciations.
     */
    public RefText(String qid, String role, List<LmText> lmTextList, String para, String question, WordList wordList) {
        super();
        setQid(qid);
        setRole(role);
        setLmTextList(lmTextList);
        setPara(para);
        setQuestion(question);
        setWordList(wordList);
    }

    public RefText(WordList wordList) {
        super();
        setWordList(wordList);

    }

    public RefText(TextProns textProns) {
        super();
        setTextProns(textProns);
    }

    /**
     * Delegates with isJson false, so the argument is parsed as the space-separated word:phoneme
     * format.
     */
    public RefText(String querPron) {
        this(querPron, false);
    }

    /**
     * Builds the reference text either from a JSON object with "text" and "prons",
     * or from a plain string of the form "word:ph-ph_ph-ph word:ph-ph".
     */
    public RefText(String queryPron, boolean isJson) {

        super();

        if (isJson) {
            TextProns textProns = new TextProns();
            try {
                JSONObject jsonObject = new JSONObject(queryPron);
                textProns.setText(jsonObject.getString("text"));
                JSONArray jsonProns = jsonObject.getJSONArray("prons");
                // Each inner array becomes one Pron; an empty inner array is skipped and leaves a
                // null slot at that index of prons.
                if (null != jsonProns && jsonProns.length() > 0) {
                    Pron[] prons = new Pron[jsonProns.length()];
                    for (int i = 0; i < jsonProns.length(); i++) {
                        JSONArray _jsonPron = jsonProns.getJSONArray(i);
                        if (_jsonPron.length() > 0) {
                            Pron pron = new Pron();
                            String[] _pron = new String[_jsonPron.length()];
                            for (int j = 0; j < _jsonPron.length(); j++) {
                                _pron[j] = _jsonPron.getString(j);
                            }
                            pron.setPhoneme(_pron);
                            prons[i] = pron;
                        }

                    }
                    textProns.setProns(prons);
                }

                setTextProns(textProns);
            } catch (JSONException e) {
                setTextProns(textProns);
            }


        } else {
            if (queryPron != null) {
                // Example: "read:r-iy-d_r-eh-d cat:k-ae-t" gives two tokens; "read" gets two Pron
                // entries ([r,iy,d] and [r,eh,d]) and "cat" gets one ([k,ae,t]).
                String[] words = queryPron.split(" ");
                if (words.length == 0) {
                    return;
                }

                WordPron[] wp_array = new WordPron[words.length];

                for (int i = 0; i < words.length; i++) {
                    String word_str = words[i];
                    String[] parts = word_str.split(":");
                    // A token without exactly one colon aborts parsing; wordList stays null,
                    // because the list is stored only after every token has parsed.
                    if (parts.length != 2) {
                        return;
                    }

                    String word = parts[0];

                    String[] prons = parts[1].split("_");
                    if (prons.length == 0) {
                        return;
                    }

                    Pron[] p_array = new Pron[prons.length];
                    for (int j = 0; j < prons.length; j++) {
                        String p_str = prons[j];
                        Pron p = new Pron(p_str.split("-"));
                        p_array[j] = p;
                    }

                    WordPron wp = new WordPron(word, p_array);

                    wp_array[i] = wp;
                }

                WordList wl = new WordList(wp_array);
                setWordList(wl);
            }
        }

    }

    public JSONObject toJsonObject() {
        try {


            // Precedence: textProns wins outright, then a word list with no lm entries is returned
            // as the word list's own object, and otherwise a composite object is built.
            if (getTextProns() != null) {
                JSONObject object = textProns.toJsonObject();


                return object;
            } else {
                JSONObject object = new JSONObject();
                if (getWordList() != null) {
                    if (getLmTextList() == null) {
                        JSONObject wordListObject = wordList.toJsonObject();

                        return wordListObject;
                    } else {
                        // Only the "wordlist" value of the word list's JSON is copied, so it sits
                        // alongside the lm, qid and other keys in one object.
                        object.put("wordlist", wordList.toJsonObject().get("wordlist"));
                    }
                }

                if (getQid() != null) {
                    object.put("qid", getQid());
                }
                if (role != null) {
                    object.put("role", getRole());
                }
                if (getLmTextList() != null) {
                    JSONArray lmArray = new JSONArray();
                    List<LmText> lmTextList = getLmTextList();
                    for (LmText lmText : lmTextList) {
                        lmArray.put(lmText.toJsonObject());
                    }
                    object.put("lm", lmArray);
                }

                if (getPara() != null) {
                    object.put("para", getPara());
                }

                if (getQuestion() != null) {
                    object.put("question", getQuestion());
                }
                return object;
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

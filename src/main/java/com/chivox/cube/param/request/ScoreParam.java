/*
 * Holds the settings shared by every scoring request and turns them into the request object sent
 * to the engine, with subclasses adding their own fields and calling toJsonObject through super.
 * toJsonObject reads the core type string again and again to choose the keys. The exam types add a
 * keyWords array, en.comm.cont swaps precision, textMode and use_details for its standard and
 * result-flag objects, and extension entries are written last over the rest. precision and
 * textMode are checked when set, so toJsonObject writes them without checking. The bridge
 * accessors below test the runtime subclass with instanceof and forward to it, so code holding a
 * plain ScoreParam can set subclass fields without casting.
 */
package com.chivox.cube.param.request;

import com.chivox.AIConfig;
import com.chivox.core.CoreType;
import com.chivox.cube.pattern.Continue;
import com.chivox.cube.pattern.Rank;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common request parameters for every scoring core type. The *For<Subclass> accessors at the
 * bottom let callers holding a ScoreParam reach subclass fields without casting.
 */
public class ScoreParam {

    /**
     * Stays null until getConfig first runs. Subclass constructors such as EnPredScore's reach it
     * only through getConfig, to fill userId.
     */
    private AIConfig mConfig;

    private String refText;
    private Rank rank;
    private String userId;
    private String res;
    private boolean attachAudioUrl;
    private CoreType coreType;
    private JSONArray examKeyWords;
    private String keyWords;
    /**
     * Written as 1 or 0 inside the nested "result" object, and only for core types other than
     * en.comm.cont.
     */
    private boolean UseDetails;
    /**
     * type and url are read only in the en.comm.cont branch, where they form the "standard"
     * object. Other core types ignore them.
     */
    private String type;
    private String url;
    /**
     * These five ints are written to the en.comm.cont result object exactly as stored. No setter
     * checks their range, so any int, negative ones too, is sent.
     */
    private int use_speed;
    private int use_wrd_list;
    private int use_engrgy;
    private int use_dim_score;
    private int use_tone;
    private boolean robust;    //鲁棒性
    /**
     * Starts at the int default 0, which setTextMode also accepts, so a request always carries 0,
     * 1 or 3.
     */
    private int textMode;
    /**
     * Starts at 0f. setPrecision would refuse that value, but a subclass that never calls
     * setPrecision still has 0f written as the precision for core types other than en.comm.cont.
     */
    private float precision;

    /**
     * Keys here become top-level request keys. Values are handed to org.json as given, so a null
     * value removes that key from the request.
     */
    private Map<String, Object> extension;

    /**
     * The AIConfig singleton is fetched lazily on first use and then cached for the life of this
     * object.
     */
    protected AIConfig getConfig() {
        // This check and assignment have no lock, so two threads calling getConfig at the same
        // time can both run getInstance. The field ends up holding whatever object was written
        // last.
        if (mConfig == null) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    public CoreType getCoreType() {
        return coreType;
    }

    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    public JSONArray getExamKeyWords() {
        return examKeyWords;
    }

    public void setExamKeyWords(JSONArray examKeyWords) {
        this.examKeyWords = examKeyWords;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public boolean getAttachAudioUrl() {
        return attachAudioUrl;
    }

    public boolean getUseDetails() {
        return UseDetails;
    }

    public void setUseDetails(boolean useDetails) {
        UseDetails = useDetails;
    }

    public int getUse_speed() { return use_speed; }

    public void setUse_speed(int speed) {
        use_speed = speed;
    }

    public int getUse_wrd_list() { return use_wrd_list; }

    public void setUse_wrd_list(int wrd_list) {
        use_wrd_list = wrd_list;
    }

    public int getUse_engrgy() { return use_engrgy; }

    public void setUse_engrgy(int engrgy) {
        use_engrgy = engrgy;
    }

    public int getUse_dim_score() { return use_dim_score; }

    public void setUse_dim_score(int dim_score) {
        use_dim_score = dim_score;
    }

    public int getUse_tone() { return use_tone; }

    public void setUse_tone(int tone) {
        use_tone = tone;
    }

    public String getType() { return type; }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() { return url; }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getkeyWords() {
        return keyWords;
    }

    public void setkeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public boolean getrobust() {
        return robust;
    }

    public void setAttachAudioUrl(boolean attachAudioUrl) {
        this.attachAudioUrl = attachAudioUrl;
    }

    public void setRobust(boolean robust) {   //鲁棒性设定
        this.robust = robust;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Only 0.5f and 1f are accepted. Any other value throws, and the previous precision is kept.
     */
    public void setPrecision(float precision) {

        // This is exact float equality. For example, 1f/2 is exactly 0.5f and passes, but 0.49999f
        // throws, and so does 0.5 arrived at through rounding in some other calculation.
        if (0.5f == precision || 1f == precision) {
            this.precision = precision;
        } else {
            throw new IllegalArgumentException("Invalid precision.");
        }
    }

    public void addExtension(String key, Object value) {
        // The map is created lazily, so an object with no extensions carries no map. Adding the
        // same key twice keeps the last value.
        if (extension == null) {
            extension = new HashMap<String, Object>();
        }

        extension.put(key, value);
    }

    /**
     * Only 0, 1 and 3 are accepted. Any other value is ignored without an error, so the previous
     * value stays, 0 if none was set.
     */
    public void setTextMode(int textMode) {
        // For example, setTextMode(1) followed by setTextMode(2) leaves textMode at 1, and the
        // caller gets no signal.
        if (textMode == 0 || 1 == textMode || 3 == textMode) {
            this.textMode = textMode;
        }
    }

    public int getTextMode() {
        return textMode;
    }

    /**
     * Builds the request object sent to the engine. Any exception, including a null coreType or
     * rank, is printed, and null is returned instead of a partial request.
     */
    public JSONObject toJsonObject() {
        try {
            // The use_details object is built for every core type, but it is only attached in the
            // non-en.comm.cont branch below.
            JSONObject result = new JSONObject();
            // use_details is stored as 1 or 0 in a nested object. That object is sent as "result"
            // only for core types other than en.comm.cont.
            result.put("use_details", getUseDetails() ? 1 : 0);

            JSONObject request = new JSONObject();
            // A null coreType throws a NullPointerException here. It is caught below, and null is
            // returned before any key is kept.
            request.put("coreType", getCoreType().getType());
            request.put("rank", getRank().rank());
            // The boolean is sent as the number 1 or 0, not as JSON true or false. The same holds
            // for use_details.
            request.put("attachAudioUrl", getAttachAudioUrl() ? 1 : 0);

            // For the three exam core types, keyWords carries the JSON array. A null array leaves
            // the key out, because org.json removes keys whose value is null.
            if (getCoreType().getType().equals("en.prtl.exam")) {
                request.put("keyWords", getExamKeyWords());
            }

            // These three checks are separate ifs, but one core type string matches at most one of
            // them, so keyWords is written at most once.
            if (getCoreType().getType().equals("en.oesy.exam")) {
                request.put("keyWords", getExamKeyWords());
            }

            if (getCoreType().getType().equals("en.pict.exam")) {
                request.put("keyWords", getExamKeyWords());
            }

            // en.comm.cont sends standard plus its own result flags, and sends no precision,
            // textMode or use_details. Every other core type sends precision, textMode and the
            // use_details result object.
            if (getCoreType().getType().equals("en.comm.cont")) {
                // Keys inside standard follow the same null rule as the rest, so a null type or
                // url is left out and standard can be an empty object.
                JSONObject standard = new JSONObject();
                standard.put("type", getType());
                standard.put("url", getUrl());

                JSONObject result_extra = new JSONObject();
                // The five flags go under the same "result" key that other core types use for the
                // use_details object, so a reader of "result" must know which core type made the
                // request.
                result_extra.put("use_speed", getUse_speed());
                result_extra.put("use_wrd_list", getUse_wrd_list());
                // The JSON key is spelled use_energy, even though the getter and field use
                // use_engrgy.
                result_extra.put("use_energy", getUse_engrgy());
                result_extra.put("use_dim_score", getUse_dim_score());
                result_extra.put("use_tone", getUse_tone());

                request.put("standard", standard);
                request.put("result", result_extra);

            } else {
                // The float is stored as a number, so 0.5f is sent as 0.5 and 1f as 1.0.
                request.put("precision", getPrecision());
                request.put("textMode", getTextMode());
                request.put("result", result);
            }

            // userId and res are written only when not null. EnPredScore's constructor sets res to
            // null, so its requests carry no res unless a caller sets one later.
            if (getUserId() != null) {
                request.put("userId", getUserId());
            }

            if (getRes() != null) {
                request.put("res", getRes());
            }

            // This is the lowercase key "keywords", from the string field. It is separate from the
            // "keyWords" array key used by the exam types, so both can appear.
            if (getkeyWords() != null) {
                request.put("keywords", getkeyWords());
            }

            // Extensions are written last, so an extension key replaces any standard key of the
            // same name, for example rank or userId.
            if (extension != null && !extension.isEmpty()) {
                // HashMap gives no order, but each key occurs only once, so the order of these
                // writes does not change the result. The only overwriting that happens is an
                // extension replacing a standard key.
                for (Map.Entry<String, Object> entry : extension.entrySet()) {
                    request.put(entry.getKey(), entry.getValue());
                }
            }

            // Subclasses such as EnPredScore add keys such as refText and client_params to this
            // same object after it is returned.
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This line runs only after an exception has been caught and printed. Callers must treat
        // null as a failed build.
        return null;
    }

    /**
     * These bridge methods act only when this object is the named subclass. Otherwise getters
     * return 0, false or null, and setters do nothing.
     */
    public int getRelaxationFactorForEnWordScore() {
        // instanceof also matches any subclass of EnWordScore, so a deeper subclass gets the same
        // forwarding.
        if (this instanceof EnWordScore) {
            return ((EnWordScore) this).getRelaxationFactor();
        }

        return 0;
    }

    public void setRelaxationFactorForEnWordScore(int relaxationFactor) {
        // A ScoreParam that is not an EnWordScore ignores the value, and the matching getter keeps
        // returning 0 or false.
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setRelaxationFactor(relaxationFactor);
        }
    }

    public boolean isResultDetailsPhoneForEnWordScore() {
        if (this instanceof EnWordScore) {
            return ((EnWordScore) this).isResultDetailsPhone();
        }

        return false;
    }

    public void setResultDetailsPhoneForEnWordScore(boolean resultDetailsPhone) {
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    public boolean isResultDetailsRawForEnWordScore() {
        if (this instanceof EnWordScore) {
            return ((EnWordScore) this).isResultDetailsRaw();
        }

        return false;
    }

    public void setResultDetailsRawForEnWordScore(boolean resultDetailsRaw) {
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    public boolean isResultDetailsSymForEnWordScore() {
        if (this instanceof EnWordScore) {
            return ((EnWordScore) this).isResultDetailsSym();
        }

        return false;
    }

    public void setResultDetailsSymForEnWordScore(boolean resultDetailsSym) {
        if (this instanceof EnWordScore) {
            ((EnWordScore) this).setResultDetailsSym(resultDetailsSym);
        }
    }

    public int getRelaxationFactorForEnSentScore() {
        // The EnSentScore group follows the EnWordScore pattern. It also covers the
        // continuous-speech flags and the Continue arrays.
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).getRelaxationFactor();
        }

        return 0;
    }

    public void setRelaxationFactorForEnSentScore(int relaxationFactor) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setRelaxationFactor(relaxationFactor);
        }
    }

    public boolean isResultDetailsPhoneForEnSentScore() {
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).isResultDetailsPhone();
        }

        return false;
    }

    public void setResultDetailsPhoneForEnSentScore(boolean resultDetailsPhone) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    public boolean isResultDetailsRawForEnSentScore() {
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).isResultDetailsRaw();
        }

        return false;
    }

    public void setResultDetailsRawForEnSentScore(boolean resultDetailsRaw) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsRaw(resultDetailsRaw);
        }
    }

    public boolean isResultDetailsSymForEnSentScore() {
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).isResultDetailsSym();
        }

        return false;
    }

    public void setResultDetailsSymForEnSentScore(boolean resultDetailsSym) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultDetailsSym(resultDetailsSym);
        }
    }

    public boolean isResultUseContiSpeechForEnSentScore() {
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).isResultUseContiSpeech();
        }

        return false;
    }

    public void setResultUseContiSpeechForEnSentScore(boolean resultUseContiSpeech) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setResultUseContiSpeech(resultUseContiSpeech);
        }
    }

    public boolean isContiSpeechUseOnlyContiForEnSentScore() {
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).isContiSpeechUseOnlyConti();
        }

        return false;
    }

    public void setContiSpeechUseOnlyContiForEnSentScore(boolean contiSpeechUseOnlyConti) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setContiSpeechUseOnlyConti(contiSpeechUseOnlyConti);
        }
    }

    public Continue[] getContiSpeechConnForEnSentScore() {
        if (this instanceof EnSentScore) {
            // The array returned is whatever EnSentScore's getter returns. Null can mean either
            // that this is another type or that EnSentScore holds no array.
            return ((EnSentScore) this).getContiSpeechConn();
        }

        return null;
    }

    public void setContiSpeechConnForEnSentScore(Continue[] contiSpeechConn) {
        // A null array is passed on to EnSentScore as it is. Only the subclass decides what a null
        // array means.
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setContiSpeechConn(contiSpeechConn);
        }
    }

    public Continue[] getContiSpeechNoConnForEnSentScore() {
        if (this instanceof EnSentScore) {
            return ((EnSentScore) this).getContiSpeechNoConn();
        }

        return null;
    }

    public void setContiSpeechNoConnForEnSentScore(Continue[] contiSpeechNoConn) {
        if (this instanceof EnSentScore) {
            ((EnSentScore) this).setContiSpeechNoConn(contiSpeechNoConn);
        }
    }

    public boolean isClientParamsExtSubitemRank4ForEnPredScore() {
        if (this instanceof EnPredScore) {
            // These forward to EnPredScore's client-param accessors. Those use the
            // PredClientParams created in EnPredScore's constructor, so they work on any
            // constructed EnPredScore.
            return ((EnPredScore) this).isClientParamsExtSubitemRank4();
        }

        return false;
    }

    public void setClientParamsExtSubitemRank4ForEnPredScore(boolean extSubitemRank4) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtSubitemRank4(extSubitemRank4);
        }
    }

    public boolean isClientParamsExtWordDetailsForEnPredScore() {
        if (this instanceof EnPredScore) {
            return ((EnPredScore) this).isClientParamsExtWordDetails();
        }

        return false;
    }

    public void setClientParamsExtWordDetailsForEnPredScore(boolean extWordDetails) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtWordDetails(extWordDetails);
        }
    }

    public boolean isClientParamsExtPhnDetailsForEnPredScore() {
        if (this instanceof EnPredScore) {
            return ((EnPredScore) this).isClientParamsExtPhnDetails();
        }

        return false;
    }

    public void setClientParamsExtPhnDetailsForEnPredScore(boolean extPhnDetails) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtPhnDetails(extPhnDetails);
        }
    }

    public boolean isClientParamsExtCurSntForEnPredScore() {
        if (this instanceof EnPredScore) {
            return ((EnPredScore) this).isClientParamsExtCurSnt();
        }

        return false;
    }

    public void setClientParamsExtCurSntForEnPredScore(boolean extCurSnt) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setClientParamsExtCurSnt(extCurSnt);
        }
    }

    public String getLmForEnPredScore() {
        if (this instanceof EnPredScore) {
            // A null result is ambiguous: this may not be an EnPredScore, or lm may be unset. In
            // EnPredScore.toJsonObject, a null lm or qid is left out of refText.
            return ((EnPredScore) this).getLm();
        }

        return null;
    }

    public void setLmForEnPredScore(String lm) {
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setLm(lm);
        }
    }

    public String getQidForEnPredScore() {
        if (this instanceof EnPredScore) {
            return ((EnPredScore) this).getQid();
        }

        return null;
    }

    public void setQidForEnPredScore(String qid) {
        // Setting qid to null through this call drops the qid key from the EnPredScore refText
        // object.
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setQid(qid);
        }
    }

    /**
     * Only EnPredScore has prons. For other types this call does nothing, and no getter is offered
     * here.
     */
    public void setPronsForPredScore(JSONArray prons) {
        // The setter name ends in PredScore, not EnPredScore, unlike the other bridge methods.
        // Search for it by this exact name.
        if (this instanceof EnPredScore) {
            ((EnPredScore) this).setProns(prons);
        }
    }

    public boolean isResultDetailsPhoneForCnPredRaw() {
        // The CnPredRaw group lists its getters and setters in alternating order, and the word and
        // phone setters cross over. Match each method by its name, not by where it sits.
        if (this instanceof CnPredRaw) {
            return ((CnPredRaw) this).isResultDetailsPhone();
        }

        return false;
    }

    public void setResultDetailsWordForCnPredRaw(boolean resultDetailsWord) {
        if (this instanceof CnPredRaw) {
            ((CnPredRaw) this).setResultDetailsWord(resultDetailsWord);
        }
    }

    public boolean isResultDetailsWordForCnPredRaw() {
        if (this instanceof CnPredRaw) {
            return ((CnPredRaw) this).isResultDetailsWord();
        }

        return false;
    }

    public void setResultDetailsPhoneForCnPredRaw(boolean resultDetailsPhone) {
        if (this instanceof CnPredRaw) {
            ((CnPredRaw) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }

    public boolean isResultDetailsPhoneForCnPredScore() {
        // CnPredScore has the same four bridges as CnPredRaw. A CnPredRaw object gets false or
        // no-ops from these, and a CnPredScore object gets them from the CnPredRaw group, unless
        // one class extends the other.
        if (this instanceof CnPredScore) {
            return ((CnPredScore) this).isResultDetailsPhone();
        }

        return false;
    }

    public void setResultDetailsWordForCnPredScore(boolean resultDetailsWord) {
        if (this instanceof CnPredScore) {
            ((CnPredScore) this).setResultDetailsWord(resultDetailsWord);
        }
    }

    public boolean isResultDetailsWordForCnPredScore() {
        if (this instanceof CnPredScore) {
            return ((CnPredScore) this).isResultDetailsWord();
        }

        return false;
    }

    public void setResultDetailsPhoneForCnPredScore(boolean resultDetailsPhone) {
        if (this instanceof CnPredScore) {
            ((CnPredScore) this).setResultDetailsPhone(resultDetailsPhone);
        }
    }
}

/*
 * Pairs a core type with the ScoreParam request object that matches it and delegates serialization
 * to that request. The constructor is chosen by input: a RefText, a raw string, or a ready
 * ScoreParam. The first two switch on coreType.getValue() to pick the request class, and each
 * accepts its own set of values. toJsonObject and appendRequest act only on the stored request,
 * and the refText string is kept beside it without being used by either.
 */
package com.chivox.cube.pattern;

import com.chivox.core.CoreType;
import com.chivox.cube.param.request.CnPredRaw;
import com.chivox.cube.param.request.CnPredScore;
import com.chivox.cube.param.request.CnSentRaw;
import com.chivox.cube.param.request.CnSentRawNew;
import com.chivox.cube.param.request.CnSentRec;
import com.chivox.cube.param.request.CnSentScore;
import com.chivox.cube.param.request.CnSentSynth;
import com.chivox.cube.param.request.CnWordRaw;
import com.chivox.cube.param.request.CnWordRawNew;
import com.chivox.cube.param.request.CnWordScore;
import com.chivox.cube.param.request.EnCommCont;
import com.chivox.cube.param.request.EnOseyScore;
import com.chivox.cube.param.request.EnPictScore;
import com.chivox.cube.param.request.EnPqanScore;
import com.chivox.cube.param.request.EnPredScore;
import com.chivox.cube.param.request.EnPrtlScore;
import com.chivox.cube.param.request.EnPrtlexScore;
import com.chivox.cube.param.request.EnQ3a5Score;
import com.chivox.cube.param.request.EnScneScore;
import com.chivox.cube.param.request.EnScneexScore;
import com.chivox.cube.param.request.EnSentChild;
import com.chivox.cube.param.request.EnSentRec;
import com.chivox.cube.param.request.EnSentRecscore;
import com.chivox.cube.param.request.EnSentScore;
import com.chivox.cube.param.request.EnSentSynth;
import com.chivox.cube.param.request.EnStrnScore;
import com.chivox.cube.param.request.EnWordChild;
import com.chivox.cube.param.request.EnWordPron;
import com.chivox.cube.param.request.EnWordScore;
import com.chivox.cube.param.request.ScoreParam;

import org.json.JSONObject;

public class RequestWrapper {

    private CoreType coreType;
    private ScoreParam request;
    /**
     * Written and read only through its own setter and getter; it does not feed into the request
     * or its JSON.
     */
    private String refText;

    /**
     * Builds the request from a RefText; only the values listed in this switch are handled, for
     * example 225 yields an EnStrnScore.
     */
    public RequestWrapper(CoreType coreType, RefText refText) {
        super();
        this.coreType = coreType;

        // cases are the numeric core type values
        switch (coreType.getValue()) {

            case 225:
                request = new EnStrnScore(refText);
                break;
            case 226:
                request = new EnScneScore(refText);
                break;
            case 227:
                request = new EnPqanScore(refText);
                break;

            case 228:
                request = new EnQ3a5Score(refText);
                break;
            case 229:
                request = new EnOseyScore(refText);
                break;
            case 230:
                request = new EnPictScore(refText);
                break;

            case 177:
                request = new EnSentChild(refText);
                break;
            case 176:
                request = new EnWordChild(refText);
                break;

            case 182:
                request = new EnScneexScore(refText);
                break;

            case 231:
                request = new EnPrtlScore(refText);
                break;

            case 232:
                request = new EnPrtlexScore(refText);
                break;

            case 192:
                request = new EnWordScore(refText);
                break;

            case 193:
                request = new EnSentScore(refText);
                break;


            // A value not listed leaves request null, so setRequest must supply one before
            // toJsonObject or appendRequest is called.
            default:
                break;
        }

    }

    /**
     * Builds the request from a string instead; this switch covers a larger set of values than the
     * RefText constructor, and 176, 177, 182, 192, 193 and 232 appear in both with the same
     * request classes.
     */
    public RequestWrapper(CoreType coreType, String qpron_json){


        super();
        this.coreType = coreType;
        // cases are the numeric core type values
        switch (coreType.getValue()) {

            case 177:
                request = new EnSentChild(qpron_json);
                break;

            case 176:
                request = new EnWordChild(qpron_json);
                break;

            case 182:

                request = new EnScneexScore(qpron_json);
                break;

            case 232:

                 request = new EnPrtlexScore(qpron_json);

                break;

            case 181:


                request = new EnWordPron(qpron_json);
                break;

            case 183:
                request = new CnPredRaw(qpron_json);
                break;

            case 213:
                request = new EnSentSynth(qpron_json);
                break;

            case 214:
                request = new CnSentSynth(qpron_json);
                break;


            case 192:
                request = new EnWordScore(qpron_json);
                break;

            case 193:
                request = new EnSentScore(qpron_json);
                break;

            case 194:

                request = new EnPredScore(qpron_json);
                break;

            case 184:
                request = new CnPredScore(qpron_json);
                break;


            case 195:
                request = new CnWordScore(qpron_json);

                break;

            case 196:
                request = new CnSentScore(qpron_json);
                break;

            case 197:
                request = new EnSentRec(qpron_json);
                break;

            case 198:
                request = new EnSentRecscore(qpron_json);
                break;

            case 199:
                request = new EnCommCont(qpron_json);
                break;

            case 200:
                request = new CnSentRec(qpron_json);
                break;

            case 216:
                request = new CnSentRaw(qpron_json);
                break;

            case 215:
                request = new CnWordRaw(qpron_json);
                break;

            case 178:
                request = new CnSentRawNew(qpron_json);
                break;

            case 179:
                request = new CnWordRawNew(qpron_json);
                break;


            // As in the RefText constructor, an unlisted value leaves request null.
            default:
                break;
        }


    }

    /**
     * Skips the switch entirely, so any ScoreParam can be paired with any core type.
     */
    public RequestWrapper(CoreType coreType, ScoreParam request) {
        super();
        this.coreType = coreType;
        this.request = request;
    }

    public ScoreParam getRequest() {
        return request;
    }

    /**
     * Replaces the request without checking that it matches coreType.
     */
    public void setRequest(ScoreParam request) {
        this.request = request;
    }

    /**
     * Requires a non-null request; the output is entirely what the request produces, and coreType
     * and refText add nothing to it.
     */
    public JSONObject toJsonObject() {
        return request.toJsonObject();
    }

    /**
     * Passes the name and value to the request's extension mechanism, so it too needs a request to
     * exist first.
     */
    public void appendRequest(String name, Object value) {
        request.addExtension(name, value);
    }

    public CoreType getCoreType() {
        return coreType;
    }

    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getRefText() {
        return refText;
    }


}

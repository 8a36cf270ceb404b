/*
 * Holds a text and its pronunciations, storing the pronunciations already converted to JSON. Pron
 * arrays given to the setter or the constructor are wrapped in one extra outer array, and
 * toJsonObject emits "text" and "prons" only when they are present.
 */
package com.chivox.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextProns {
	private String text;

    /**
     * Shape when built from Pron[]: one outer array holding a single array of per-Pron arrays,
     * e.g. [[pronA, pronB]].
     */
    private JSONArray prons;

	public String getText(){
		return text;
	}
	
	public void setText (String text){
		this.text = text;
	}

    /**
     * A null or empty Pron[] leaves the stored prons untouched instead of clearing them.
     */
    public void setProns(Pron[] prons){
        if(prons!= null && prons.length>0){
            JSONArray jsonArray = new JSONArray();
            for (Pron pron : prons){
                jsonArray.put(pron.toJsonArray());
            }
            JSONArray pronsArrays = new JSONArray();
            pronsArrays.put(jsonArray);
            setProns(pronsArrays);
        }
	}
    public void setProns(JSONArray prons){
        this.prons = prons;
    }

    public Pron[] getProns(){
        return null;
    }
    public JSONArray getprons(){
        return this.prons;
    }


	public TextProns (){};

    /**
     * Applies the same wrapping as setProns(Pron[]), so both routes produce the same nesting.
     */
    public TextProns(String text, Pron[] prons){
        setText(text);
        if(prons!= null && prons.length>0){
            JSONArray jsonArray = new JSONArray();
            for (Pron pron : prons){
                jsonArray.put(pron.toJsonArray());
            }
            JSONArray pronsArrays = new JSONArray();
            pronsArrays.put(jsonArray);
            setProns(pronsArrays);
        }

    }

	public JSONObject toJsonObject(){
		JSONObject object = new JSONObject();
		try {
			if(text!=null){
				object.put("text", getText());
			}
			// An empty prons array is omitted, and any JSONException is swallowed, leaving
			// whatever keys were already added.
			if(prons!=null && prons.length()>0){
                object.put("prons", prons);
			}
		} catch (JSONException e) {
		}
		return object;
	}
}

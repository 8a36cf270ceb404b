/*
 * Describes which neighbouring speech units may or may not be joined, and serializes that as a
 * JSON object. use_only_conti is always written as 1 or 0, while "conn" and "noconn" are written
 * only when their arrays are non-empty. Each Continue becomes a two-element array of its previous
 * and next values.
 */
package com.chivox.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentContiSpeech {

    private boolean useOnlyConti;
    private Continue[] conn;
    private Continue[] noconn;

    /**
     * Defaults: flag off and both arrays null, so a fresh instance serializes to only
     * use_only_conti set to 0.
     */
    public SentContiSpeech() {

        setUseOnlyConti(false);
        setConn(null);
        setNoconn(null);

    }

    public boolean isUseOnlyConti() {
        return useOnlyConti;
    }

    public void setUseOnlyConti(boolean useOnlyConti) {
        this.useOnlyConti = useOnlyConti;
    }

    public Continue[] getConn() {
        return conn;
    }

    public void setConn(Continue[] conn) {
        this.conn = conn;
    }

    public Continue[] getNoconn() {
        return noconn;
    }

    public void setNoconn(Continue[] noconn) {
        this.noconn = noconn;
    }

    public JSONObject toJsonObject() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // The boolean is written as an integer, 1 for true and 0 for false.
            object.put("use_only_conti", isUseOnlyConti() ? 1 : 0);

            if (conn != null && conn.length != 0) {
                JSONArray connArray = new JSONArray();

                for (int i = 0; i < conn.length; i++) {
                    JSONArray short_conn = new JSONArray();
                    // Each value is wrapped in literal double quotes inside the string, so a pair
                    // with previous go and next on becomes ["\"go\"","\"on\""] in the JSON text.
                    short_conn.put("\"" + conn[i].getPrevious() + "\"");
                    short_conn.put("\"" + conn[i].getNext() + "\"");
                    connArray.put(short_conn);
                }

                object.put("conn", connArray);
            }
            if (noconn != null && noconn.length != 0) {
                JSONArray noconnArray = new JSONArray();

                for (int i = 0; i < noconn.length; i++) {
                    JSONArray short_noconn = new JSONArray();
                    short_noconn.put("\"" + noconn[i].getPrevious() + "\"");
                    short_noconn.put("\"" + noconn[i].getNext() + "\"");
                    noconnArray.put(short_noconn);
                }

                object.put("noconn", noconnArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}

/*
 * Wraps a list of CorrectorTerm entries in one serializable object.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CorrectorTermData implements Serializable{
    private ArrayList<CorrectorTerm> terms;

    public ArrayList<CorrectorTerm> getTerms() {
        return terms;
    }

    public void setTerms(ArrayList<CorrectorTerm> terms) {
        this.terms = terms;
    }
}

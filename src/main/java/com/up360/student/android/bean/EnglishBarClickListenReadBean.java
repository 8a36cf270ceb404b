/*
 * Holds the pages for a click-to-listen reading exercise together with a data server domain, as a
 * serializable value.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EnglishBarClickListenReadBean implements Serializable {
    /**
     * A fixed id, so the JVM does not compute one from the class layout, and serialized data stays
     * readable after compatible edits.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stored next to pages; how it is combined with page content is left to the caller.
     */
    private String dataServerDomain;
    private ArrayList<EnglishBarClickListenReadPageBean> pages;

    public String getDataServerDomain() {
        return dataServerDomain;
    }

    public void setDataServerDomain(String dataServerDomain) {
        this.dataServerDomain = dataServerDomain;
    }

    public ArrayList<EnglishBarClickListenReadPageBean> getPages() {
        return pages;
    }

    public void setPages(ArrayList<EnglishBarClickListenReadPageBean> pages) {
        this.pages = pages;
    }
}

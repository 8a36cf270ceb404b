// Stand-in for the Crosswalk web view's XWalkPreferences: global web view switches, kept here;
// "remote-debugging" is handed on to the system web view's content debugging switch.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    private static final Map<String, Boolean> sValues = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        sValues.put(key, enabled);
        if ("remote-debugging".equals(key)) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}

// Stand-in for the speech cloud SDK's utility: there is no cloud service here, so creating it only
// remembers the app id; the evaluator works locally (see SpeechEvaluator).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String mAppId;

    private SpeechUtility(String appId) {
        mAppId = appId;
    }

    public static synchronized SpeechUtility createUtility(Context context, String appId) {
        if (sUtility == null) {
            // Kept whole as the app id; the SDK parses this string as key=value parameters.
            sUtility = new SpeechUtility(appId);
        }
        return sUtility;
    }
}

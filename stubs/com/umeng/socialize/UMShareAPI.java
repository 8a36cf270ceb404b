// Stand-in for the social share SDK's UMShareAPI (third-party sign-in). The platforms' apps are not
// on the device: isInstall answers false and a sign-in reports cancel. Only a test may say a
// platform is installed or hand the profile a sign-in returns (setTestInstalled, setTestSignIn).
// Deleting an authorization is local and always completes.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

    private static UMShareAPI instance;
    private static final Set<SHARE_MEDIA> testInstalled = EnumSet.noneOf(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> testProfiles = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return testInstalled.contains(platform);
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public UMShareConfig getShareConfig() {
        return config;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        if (listener != null) {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
        }
    }

    private void signIn(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        Map<String, String> profile = testProfiles.get(platform);
        if (profile == null) {
            listener.onCancel(platform, action);
        } else {
            authorized.add(platform);
            listener.onComplete(platform, action, new HashMap<String, String>(profile));
        }
    }

    /** Tests only: whether the platform's app counts as installed. */
    public static void setTestInstalled(SHARE_MEDIA platform, boolean installed) {
        if (installed) {
            testInstalled.add(platform);
        } else {
            testInstalled.remove(platform);
        }
    }

    /** Tests only: the profile a sign-in to the platform returns; null = the user cancels. */
    public static void setTestSignIn(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            testProfiles.remove(platform);
        } else {
            testProfiles.put(platform, new HashMap<String, String>(profile));
        }
    }

    /** Tests only: nothing installed, every sign-in cancelled, no authorization kept. */
    public static synchronized void resetTest() {
        testInstalled.clear();
        testProfiles.clear();
        if (instance != null) {
            instance.authorized.clear();
        }
    }
}

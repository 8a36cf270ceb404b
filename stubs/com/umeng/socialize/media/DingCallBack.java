// Stand-in for the social share SDK's DingTalk answer screen: DingTalk opens it to hand back the
// result of a share. DingTalk is not here, so there is no answer to read: it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

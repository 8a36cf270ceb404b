// Stand-in for DingTalk's sign-in request.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        /** Sign-in came after plain sharing, so it asks for a higher level. */
        @Override
        public int getSupportVersion() {
            return 2;
        }
    }
}

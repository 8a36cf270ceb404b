// Stand-in for DingTalk's share request: carries one media message.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;

        @Override
        public int getSupportVersion() {
            return 1;
        }
    }
}

// Stand-in for DingTalk's share API factory. DingTalk is not on the device, so the API it makes
// reports DingTalk not installed and sends nothing. Only a test may say DingTalk is there
// (setTestInstalled); then requests count as handed over. The last request is kept for tests.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {

    private static int testSupportApi;
    private static BaseReq lastReq;
    private static boolean lastToDing;

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return testSupportApi > 0;
            }

            @Override
            public int getDDSupportAPI() {
                return testSupportApi;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return send(req, false);
            }

            @Override
            public boolean sendReqToDing(BaseReq req) {
                return send(req, true);
            }
        };
    }

    private static boolean send(BaseReq req, boolean toDing) {
        lastReq = req;
        lastToDing = toDing;
        return testSupportApi > 0 && req != null && req.getSupportVersion() <= testSupportApi;
    }

    /** Tests only: the request level an installed DingTalk supports; 0 = not installed. */
    public static void setTestInstalled(int supportApi) {
        testSupportApi = supportApi;
    }

    /** Tests only: the last request sent, or null. */
    public static BaseReq getLastReq() {
        return lastReq;
    }

    /** Tests only: whether the last request was sent as a Ding. */
    public static boolean isLastToDing() {
        return lastToDing;
    }

    /** Tests only: DingTalk not installed, no request sent. */
    public static void resetTest() {
        testSupportApi = 0;
        lastReq = null;
        lastToDing = false;
    }
}

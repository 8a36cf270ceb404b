// Stand-in for DingTalk's share API: sends share and sign-in requests to the DingTalk app.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    /** The request level the installed DingTalk supports, 0 when it is not installed. */
    int getDDSupportAPI();

    /** Sends a share or sign-in request; false when it could not be handed to DingTalk. */
    boolean sendReq(BaseReq req);

    /** Sends the request as a Ding; false when it could not be handed to DingTalk. */
    boolean sendReqToDing(BaseReq req);
}

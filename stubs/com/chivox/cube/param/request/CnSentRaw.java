// Stand-in for the speech-scoring SDK's cn_sent_raw request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnSentRaw extends RefTextParam {

    public CnSentRaw(String refText) {
        super(CoreType.cn_sent_raw, refText);
    }
}

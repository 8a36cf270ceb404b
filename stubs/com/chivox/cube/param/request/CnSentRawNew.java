// Stand-in for the speech-scoring SDK's cn_sent_raw_new request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnSentRawNew extends RefTextParam {

    public CnSentRawNew(String refText) {
        super(CoreType.cn_sent_raw_new, refText);
    }
}

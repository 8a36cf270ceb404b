// Stand-in for the speech-scoring SDK's cn_sent_rec request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnSentRec extends RefTextParam {

    public CnSentRec(String refText) {
        super(CoreType.cn_sent_rec, refText);
    }
}

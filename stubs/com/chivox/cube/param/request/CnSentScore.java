// Stand-in for the speech-scoring SDK's cn_sent_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnSentScore extends RefTextParam {

    public CnSentScore(String refText) {
        super(CoreType.cn_sent_score, refText);
    }
}

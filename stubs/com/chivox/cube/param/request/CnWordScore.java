// Stand-in for the speech-scoring SDK's cn_word_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnWordScore extends RefTextParam {

    public CnWordScore(String refText) {
        super(CoreType.cn_word_score, refText);
    }
}

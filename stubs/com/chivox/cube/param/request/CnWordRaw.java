// Stand-in for the speech-scoring SDK's cn_word_raw request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnWordRaw extends RefTextParam {

    public CnWordRaw(String refText) {
        super(CoreType.cn_word_raw, refText);
    }
}

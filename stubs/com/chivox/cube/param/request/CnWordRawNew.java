// Stand-in for the speech-scoring SDK's cn_word_raw_new request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnWordRawNew extends RefTextParam {

    public CnWordRawNew(String refText) {
        super(CoreType.cn_word_raw_new, refText);
    }
}

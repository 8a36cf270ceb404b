// Stand-in for the speech-scoring SDK's cn_word_raw request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

public class CnWordRaw extends RefTextParam {

    public CnWordRaw(String refText) {
        super(CoreType.cn_word_raw, refText);
    }
}

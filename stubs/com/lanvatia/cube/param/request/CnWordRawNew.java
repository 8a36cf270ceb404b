// Stand-in for the speech-scoring SDK's cn_word_raw_new request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

public class CnWordRawNew extends RefTextParam {

    public CnWordRawNew(String refText) {
        super(CoreType.cn_word_raw_new, refText);
    }
}

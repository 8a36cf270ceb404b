// Stand-in for the speech-scoring SDK's cn_sent_synth request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class CnSentSynth extends RefTextParam {

    public CnSentSynth(String refText) {
        super(CoreType.cn_sent_synth, refText);
    }
}

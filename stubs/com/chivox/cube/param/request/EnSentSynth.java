// Stand-in for the speech-scoring SDK's en_sent_synth request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class EnSentSynth extends RefTextParam {

    public EnSentSynth(String refText) {
        super(CoreType.en_sent_synth, refText);
    }
}

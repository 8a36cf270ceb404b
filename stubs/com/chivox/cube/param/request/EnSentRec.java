// Stand-in for the speech-scoring SDK's en_sent_rec request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class EnSentRec extends RefTextParam {

    public EnSentRec(String refText) {
        super(CoreType.en_sent_rec, refText);
    }
}

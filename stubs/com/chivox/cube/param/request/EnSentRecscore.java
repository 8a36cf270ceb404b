// Stand-in for the speech-scoring SDK's en_sent_recscore request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class EnSentRecscore extends RefTextParam {

    public EnSentRecscore(String refText) {
        super(CoreType.en_sent_recscore, refText);
    }
}

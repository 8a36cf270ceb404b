// Stand-in for the speech-scoring SDK's en_sent_child request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnSentChild extends RefTextParam {

    public EnSentChild(RefText refText) {
        super(CoreType.en_sent_child, refText);
    }

    public EnSentChild(String refText) {
        super(CoreType.en_sent_child, refText);
    }
}

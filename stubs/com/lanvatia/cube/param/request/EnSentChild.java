// Stand-in for the speech-scoring SDK's en_sent_child request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnSentChild extends RefTextParam {

    public EnSentChild(RefText refText) {
        super(CoreType.en_sent_child, refText);
    }

    public EnSentChild(String refText) {
        super(CoreType.en_sent_child, refText);
    }
}

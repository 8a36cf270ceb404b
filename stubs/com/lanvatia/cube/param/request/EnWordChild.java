// Stand-in for the speech-scoring SDK's en_word_child request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnWordChild extends RefTextParam {

    public EnWordChild(RefText refText) {
        super(CoreType.en_word_child, refText);
    }

    public EnWordChild(String refText) {
        super(CoreType.en_word_child, refText);
    }
}

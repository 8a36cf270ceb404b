// Stand-in for the speech-scoring SDK's en_word_child request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnWordChild extends RefTextParam {

    public EnWordChild(RefText refText) {
        super(CoreType.en_word_child, refText);
    }

    public EnWordChild(String refText) {
        super(CoreType.en_word_child, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_word_pron request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class EnWordPron extends RefTextParam {

    public EnWordPron(String refText) {
        super(CoreType.en_word_pron, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_q3a5_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnQ3a5Score extends RefTextParam {

    public EnQ3a5Score(RefText refText) {
        super(CoreType.en_q3a5_score, refText);
    }
}

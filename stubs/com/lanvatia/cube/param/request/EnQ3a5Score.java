// Stand-in for the speech-scoring SDK's en_q3a5_score request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnQ3a5Score extends RefTextParam {

    public EnQ3a5Score(RefText refText) {
        super(CoreType.en_q3a5_score, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_prtl_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnPrtlScore extends RefTextParam {

    public EnPrtlScore(RefText refText) {
        super(CoreType.en_prtl_score, refText);
    }
}

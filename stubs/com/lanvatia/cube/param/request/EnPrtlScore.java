// Stand-in for the speech-scoring SDK's en_prtl_score request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnPrtlScore extends RefTextParam {

    public EnPrtlScore(RefText refText) {
        super(CoreType.en_prtl_score, refText);
    }
}

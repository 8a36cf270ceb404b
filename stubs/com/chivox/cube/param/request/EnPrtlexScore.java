// Stand-in for the speech-scoring SDK's en_prtl_exam request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnPrtlexScore extends RefTextParam {

    public EnPrtlexScore(RefText refText) {
        super(CoreType.en_prtl_exam, refText);
    }

    public EnPrtlexScore(String refText) {
        super(CoreType.en_prtl_exam, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_prtl_exam request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnPrtlexScore extends RefTextParam {

    public EnPrtlexScore(RefText refText) {
        super(CoreType.en_prtl_exam, refText);
    }

    public EnPrtlexScore(String refText) {
        super(CoreType.en_prtl_exam, refText);
    }
}

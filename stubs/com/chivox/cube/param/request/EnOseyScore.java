// Stand-in for the speech-scoring SDK's en_oesy_exam request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnOseyScore extends RefTextParam {

    public EnOseyScore(RefText refText) {
        super(CoreType.en_oesy_exam, refText);
    }
}

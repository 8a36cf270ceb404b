// Stand-in for the speech-scoring SDK's en_oesy_exam request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnOseyScore extends RefTextParam {

    public EnOseyScore(RefText refText) {
        super(CoreType.en_oesy_exam, refText);
    }
}

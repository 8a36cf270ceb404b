// Stand-in for the speech-scoring SDK's en_pqan_score request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnPqanScore extends RefTextParam {

    public EnPqanScore(RefText refText) {
        super(CoreType.en_pqan_score, refText);
    }
}

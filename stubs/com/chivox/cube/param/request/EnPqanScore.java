// Stand-in for the speech-scoring SDK's en_pqan_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnPqanScore extends RefTextParam {

    public EnPqanScore(RefText refText) {
        super(CoreType.en_pqan_score, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_strn_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnStrnScore extends RefTextParam {

    public EnStrnScore(RefText refText) {
        super(CoreType.en_strn_score, refText);
    }
}

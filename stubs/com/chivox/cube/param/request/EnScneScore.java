// Stand-in for the speech-scoring SDK's en_scne_score request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnScneScore extends RefTextParam {

    public EnScneScore(RefText refText) {
        super(CoreType.en_scne_score, refText);
    }
}

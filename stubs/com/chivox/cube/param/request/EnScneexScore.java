// Stand-in for the speech-scoring SDK's en_scne_exam request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnScneexScore extends RefTextParam {

    public EnScneexScore(RefText refText) {
        super(CoreType.en_scne_exam, refText);
    }

    public EnScneexScore(String refText) {
        super(CoreType.en_scne_exam, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_scne_exam request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnScneexScore extends RefTextParam {

    public EnScneexScore(RefText refText) {
        super(CoreType.en_scne_exam, refText);
    }

    public EnScneexScore(String refText) {
        super(CoreType.en_scne_exam, refText);
    }
}

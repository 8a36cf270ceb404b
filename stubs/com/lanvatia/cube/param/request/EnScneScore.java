// Stand-in for the speech-scoring SDK's en_scne_score request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnScneScore extends RefTextParam {

    public EnScneScore(RefText refText) {
        super(CoreType.en_scne_score, refText);
    }
}

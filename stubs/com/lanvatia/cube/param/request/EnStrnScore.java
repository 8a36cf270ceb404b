// Stand-in for the speech-scoring SDK's en_strn_score request parameters (see RefTextParam).
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

public class EnStrnScore extends RefTextParam {

    public EnStrnScore(RefText refText) {
        super(CoreType.en_strn_score, refText);
    }
}

// Stand-in for the speech-scoring SDK's en_pict_exam request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.RefText;

public class EnPictScore extends RefTextParam {

    public EnPictScore(RefText refText) {
        super(CoreType.en_pict_exam, refText);
    }
}

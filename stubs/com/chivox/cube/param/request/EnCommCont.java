// Stand-in for the speech-scoring SDK's en_comm_cont request parameters (see RefTextParam).
package com.chivox.cube.param.request;

import com.chivox.core.CoreType;

public class EnCommCont extends RefTextParam {

    public EnCommCont(String refText) {
        super(CoreType.en_comm_cont, refText);
    }
}

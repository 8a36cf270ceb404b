// Stand-in for the scoring SDK's server type setting (the local stand-in engine ignores it).
package com.constraint;

public enum CoreProvideTypeEnum {
    AUTO,
    CLOUD
}

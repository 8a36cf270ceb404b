// Stand-in for the scoring SDK's audio type setting.
package com.constraint;

public enum AudioTypeEnum {
    WAV
}

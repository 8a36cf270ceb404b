// Stand-in for the speech-scoring SDK's audio format choice (which file type a recording is kept
// as). AIConfig reads and compares it; the suffix it maps to is AIConfig's own.
package com.chivox.media;

public enum AudioFormat {
    mp3, wav, pcm
}

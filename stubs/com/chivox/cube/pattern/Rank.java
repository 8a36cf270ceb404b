// Stand-in for the speech-scoring SDK's score scale: a full score of 4 or of 100.
package com.chivox.cube.pattern;

public enum Rank {
    rank4(4), rank100(100);

    private final int rank;

    Rank(int rank) {
        this.rank = rank;
    }

    /** 满分 */
    public int rank() {
        return rank;
    }
}

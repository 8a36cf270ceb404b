// Stand-in for the speech-scoring SDK's word pair for linked reading: the word before and the
// word after a (non-)linking point, as SentContiSpeech writes them.
package com.chivox.cube.pattern;

public class Continue {
    private String previous;
    private String next;

    public Continue(String previous, String next) {
        this.previous = previous;
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public String getNext() {
        return next;
    }
}

// Stand-in for the speech cloud SDK's evaluation result: the result XML as a string.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String mResultString;

    public EvaluatorResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}

/*
 * Holds an int point amount and a commit flag. point reads 0 and commit reads false until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class Reward implements Serializable {
    private int point;
    private boolean commit;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public boolean isCommit() {
        return commit;
    }

    public void setCommit(boolean commit) {
        this.commit = commit;
    }
}

/*
 * Holds a person's membership data: a type code and a list of privileges, each with an id, name,
 * level and end time. Both classes are `Serializable`, so the whole object can be passed as an
 * Intent extra to `MemberInfoActivity`. That screen reads `privList`, then for each entry the
 * level (1 or 2 picks the card background), the name and the end time.
 */
package com.up360.student.android.activity.ui.newvip.membership;

import java.io.Serializable;
import java.util.List;

public class MemberPersonBean implements Serializable {

    private int type;
    /**
     * May be null; `MemberInfoActivity` checks for that before using it.
     */
    private List<PersonPrivilegeBean> privList;

    public List<PersonPrivilegeBean> getPrivList() {
        return privList;
    }

    public void setPrivList(List<PersonPrivilegeBean> privList) {
        this.privList = privList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class PersonPrivilegeBean implements Serializable {

        private long memberShipId;
        private String memberShipName;
        /**
         * A `long`, compared against 1 and 2 when the card background is chosen.
         */
        private long memberShipLevel;
        /**
         * Kept as text; the display code parses it with `TimeUtils.dateFormat`.
         */
        private String endTime;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getMemberShipName() {
            return memberShipName;
        }

        public void setMemberShipName(String memberShipName) {
            this.memberShipName = memberShipName;
        }

        public long getMemberShipId() {
            return memberShipId;
        }

        public void setMemberShipId(long memberShipId) {
            this.memberShipId = memberShipId;
        }

        public long getMemberShipLevel() {
            return memberShipLevel;
        }

        public void setMemberShipLevel(long memberShipLevel) {
            this.memberShipLevel = memberShipLevel;
        }
    }
}

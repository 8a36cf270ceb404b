/*
 * Holds constants shared by the mine2 screens; ParentInfoActivity opens EditNameActivity with
 * REQ_CHG_NAME as its request code.
 */
package com.up360.student.android.activity.ui.mine2;

public class Mine2Utils {

    public final static int REQ_CHG_NAME = 1234;

    public final static String PHONE_NUM = "phone_num";

    public final static String CHANGED_NAME = "changed_name";

    public final static String VERTIFICATION_CODE = "vertification_code";

    public final static String UPDATE_URL = "update_url";

}

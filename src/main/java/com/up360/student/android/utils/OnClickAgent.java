/*
 * Click listener that first runs an optional callback and then reports the click through
 * OperationUtil.eventReport. The report carries the page name, the clicked view's resource entry
 * name and a business id.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.view.View;

public class OnClickAgent implements View.OnClickListener {
    private Context context;
    private String pageName;
    private String businessId;
    private OnClickListener mOnClickListener;

    public OnClickAgent(Context context, String pageName, String businessId, OnClickListener onClickListener) {
        super();
        this.context = context;
        this.pageName = pageName;
        this.businessId = businessId;
        this.mOnClickListener = onClickListener;
    }

    public OnClickAgent(Context context, String pageName, OnClickListener onClickListener) {
        super();
        this.context = context;
        this.pageName = pageName;
        this.businessId = "";
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            // The callback's return value replaces businessId for this report and every later one.
            // It may also replace it with null.
            businessId = mOnClickListener.onClick(view);
        }
        if (context != null) {
            // The entry name is looked up from the view's id, so the view needs a real resource
            // id. Without one the lookup throws Resources.NotFoundException.
            OperationUtil.eventReport(context, pageName, view.getResources().getResourceEntryName(view.getId()), businessId);
        }
    }

    public interface OnClickListener {
        public String onClick(View view);
    }


}

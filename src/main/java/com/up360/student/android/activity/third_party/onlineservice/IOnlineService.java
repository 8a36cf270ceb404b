/*
 * Contract for an online customer-service provider: initialise it, set visitor details, open the
 * chat screen, and log out.
 */
package com.up360.student.android.activity.third_party.onlineservice;

import android.content.Context;

public interface IOnlineService {
    public abstract void init(Context context);

    public abstract void openOnlineService(Context context, String title, String sourceUrl, String sourceTitle);

    public abstract void setVisitorInfo(VisitorInfo info);

    public void logout();
}
